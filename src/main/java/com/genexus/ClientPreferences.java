package com.genexus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's settings, read as KEY=value lines from a file on the class path. A flag is on
 * when its value is 1; a missing file or key leaves it off.
 */
public class ClientPreferences
{
	private Properties properties = new Properties();

	public ClientPreferences(String resource)
	{
		InputStream in = ClientPreferences.class.getClassLoader().getResourceAsStream(resource);
		if (in != null)
		{
			try
			{
				properties.load(in);
				in.close();
			}
			catch (IOException e)
			{
				System.err.println("Can't read " + resource + ": " + e);
			}
		}
	}

	private boolean getFlag(String key)
	{
		return properties.getProperty(key, "0").trim().equals("1");
	}

	public boolean getUSE_CALENDAR()
	{
		return getFlag("USE_CALENDAR");
	}

	public boolean getUSE_CALCULATOR()
	{
		return getFlag("USE_CALCULATOR");
	}

	/** Disabled fields stay enabled but read-only. */
	public boolean getFC_READONLY()
	{
		return getFlag("FC_READONLY");
	}
}

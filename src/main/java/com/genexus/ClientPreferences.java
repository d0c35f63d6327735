package com.genexus;

import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client settings of a model, read from the "KEY=value" lines of the client.cfg next to its
 * configuration class, else from client.cfg in the working directory. A setting that is absent
 * takes its default (0, or "").
 */
public class ClientPreferences
{
	private Properties properties = new Properties();

	public ClientPreferences(Class gxcfg)
	{
		try
		{
			InputStream in = gxcfg.getResourceAsStream("client.cfg");
			if (in == null)
				in = new FileInputStream("client.cfg");
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
		}
	}

	public int getMODEL_NUM()
	{
		return Integer.parseInt(properties.getProperty("MODEL_NUM", "0").trim());
	}

	public int getGENERATOR_NUM()
	{
		return Integer.parseInt(properties.getProperty("GENERATOR_NUM", "0").trim());
	}

	public int getREMOTE_CALLS()
	{
		return Integer.parseInt(properties.getProperty("REMOTE_CALLS", "0").trim());
	}

	public String getPACKAGE()
	{
		return properties.getProperty("PACKAGE", "").trim();
	}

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

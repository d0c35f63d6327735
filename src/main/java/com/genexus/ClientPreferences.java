package com.genexus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's preferences, read as key=value lines from client.cfg in the working directory.
 * A missing file leaves every preference at its default.
 */
public class ClientPreferences
{
	private Properties properties = new Properties();

	public ClientPreferences()
	{
		try
		{
			InputStream in = new FileInputStream("client.cfg");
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

	public String getPACKAGE()
	{
		return properties.getProperty("PACKAGE", "").trim();
	}
}

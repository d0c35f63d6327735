package com.genexus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's preferences, read as key=value lines: the client.cfg shipped on the class path gives
 * the defaults, and client.cfg in the working directory overrides them. A missing file leaves every
 * preference at its default.
 */
public class ClientPreferences
{
	private Properties properties = new Properties();

	public ClientPreferences()
	{
		try (InputStream shipped = ClientPreferences.class.getResourceAsStream("/client.cfg"))
		{
			properties.load(shipped);
		}
		catch (Exception e)
		{
		}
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

	/**
	 * A system property of the same name overrides the files.
	 */
	public String getProperty(String key, String defaultValue)
	{
		return System.getProperty(key, properties.getProperty(key, defaultValue)).trim();
	}
}

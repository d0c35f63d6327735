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
	 * Reads the client.cfg beside the package class on the class path, where the application's
	 * classes are, over the shipped one and that of the working directory.
	 */
	public ClientPreferences(Class packageClass)
	{
		this();
		try
		{
			InputStream in = packageClass.getResourceAsStream("client.cfg");
			if (in != null)
			{
				try
				{
					properties.load(in);
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Pages are sent gzipped to clients that accept it when COMPRESS_HTML=1.
	 */
	public boolean getCOMPRESS_HTML()
	{
		return properties.getProperty("COMPRESS_HTML", "0").trim().equals("1");
	}

	/**
	 * The URL prefix of static content (images, styles).
	 */
	public String getWEB_STATIC_DIR()
	{
		return properties.getProperty("WEB_STATIC_DIR", "").trim();
	}

	/**
	 * The URL prefix of the dynamic pages (servlets).
	 */
	public String getDYN_URL()
	{
		return properties.getProperty("DYN_URL", "").trim();
	}

	public boolean getDISALLOW_SUBMIT()
	{
		return properties.getProperty("DISALLOW_SUBMIT", "0").trim().equals("1");
	}

	/**
	 * Where the data is reached through a remote server; "" for a local database.
	 */
	public String getGXDB_LOCATION()
	{
		return properties.getProperty("GXDB_LOCATION", "").trim();
	}

	/**
	 * A system property of the same name overrides the files.
	 */
	public String getProperty(String key, String defaultValue)
	{
		return System.getProperty(key, properties.getProperty(key, defaultValue)).trim();
	}
}

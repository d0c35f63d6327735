/*
 * Every typed getter funnels through getProperty, so system-property overrides and trimming apply
 * to all of them. Numbers are parsed on each call, and flags are true only for the exact value 1.
 * The two loads fill one Properties table, so the later file overrides only the keys it defines.
 */
package com.genexus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client settings of a model, read as "KEY=value" lines: the client.cfg shipped at the root of
 * the class path gives the defaults, and the client.cfg next to its configuration class, else
 * client.cfg in the working directory, overrides them; a system property of the same name
 * overrides both. A setting that is absent takes its default (0, or "").
 */
public class ClientPreferences
{
	private Properties properties = new Properties();

	public ClientPreferences(Class gxcfg)
	{
		// An absent shipped file gives a null stream, and load then throws; the empty catch leaves
		// the table empty.
		try (InputStream shipped = ClientPreferences.class.getResourceAsStream("/client.cfg"))
		{
			properties.load(shipped);
		}
		catch (Exception e)
		{
		}
		try
		{
			// The relative name resolves in gxcfg's package.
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
		// A value that is not an integer throws NumberFormatException.
		return Integer.parseInt(getProperty("MODEL_NUM", "0"));
	}

	public int getGENERATOR_NUM()
	{
		return Integer.parseInt(getProperty("GENERATOR_NUM", "0"));
	}

	public int getREMOTE_CALLS()
	{
		return Integer.parseInt(getProperty("REMOTE_CALLS", "0"));
	}

	public String getPACKAGE()
	{
		return getProperty("PACKAGE", "");
	}

	/**
	 * Pages are sent gzipped to clients that accept it when COMPRESS_HTML=1.
	 */
	public boolean getCOMPRESS_HTML()
	{
		return getFlag("COMPRESS_HTML");
	}

	/**
	 * The URL prefix of static content (images, styles).
	 */
	public String getWEB_STATIC_DIR()
	{
		return getProperty("WEB_STATIC_DIR", "");
	}

	/**
	 * The URL prefix of the dynamic pages (servlets).
	 */
	public String getDYN_URL()
	{
		return getProperty("DYN_URL", "");
	}

	public boolean getDISALLOW_SUBMIT()
	{
		return getFlag("DISALLOW_SUBMIT");
	}

	/**
	 * Where the data is reached through a remote server; "" for a local database.
	 */
	public String getGXDB_LOCATION()
	{
		return getProperty("GXDB_LOCATION", "");
	}

	/**
	 * A system property of the same name overrides the files.
	 */
	public String getProperty(String key, String defaultValue)
	{
		// Trimming also covers the override and the trailing blanks that Properties keeps, so
		// "MODEL_NUM=7  " reads as "7".
		return System.getProperty(key, properties.getProperty(key, defaultValue)).trim();
	}

	private boolean getFlag(String key)
	{
		// Only "1" counts; "true" or "yes" read as false.
		return getProperty(key, "0").equals("1");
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

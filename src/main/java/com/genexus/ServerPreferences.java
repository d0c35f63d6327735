/*
 * A replaceable singleton. It starts with empty settings, so every getter gives its default until
 * load installs the server's properties; getInstance ignores its argument.
 */
package com.genexus;

import java.util.Properties;

/**
 * The application server's preferences, as ApplicationServer read them from its configuration
 * file: LOG_ENABLED and LOG_TO_CONSOLE (1 for yes) and ORB_LOG (the log file).
 */
public class ServerPreferences
{
	private static ServerPreferences instance = new ServerPreferences(new Properties());
	private Properties settings;

	private ServerPreferences(Properties settings)
	{
		this.settings = settings;
	}

	/** One set of preferences serves every class of the server. */
	public static ServerPreferences getInstance(Class cls)
	{
		return instance;
	}

	static void load(Properties settings)
	{
		// Replaces the whole instance; objects fetched earlier keep the old settings.
		instance = new ServerPreferences(settings);
	}

	public String getORB_LOG()
	{
		// Returned untrimmed, unlike the flags.
		return settings.getProperty("ORB_LOG", "");
	}

	public boolean getLogEnabled()
	{
		return settings.getProperty("LOG_ENABLED", "0").trim().equals("1");
	}

	public boolean getLogToConsole()
	{
		return settings.getProperty("LOG_TO_CONSOLE", "0").trim().equals("1");
	}
}

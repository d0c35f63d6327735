package com.genexus;

import com.genexus.db.DBConnectionManager;

/**
 * Application-wide state of a program: its client settings.
 */
public class Application
{
	private static ClientPreferences clientPreferences;
	private static ModelContext clientContext;

	/**
	 * Loads the client settings file "client.cfg" that lies next to the given configuration class.
	 */
	public static void init(Class gxcfg)
	{
		clientPreferences = new ClientPreferences(gxcfg);
		clientContext = new ModelContext(gxcfg);
	}

	public static ClientPreferences getClientPreferences()
	{
		return clientPreferences;
	}

	public static ModelContext getClientContext()
	{
		return clientContext;
	}

	public static DBConnectionManager getConnectionManager(ModelContext context)
	{
		return DBConnectionManager.getInstance(context);
	}
}

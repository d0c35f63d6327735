package com.genexus;

import com.genexus.db.DBConnectionManager;

/**
 * Application-wide state of a program: its client context and settings.
 */
public class Application
{
	private static ModelContext clientContext;

	/**
	 * Makes the context of the application whose package holds gxcfg the client context; its
	 * settings come from the client.cfg next to gxcfg.
	 */
	public static void init(Class gxcfg)
	{
		clientContext = new ModelContext(gxcfg);
	}

	public static ModelContext getClientContext()
	{
		return clientContext;
	}

	public static ClientPreferences getClientPreferences()
	{
		return getClientContext().getClientPreferences();
	}

	public static DBConnectionManager getConnectionManager(ModelContext context)
	{
		return DBConnectionManager.getInstance();
	}
}

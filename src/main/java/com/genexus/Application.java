package com.genexus;

import java.util.Vector;

/**
 * Application-wide state of a client program.
 */
public class Application
{
	private static ClientPreferences clientPreferences;
	private static Messages clientMessages;
	private static Vector cleanups = new Vector();

	/** Read once from client.cfg on the class path. */
	public static synchronized ClientPreferences getClientPreferences()
	{
		if (clientPreferences == null)
			clientPreferences = new ClientPreferences("client.cfg");
		return clientPreferences;
	}

	public static synchronized Messages getClientMessages()
	{
		if (clientMessages == null)
			clientMessages = new Messages("com/genexus/messages.properties");
		return clientMessages;
	}

	public static void addCleanup(ICleanedup cleanup)
	{
		cleanups.addElement(cleanup);
	}

	/**
	 * Closes the client of the MDI window: everything registered with addCleanup is cleaned up,
	 * last registered first, and forgotten.
	 */
	public static void cleanupMDIClient()
	{
		while (!cleanups.isEmpty())
		{
			ICleanedup c = (ICleanedup) cleanups.lastElement();
			cleanups.removeElementAt(cleanups.size() - 1);
			c.cleanup();
		}
	}
}

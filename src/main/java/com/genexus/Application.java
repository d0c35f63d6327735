/*
 * Static holder of process-wide state: a lazily created client ModelContext that most getters read
 * their settings through, a lazily loaded Messages, a last-in-first-out list of cleanup callbacks,
 * and pass-through accessors to the DBConnectionManager singleton. init should run before the
 * first getClientContext call; otherwise a default context bound to Application.class is built,
 * and its preferences are read from beside this class or from the working directory. The context
 * and messages getters are synchronized, so concurrent first callers share one instance.
 */
package com.genexus;

import java.net.InetAddress;
import java.util.Vector;

import com.genexus.db.DBConnectionManager;

/**
 * Application-wide state of a program: its client context, settings and services.
 */
public class Application
{
	/**
	 * Replaced by init when a different configuration class is given; stays null until init or
	 * getClientContext runs.
	 */
	private static ModelContext clientContext;
	private static boolean fullServices = false;
	private static String currentLocation;
	private static Messages clientMessages;
	private static Vector cleanups = new Vector();

	/**
	 * The local host's address, or the loopback address when it can not be resolved.
	 */
	public static String getServerIP()
	{
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			return "127.0.0.1";
		}
	}

	/**
	 * Full services mode is off in this library.
	 */
	public static boolean isFullServices()
	{
		return fullServices;
	}

	public static void setCurrentLocation(String location)
	{
		currentLocation = location;
	}

	public static synchronized Messages getClientMessages()
	{
		if (clientMessages == null)
		{
			clientMessages = new Messages();
		}
		return clientMessages;
	}

	/**
	 * Makes the context of the application whose package holds gxcfg the client context; its
	 * settings come from the client.cfg next to gxcfg.
	 */
	public static synchronized void init(Class gxcfg)
	{
		// Calling init again with the same class keeps the existing context, so its already loaded
		// preferences are not reread; a different class discards the old context.
		if (clientContext == null || clientContext.getPackageClass() != gxcfg)
		{
			clientContext = new ModelContext(gxcfg);
		}
	}

	public static synchronized ModelContext getClientContext()
	{
		if (clientContext == null)
		{
			// Fallback when init was never called: ClientPreferences then looks for client.cfg
			// beside Application.class, else in the working directory.
			clientContext = new ModelContext(Application.class);
		}
		return clientContext;
	}

	public static ClientPreferences getClientPreferences()
	{
		return getClientContext().getClientPreferences();
	}

	public static DBConnectionManager getConnectionManager(ModelContext context)
	{
		// The context is ignored; every caller gets the same singleton.
		return getConnectionManager();
	}

	/**
	 * The client settings of the application forbid submitting work to background threads.
	 */
	public static boolean getDisAllowSubmit()
	{
		return getClientContext().getClientPreferences().getDISALLOW_SUBMIT();
	}

	/**
	 * The manager of the data layer's users: the application server's one once it is set up.
	 */
	public static DBConnectionManager getConnectionManager()
	{
		return DBConnectionManager.getInstance();
	}

	/**
	 * Whether sentences on table FST017 go to a table of the user's own (FST017_REPLACEMENT).
	 */
	public static boolean enableFST017Replacement()
	{
		// Boolean.parseBoolean is true only for "true" in any case, so values such as "1" or "yes"
		// leave the replacement off.
		return Boolean.parseBoolean(getClientContext().getClientPreferences().getProperty("FST017_REPLACEMENT", "false"));
	}

	/**
	 * Whether userId, trimmed and in any case, is in the comma separated FST017_REPLACEMENT_USERS.
	 */
	public static boolean userInFST017ReplacementList(String userId)
	{
		// Example: with " admin , OPS,," and userId "ops", the entry " OPS" trims to "OPS" and
		// matches ignoring case, giving true. An empty setting splits into one empty entry, which
		// is skipped, giving false.
		String users = getClientContext().getClientPreferences().getProperty("FST017_REPLACEMENT_USERS", "");
		for (String user : users.split(","))
		{
			// userId is trimmed on every comparison, so it must be non-null once the list has a
			// non-empty entry.
			if (user.trim().length() > 0 && user.trim().equalsIgnoreCase(userId.trim()))
			{
				return true;
			}
		}
		return false;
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
		// Callbacks registered while the cleanups run are picked up by this same loop.
		while (!cleanups.isEmpty())
		{
			ICleanedup c = (ICleanedup) cleanups.lastElement();
			// The entry is removed before cleanup is called. An exception from one callback leaves
			// that callback unregistered, while the older entries stay for a later call.
			cleanups.removeElementAt(cleanups.size() - 1);
			c.cleanup();
		}
	}
}

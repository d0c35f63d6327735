/*
 * Holds a package's data location, read from the client preferences, and tells from it whether the
 * data is remote.
 */
package com.genexus.db;

import com.genexus.ModelContext;

/**
 * The data settings of an application's package.
 */
public class Namespace
{
	public String gxdbLocation;
	public int remoteCalls;

	public Namespace(String gxdbLocation)
	{
		this.gxdbLocation = gxdbLocation;
	}

	public static Namespace createNamespace(ModelContext context)
	{
		return new Namespace(context.getClientPreferences().getGXDB_LOCATION());
	}

	/**
	 * The data is reached through a remote server, not a local database.
	 */
	public boolean isRemoteGXDB()
	{
		// Any location of length one or more counts as remote; gxdbLocation must not be null.
		return gxdbLocation.length() > 0;
	}

	/**
	 * The namespace that a client of the application server names. The server reaches its data
	 * directly.
	 */
	public static Namespace getNamespace(String name)
	{
		return new Namespace("");
	}

	/**
	 * The namespace's programs load through the loader of this runtime.
	 */
	public ClassLoader getClassLoader()
	{
		return Namespace.class.getClassLoader();
	}
}

package com.genexus.db;

import com.genexus.ModelContext;

/**
 * The data settings of an application's package.
 */
public class Namespace
{
	public String gxdbLocation;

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
		return gxdbLocation.length() > 0;
	}
}

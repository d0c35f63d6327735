package com.genexus.db;

import java.util.Hashtable;

/**
 * Keeps the user information of each connection handle.
 */
public class DBConnectionManager
{
	private static DBConnectionManager instance = new DBConnectionManager();

	private Hashtable userInformation = new Hashtable();

	public static DBConnectionManager getInstance()
	{
		return instance;
	}

	/**
	 * Returns null for a handle that has no user information.
	 */
	public UserInformation getUserInformation(int handle)
	{
		return (UserInformation) userInformation.get(Integer.valueOf(handle));
	}
}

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
	 * A handle met for the first time gets user information in the default namespace.
	 */
	public UserInformation getUserInformation(int handle)
	{
		UserInformation info = (UserInformation) userInformation.get(Integer.valueOf(handle));
		if (info == null)
			userInformation.put(Integer.valueOf(handle), info = new UserInformation());
		return info;
	}
}

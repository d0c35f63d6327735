package com.genexus.db;

import java.util.Hashtable;

/**
 * Keeps the users of the data layer by handle; a handle lives from createUserInformation to
 * disconnect.
 */
public class DBConnectionManager
{
	private static DBConnectionManager instance = new DBConnectionManager();
	private Hashtable<Integer, UserInformation> users = new Hashtable<Integer, UserInformation>();
	private int lastHandle = 0;

	public static DBConnectionManager getInstance()
	{
		return instance;
	}

	public synchronized UserInformation createUserInformation(Namespace namespace)
	{
		UserInformation ui = new UserInformation(++lastHandle, namespace);
		users.put(ui.getHandle(), ui);
		return ui;
	}

	public UserInformation getUserInformation(int handle)
	{
		return users.get(handle);
	}

	public void disconnect(int handle)
	{
		UserInformation ui = users.remove(handle);
		if (ui != null)
		{
			ui.setHandleRemoved();
		}
	}
}

/*
 * Registers each user of the data layer under an int handle and sends transaction calls to that
 * user's connections. getInstance returns the shared manager, which is a ServerConnectionManager
 * in an application server. createUserInformation issues the next handle through the overridable
 * newUserInformation. disconnect removes the handle, marks the user removed and closes its
 * connections. commit, rollback, getUserName and getServerDateTime all go through getConnection,
 * which finds the user's connection to the named data store.
 */
package com.genexus.db;

import com.genexus.ApplicationContext;
import com.genexus.ModelContext;
import com.genexus.db.driver.GXConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;

/**
 * Keeps the users of the data layer by handle; a handle lives from createUserInformation to
 * disconnect.
 */
public class DBConnectionManager
{
	private static DBConnectionManager instance = new DBConnectionManager();
	/**
	 * Maps each handle to its user; createUserInformation fills it and disconnect empties it.
	 */
	private Hashtable<Integer, UserInformation> users = new Hashtable<Integer, UserInformation>();
	/**
	 * Incremented before use under the object's lock, so the first handle is 1 and concurrent
	 * calls get distinct handles.
	 */
	private int lastHandle = 0;

	/**
	 * In an application server, the server's manager.
	 */
	public static DBConnectionManager getInstance()
	{
		return ApplicationContext.getInstance().isApplicationServer() ? ServerConnectionManager.getInstance() : instance;
	}

	public synchronized UserInformation createUserInformation(Namespace namespace)
	{
		UserInformation ui = newUserInformation(++lastHandle, namespace);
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
			// Marked before the connections close, so code that still holds this user can see that
			// the handle is gone.
			ui.setHandleRemoved();
			ui.closeConnections();
		}
	}

	protected UserInformation newUserInformation(int handle, Namespace namespace)
	{
		return new UserInformation(handle, namespace);
	}

	public static DBConnectionManager getInstance(ModelContext context)
	{
		return getInstance();
	}

	public void commit(int handle, String dataSource) throws SQLException
	{
		getConnection(handle, dataSource).commit();
	}

	public void rollback(int handle, String dataSource) throws SQLException
	{
		getConnection(handle, dataSource).rollback();
	}

	/**
	 * The user the data store knows the connection by.
	 */
	public String getUserName(int handle, String dataSource) throws SQLException
	{
		return getConnection(handle, dataSource).getMetaData().getUserName();
	}

	public Date getServerDateTime(int handle, String dataSource) throws SQLException
	{
		try (Statement stmt = getConnection(handle, dataSource).createStatement();
			ResultSet rs = stmt.executeQuery("SELECT CURRENT_TIMESTAMP"))
		{
			rs.next();
			return rs.getTimestamp(1);
		}
	}

	private GXConnection getConnection(int handle, String dataSource) throws SQLException
	{
		UserInformation ui = getUserInformation(handle);
		GXConnection con = (ui == null) ? null : ui.getConnection(dataSource);
		if (con == null)
		{
			// Raised both for an unknown handle and for a user that never connected to this data
			// store.
			throw new SQLException("Handle " + handle + " is not connected to " + dataSource);
		}
		return con;
	}
}

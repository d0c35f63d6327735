/*
 * Keeps the application server's clients by handle. Its override of newUserInformation makes every
 * user it creates a ServerUserInformation, which getUserInformation then returns already cast.
 * connect builds the data store settings from the client preferences and opens the client's
 * connection, and keepAlive stamps the client's last access.
 */
package com.genexus.db;

import com.genexus.db.driver.DataSource;

import java.sql.SQLException;

/**
 * The connection manager of the application server. Its users are the server's clients, which
 * connect to the data stores through their handles.
 */
public class ServerConnectionManager extends DBConnectionManager
{
	private static ServerConnectionManager instance = new ServerConnectionManager();

	public static ServerConnectionManager getInstance()
	{
		return instance;
	}

	protected UserInformation newUserInformation(int handle, Namespace namespace)
	{
		return new ServerUserInformation(handle, namespace);
	}

	public ServerUserInformation getUserInformation(int handle)
	{
		return (ServerUserInformation) super.getUserInformation(handle);
	}

	public void keepAlive(int handle)
	{
		// The handle must be registered; an unknown one gives null here and then a
		// NullPointerException.
		getUserInformation(handle).keepAlive();
	}

	/**
	 * Connects with the data store's settings, as the given user.
	 */
	public void connect(int handle, String dataSource, String user, String password) throws SQLException
	{
		DataSource settings = new DataSource(dataSource);
		settings.user = user;
		settings.password = password;
		getUserInformation(handle).connect(settings);
	}

	public void connect(int handle, String dataSource) throws SQLException
	{
		getUserInformation(handle).connect(new DataSource(dataSource));
	}
}

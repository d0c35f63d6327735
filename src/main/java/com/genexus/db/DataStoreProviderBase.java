/*
 * Runs cursors for one remote handle. getConnection prefers the connection that the handle's user
 * opened, and execute prepares, binds and runs a cursor on that connection.
 */
package com.genexus.db;

import com.genexus.db.driver.DataSource;
import com.genexus.db.driver.GXConnection;

import java.sql.SQLException;

/**
 * Owns the connection of one data store for a remote handle, and runs cursors on it.
 */
public class DataStoreProviderBase
{
	public int remoteHandle;
	protected DataSource dataSource;
	private GXConnection connection;

	public DataStoreProviderBase(int remoteHandle, DataSource dataSource)
	{
		this.remoteHandle = remoteHandle;
		this.dataSource = dataSource;
	}

	/**
	 * The connection the handle's user opened to the data store (an application server's client
	 * after connect), else one opened on the first call.
	 */
	public GXConnection getConnection() throws SQLException
	{
		if (connection == null)
		{
			UserInformation ui = DBConnectionManager.getInstance().getUserInformation(remoteHandle);
			connection = (ui == null) ? null : ui.getConnection(dataSource.name);
		}
		if (connection == null)
		{
			// Opened from the data store's settings alone, so the autocommit setting that connect
			// applies does not reach it.
			connection = new GXConnection(dataSource);
		}
		return connection;
	}

	/**
	 * Prepares the cursor, binds parms to its statement in order, and executes it.
	 */
	public void execute(Cursor cursor, Object[] parms) throws SQLException
	{
		cursor.preExecute(remoteHandle, this, dataSource, parms);
		// A null parms binds nothing; otherwise parms[i] goes to JDBC position i + 1, which needs
		// preExecute to have left cursor.stmt set.
		for (int i = 0; parms != null && i < parms.length; i++)
		{
			cursor.stmt.setObject(i + 1, parms[i]);
		}
		cursor.postExecute(this, dataSource);
	}
}

/*
 * Holds one data layer user: its handle, namespace, local formats and connections, one per data
 * store name. connect opens at most one connection per name and turns autocommit off, and
 * getConnection finds it. closeConnections closes them all; disconnect calls it after
 * setHandleRemoved.
 */
package com.genexus.db;

import com.genexus.LocalUtil;
import com.genexus.db.driver.DataSource;
import com.genexus.db.driver.GXConnection;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * One user of the data layer, known by its handle, with its namespace and local formats.
 */
public class UserInformation
{
	private int handle;
	private Namespace namespace;
	private LocalUtil localUtil = new LocalUtil();
	private boolean autoDisconnect = true;
	private boolean handleRemoved;

	public UserInformation(int handle, Namespace namespace)
	{
		this.handle = handle;
		this.namespace = namespace;
	}

	public int getHandle()
	{
		return handle;
	}

	public LocalUtil getLocalUtil()
	{
		return localUtil;
	}

	public void setAutoDisconnect(boolean autoDisconnect)
	{
		this.autoDisconnect = autoDisconnect;
	}

	/**
	 * True once the handle has been disconnected.
	 */
	public boolean getHandleRemoved()
	{
		return handleRemoved;
	}

	void setHandleRemoved()
	{
		handleRemoved = true;
	}

	public Namespace getNamespace()
	{
		return namespace;
	}

	void setLocalUtil(LocalUtil localUtil)
	{
		this.localUtil = localUtil;
	}

	private Hashtable<String, GXConnection> connections = new Hashtable<String, GXConnection>();

	/**
	 * Opens this user's connection to the data store, in a transaction that commit or rollback
	 * ends. An open connection is kept.
	 */
	void connect(DataSource dataSource) throws SQLException
	{
		// A second connect for the same name keeps the first connection and ignores the new
		// settings, such as another user and password.
		if (!connections.containsKey(dataSource.name))
		{
			GXConnection con = new GXConnection(dataSource);
			con.setAutoCommit(false);
			connections.put(dataSource.name, con);
		}
	}

	/**
	 * This user's connection to the named data store, or null when it is not connected.
	 */
	public GXConnection getConnection(String dataSource)
	{
		return connections.get(dataSource);
	}

	void closeConnections()
	{
		for (GXConnection con : connections.values())
		{
			try
			{
				// A failed close is ignored, so the remaining connections still close and the
				// table is still cleared.
				con.close();
			}
			catch (SQLException e)
			{
			}
		}
		connections.clear();
	}
}

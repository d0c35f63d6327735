/*
 * Holds a sentence's id, SQL text and fetch size for its subclasses. preExecute does nothing by
 * default, and because both hooks are package-private, only subclasses in this package can
 * override them.
 */
package com.genexus.db;

import com.genexus.db.driver.DataSource;
import com.genexus.db.driver.GXPreparedStatement;

import java.sql.SQLException;

/**
 * One SQL sentence of a program. The data store provider runs it: preExecute prepares the
 * statement, the provider binds the parameters, postExecute executes it.
 */
public abstract class Cursor
{
	protected String cursorId;
	protected String sqlSentence;
	/**
	 * Stored as given; this class does not apply it.
	 */
	protected int fetchSize;
	protected GXPreparedStatement stmt;
	protected String program;

	public Cursor(String cursorId, String sqlSentence, int fetchSize)
	{
		this.cursorId = cursorId;
		this.sqlSentence = sqlSentence;
		this.fetchSize = fetchSize;
	}

	void preExecute(int remoteHandle, DataStoreProviderBase dsp, DataSource dataSource, Object[] parms) throws SQLException
	{
	}

	abstract void postExecute(DataStoreProviderBase dsp, DataSource dataSource) throws SQLException;
}

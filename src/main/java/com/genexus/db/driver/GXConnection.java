/*
 * Wraps one JDBC connection and caches one prepared or callable statement per cursor id.
 * getStatement and getCallableStatement both ask getCachedStatement first. That method returns the
 * cached statement only when its sentence matches and drops the statement otherwise. It also
 * records in createStatementExecuted whether a new prepare is needed, and callers read that flag
 * through getCreateStatementExecuted.
 */
package com.genexus.db.driver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * A JDBC connection to a data store that keeps one prepared statement per cursor id, so a
 * cursor run again with the same sentence reuses its statement.
 */
public class GXConnection
{
	private Connection con;
	private Hashtable<String, GXPreparedStatement> statements = new Hashtable<String, GXPreparedStatement>();
	/**
	 * Shared by every cursor on this connection and overwritten by each lookup, so it must be read
	 * right after the call it describes.
	 */
	private boolean createStatementExecuted;

	public GXConnection(DataSource dataSource) throws SQLException
	{
		try
		{
			// Loading the class lets an older driver register itself with DriverManager before the
			// connection is requested.
			Class.forName(dataSource.jdbcDriver);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("JDBC driver not found: " + dataSource.jdbcDriver, e);
		}
		con = DriverManager.getConnection(dataSource.jdbcUrl, dataSource.user, dataSource.password);
	}

	/**
	 * forFirst limits the result to its first row.
	 */
	public GXPreparedStatement getStatement(String cursorId, String sqlSentence, boolean forFirst) throws SQLException
	{
		GXPreparedStatement stmt = getCachedStatement(cursorId, sqlSentence);
		if (stmt == null)
		{
			stmt = new GXPreparedStatement(con.prepareStatement(sqlSentence), cursorId, sqlSentence);
			if (forFirst)
			{
				// Applied only when the statement is prepared; a cached statement keeps the row
				// limit it was prepared with.
				stmt.stmt.setMaxRows(1);
			}
			statements.put(cursorId, stmt);
		}
		return stmt;
	}

	public GXCallableStatement getCallableStatement(String cursorId, String sqlSentence) throws SQLException
	{
		GXPreparedStatement stmt = getCachedStatement(cursorId, sqlSentence);
		if (stmt == null)
		{
			stmt = new GXCallableStatement(con.prepareCall(sqlSentence), cursorId, sqlSentence);
			statements.put(cursorId, stmt);
		}
		return (GXCallableStatement) stmt;
	}

	/**
	 * The cursor's statement when it holds the same sentence, else null; a statement of the
	 * cursor with another sentence is dropped.
	 */
	private GXPreparedStatement getCachedStatement(String cursorId, String sqlSentence) throws SQLException
	{
		GXPreparedStatement stmt = statements.get(cursorId);
		// Example: cursor C1 cached with sentence A and asked for sentence B sets the flag to true
		// and closes the old statement; asked for B again, it gets false and the cached statement.
		createStatementExecuted = (stmt == null || !stmt.sqlSentence.equals(sqlSentence));
		if (stmt != null && createStatementExecuted)
		{
			dropCursor(stmt);
		}
		return createStatementExecuted ? null : stmt;
	}

	/**
	 * Whether the last getStatement or getCallableStatement call prepared a new statement.
	 */
	public boolean getCreateStatementExecuted()
	{
		return createStatementExecuted;
	}

	public void dropCursor(GXPreparedStatement stmt) throws SQLException
	{
		// Removes the entry only if it still maps to this statement, then closes the statement
		// either way.
		statements.remove(stmt.cursorId, stmt);
		stmt.close();
	}

	public Statement createStatement() throws SQLException
	{
		return con.createStatement();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		con.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException
	{
		con.commit();
	}

	public void rollback() throws SQLException
	{
		con.rollback();
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return con.getMetaData();
	}

	public void close() throws SQLException
	{
		con.close();
	}
}

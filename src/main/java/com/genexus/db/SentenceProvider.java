/*
 * Static helpers that get prepared and callable statements from a data store provider's
 * connection. Each statement is timed while it is obtained, and the connection's create-statement
 * flag is copied onto it. Other helpers drop such statements or run one-off update SQL.
 */
package com.genexus.db;

import java.sql.SQLException;
import java.sql.Statement;

public class SentenceProvider {

	public static com.genexus.db.driver.GXPreparedStatement getPreparedStatement(DataStoreProviderBase dsp, String cursorId, String sqlSentence, boolean forFirst)
			throws SQLException
	{
		com.genexus.db.driver.GXConnection con = dsp.getConnection();

		long prepareTimeInit = System.currentTimeMillis();
		com.genexus.db.driver.GXPreparedStatement stmt = con.getStatement(cursorId, sqlSentence, forFirst);
		// Prepare time is the wall-clock milliseconds spent in getStatement; a start of 1000 and
		// an end of 1003 gives 3.
		stmt.setPrepareTime(System.currentTimeMillis() - prepareTimeInit);
		stmt.setCreateStatementExecuted(con.getCreateStatementExecuted());

		return stmt;
	}

	public static com.genexus.db.driver.GXCallableStatement getCallableStatement(DataStoreProviderBase dsp, String cursorId, String sqlSentence)
			throws SQLException
	{
		com.genexus.db.driver.GXConnection con = dsp.getConnection();

		long prepareTimeInit = System.currentTimeMillis();
		com.genexus.db.driver.GXCallableStatement stmt = con.getCallableStatement(cursorId, sqlSentence);
		stmt.setPrepareTime(System.currentTimeMillis() - prepareTimeInit);
		stmt.setCreateStatementExecuted(con.getCreateStatementExecuted());

		return stmt;
	}

	public static void removePreparedStatement(DataStoreProviderBase dsp, com.genexus.db.driver.GXPreparedStatement stmt)
	{
		// Any exception while dropping the cursor is swallowed, so removal never throws to the
		// caller.
		try
		{
			dsp.getConnection().dropCursor(stmt);
		}
		catch(Exception e)
		{
		}
	}

	public static void removeCallableStatement(DataStoreProviderBase dsp, com.genexus.db.driver.GXCallableStatement stmt)
	{
		// As with prepared statements, any failure here is swallowed.
		try
		{
			dsp.getConnection().dropCursor(stmt);
		}
		catch(Exception e)
		{
		}
	}

	public static void executeStatement(DataStoreProviderBase dsp, String sqlSentence)
			throws SQLException
	{
		Statement stmt = dsp.getConnection().createStatement();

		// The statement is closed on both paths; on failure it is closed before the original
		// SQLException is rethrown.
		try
		{
			stmt.executeUpdate(sqlSentence);
		}
		catch (SQLException e)
		{
			stmt.close();
			throw e;
		}
		stmt.close();
	}
}

/*
 * Wraps a JDBC prepared statement together with the cursor id and sentence that GXConnection uses
 * as its cache key and match test. It also holds values that callers set: the prepare time,
 * whether the statement was newly created, and the program name.
 */
package com.genexus.db.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A cursor's prepared statement, with the time its prepare took, whether the prepare created it,
 * and the program that runs it.
 */
public class GXPreparedStatement
{
	/**
	 * These fields are package-visible so GXConnection can set the row limit and compare the
	 * sentence directly.
	 */
	PreparedStatement stmt;
	String cursorId;
	String sqlSentence;
	private long prepareTime;
	private boolean createStatementExecuted;
	private String program;

	GXPreparedStatement(PreparedStatement stmt, String cursorId, String sqlSentence)
	{
		this.stmt = stmt;
		this.cursorId = cursorId;
		this.sqlSentence = sqlSentence;
	}

	public void setPrepareTime(long prepareTime)
	{
		this.prepareTime = prepareTime;
	}

	/**
	 * In milliseconds.
	 */
	public long getPrepareTime()
	{
		return prepareTime;
	}

	public void setCreateStatementExecuted(boolean createStatementExecuted)
	{
		this.createStatementExecuted = createStatementExecuted;
	}

	public boolean getCreateStatementExecuted()
	{
		return createStatementExecuted;
	}

	public void setProgram(String program)
	{
		this.program = program;
	}

	public void setObject(int index, Object value) throws SQLException
	{
		// Indexes start at 1, as in JDBC.
		stmt.setObject(index, value);
	}

	public int executeUpdate() throws SQLException
	{
		return stmt.executeUpdate();
	}

	public void close() throws SQLException
	{
		stmt.close();
	}
}

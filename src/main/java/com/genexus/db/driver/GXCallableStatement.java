/*
 * Keeps a CallableStatement in the prepared statement slot; this works because CallableStatement
 * extends PreparedStatement.
 */
package com.genexus.db.driver;

import java.sql.CallableStatement;

/**
 * A cursor's callable statement.
 */
public class GXCallableStatement extends GXPreparedStatement
{
	GXCallableStatement(CallableStatement stmt, String cursorId, String sqlSentence)
	{
		super(stmt, cursorId, sqlSentence);
	}
}

/*
 * Checks SentenceProvider's statement cache on the DEFAULT data source: a statement is created
 * once per cursor id and then reused, removing it forces a new one, and executeStatement runs
 * plain SQL and lets its SQLException reach the caller, which SQLExceptionErrorHandler then wraps
 * or hands to a callback.
 */
package com.genexus.db;

import com.genexus.GXRuntimeException;
import com.genexus.db.driver.DataSource;
import com.genexus.db.driver.GXCallableStatement;
import com.genexus.db.driver.GXPreparedStatement;
import org.junit.Test;

import java.sql.SQLException;

import static org.junit.Assert.*;

public class SentenceProviderTest
{
	private DataStoreProviderBase dsp = new DataStoreProviderBase(2, new DataSource("DEFAULT"));

	@Test
	public void statementsAreReused() throws SQLException
	{
		GXPreparedStatement stmt = SentenceProvider.getPreparedStatement(dsp, "P1", "SELECT 1", true);
		// getCreateStatementExecuted is true only on the call that created the statement, so it
		// reads false on reuse.
		assertTrue(stmt.getCreateStatementExecuted());
		GXPreparedStatement again = SentenceProvider.getPreparedStatement(dsp, "P1", "SELECT 1", true);
		assertSame(stmt, again);
		assertFalse(again.getCreateStatementExecuted());

		GXCallableStatement call = SentenceProvider.getCallableStatement(dsp, "C1", "CALL ABS(-1)");
		assertTrue(call.getCreateStatementExecuted());
	}

	@Test
	public void removeDropsTheCursor() throws SQLException
	{
		GXPreparedStatement stmt = SentenceProvider.getPreparedStatement(dsp, "P2", "SELECT 2", false);
		SentenceProvider.removePreparedStatement(dsp, stmt);
		// After removal the same id and SQL build a fresh statement.
		assertTrue(SentenceProvider.getPreparedStatement(dsp, "P2", "SELECT 2", false).getCreateStatementExecuted());

		GXCallableStatement call = SentenceProvider.getCallableStatement(dsp, "C2", "CALL ABS(-2)");
		SentenceProvider.removeCallableStatement(dsp, call);
		assertNotSame(call, SentenceProvider.getCallableStatement(dsp, "C2", "CALL ABS(-2)"));
	}

	@Test
	public void executeStatementRunsSqlAndAFailureReachesTheCaller() throws SQLException
	{
		SentenceProvider.executeStatement(dsp, "CREATE TABLE SP_NOTE (ID INT)");
		SentenceProvider.executeStatement(dsp, "INSERT INTO SP_NOTE VALUES (1)");
		// Inserting text into an INT column fails, giving a real SQLException for the handler
		// checks.
		SQLException e = assertThrows(SQLException.class, () -> SentenceProvider.executeStatement(dsp, "INSERT INTO SP_NOTE VALUES ('x')"));

		// With a null callback handleError throws a GXRuntimeException wrapping the cause; with a
		// callback it calls it once and does not throw.
		GXRuntimeException wrapped = assertThrows(GXRuntimeException.class,
			() -> new SQLExceptionErrorHandler().handleError(null, e, null, 0, null, 2, "INSERT", 0));
		assertSame(e, wrapped.getCause());
		int[] handled = {0};
		// handled is an array so the lambda can change its element.
		new SQLExceptionErrorHandler().handleError(() -> handled[0]++, e, null, 0, null, 2, "INSERT", 0);
		assertEquals(1, handled[0]);
	}
}

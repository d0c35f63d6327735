/*
 * Checks UpdateCursor run through a DataStoreProviderBase on the DEFAULT data source: update
 * counts, the FST017 table replacement for listed users, table rewrites and special tables, and
 * blocked sentences. Tables are created once for the class, and the System properties that switch
 * these features are cleared after each test so one test's settings do not reach the next.
 */
package com.genexus.db;

import com.genexus.db.driver.DataSource;
import com.genexus.management.executioncontrol.blockrules.ExecutionControlBlockException;
import com.genexus.performance.RuntimeInfo;
import com.genexus.performance.ThreadInfo;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.SQLException;

import static org.junit.Assert.*;

public class UpdateCursorTest
{
	private static DataStoreProviderBase dsp;

	@BeforeClass
	public static void createTables() throws SQLException
	{
		dsp = new DataStoreProviderBase(1, new DataSource("DEFAULT"));
		SentenceProvider.executeStatement(dsp, "CREATE TABLE UPD_ITEM (ID INT PRIMARY KEY, PRICE INT)");
		SentenceProvider.executeStatement(dsp, "INSERT INTO UPD_ITEM VALUES (1, 10), (2, 20), (3, 30)");
		SentenceProvider.executeStatement(dsp, "CREATE TABLE FST017 (N INT)");
		SentenceProvider.executeStatement(dsp, "CREATE TABLE FST017_SA (N INT)");
		SentenceProvider.executeStatement(dsp, "CREATE TABLE SPC (N INT)");
		// SPC$2 stands in for SPC, and SPC_LOG checks that a longer name starting with SPC is left
		// alone.
		SentenceProvider.executeStatement(dsp, "CREATE TABLE SPC$2 (N INT)");
		SentenceProvider.executeStatement(dsp, "CREATE TABLE SPC_LOG (N INT)");
	}

	@After
	public void clearSettings()
	{
		System.clearProperty("FST017_REPLACEMENT");
		System.clearProperty("FST017_REPLACEMENT_USERS");
		System.clearProperty("BLOCKED_SENTENCES_ENABLED");
		System.clearProperty("BLOCKED_SENTENCES");
	}

	private static long update(String cursorId, String sql, Object... parms) throws SQLException
	{
		UpdateCursor cursor = new UpdateCursor(cursorId, sql);
		dsp.execute(cursor, parms);
		return cursor.getUpdateCount();
	}

	@Test
	public void updatesRowsWithParametersAndCountsThem() throws SQLException
	{
		// Prices start at 10, 20, 30; adding 5 where ID >= 2 touches two rows and gives 25 and 35,
		// which the second update then matches.
		assertEquals(2, update("U1", "UPDATE UPD_ITEM SET PRICE = PRICE + ? WHERE ID >= ?", 5, 2));
		assertEquals(2, update("U2", "UPDATE UPD_ITEM SET PRICE = PRICE WHERE PRICE IN (?, ?)", 25, 35));
	}

	@Test
	public void fst017GoesToTheTableOfAListedUser() throws SQLException
	{
		System.setProperty("FST017_REPLACEMENT", "true");
		// The list is split on commas with spaces trimmed; since sa is listed, FST017 is
		// redirected to FST017_SA, where the delete then finds row 7.
		System.setProperty("FST017_REPLACEMENT_USERS", "other, sa");
		assertEquals(1, update("F1", "INSERT INTO FST017 VALUES (?)", 7));
		assertEquals(1, update("F2", "DELETE FROM FST017_SA WHERE N = ?", 7));

		System.setProperty("FST017_REPLACEMENT_USERS", "other");
		// With sa no longer listed the insert goes to FST017 itself, so FST017_SA has no row 8.
		assertEquals(1, update("F3", "INSERT INTO FST017 VALUES (?)", 8));
		assertEquals(0, update("F4", "DELETE FROM FST017_SA WHERE N = ?", 8));
	}

	@Test
	public void tableRewritesReplaceWholeNamesLiterally() throws SQLException
	{
		ThreadInfo rewrites = new ThreadInfo();
		rewrites.rewriteTable("ITEM", "ITEM$1");
		// Only whole names are replaced: ITEM becomes ITEM$1 while UPD_ITEM is untouched.
		assertEquals("SELECT * FROM ITEM$1, UPD_ITEM", rewrites.rewriteSQL("SELECT * FROM ITEM, UPD_ITEM"));

		ThreadInfo info = RuntimeInfo.getRuntime().getThreadInfo();
		// While special tables are on, SPC is written as SPC$2 but SPC_LOG is not, as the deletes
		// after the reset show with counts 0, 1 and 1.
		info.useSpecialTables(new String[] {"SPC"}, new String[] {"SPC$2"}, 1);
		try
		{
			assertEquals(1, update("S1", "INSERT INTO SPC VALUES (?)", 1));
			assertEquals(1, update("S2", "INSERT INTO SPC_LOG VALUES (?)", 1));
		}
		finally
		{
			// Reset in finally so this thread's ThreadInfo does not keep redirecting SPC in later
			// tests.
			info.resetSpecialTables();
		}
		assertEquals(0, update("S3", "DELETE FROM SPC WHERE N = ?", 1));
		assertEquals(1, update("S4", "DELETE FROM SPC$2 WHERE N = ?", 1));
		assertEquals(1, update("S5", "DELETE FROM SPC_LOG WHERE N = ?", 1));
	}

	@Test
	public void blockedSentenceThrowsBeforeItIsPrepared() throws SQLException
	{
		System.setProperty("BLOCKED_SENTENCES_ENABLED", "true");
		// Entries are separated by ; and matched without regard to case, so the lower-case entry
		// blocks the DELETE FROM UPD_ITEM cursor.
		System.setProperty("BLOCKED_SENTENCES", "DROP TABLE; delete from upd_item");
		UpdateCursor cursor = new UpdateCursor("B1", "DELETE FROM UPD_ITEM WHERE ID = ?");
		assertThrows(ExecutionControlBlockException.class, () -> dsp.execute(cursor, new Object[] {1}));
		// stmt stays null, showing the check runs before the statement is prepared.
		assertNull(cursor.stmt);

		System.setProperty("BLOCKED_SENTENCES_ENABLED", "false");
		// With the switch off the same cursor object runs normally and deletes row 1.
		dsp.execute(cursor, new Object[] {1});
		assertEquals(1, cursor.getUpdateCount());
	}
}

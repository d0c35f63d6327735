/*
 * Cursor whose sentence runs as an update. preExecute checks block rules, rewrites the sentence
 * and prepares the statement. postExecute then executes it and stores the affected-row count that
 * getUpdateCount returns. preExecute must run first, because postExecute uses the stmt it sets.
 */
package com.genexus.db;

import com.genexus.Application;
import com.genexus.ModelContext;
import com.genexus.db.driver.DataSource;
import com.genexus.management.executioncontrol.blockrules.ExecutionControlBlockException;
import com.genexus.management.executioncontrol.blockrules.ExecutionControlBlockRules;
import com.genexus.performance.RuntimeInfo;

import java.sql.SQLException;

public class UpdateCursor extends Cursor
{
	/**
	 * Row count from the latest postExecute, or 0 before any execution.
	 */
	private long updateCount; 

	public UpdateCursor (String cursor, String query)
	{
		this(cursor, query, 0);
	}

	public UpdateCursor (String cursor, String query, int fetchSize)
	{
		super(cursor,query, fetchSize);
	}

	@Override
	void preExecute(int remoteHandle, DataStoreProviderBase dsp, DataSource dataSource, Object[] parms) throws SQLException 
	{
		// A blocked sentence throws before the base preExecute runs or any statement is prepared.
		if (ExecutionControlBlockRules.isBlockedSentencesEnabled())
		{
			if (ExecutionControlBlockRules.checkBlockedSentence(sqlSentence))
			{
				throw new ExecutionControlBlockException();
			}
		}
		super.preExecute(remoteHandle, dsp, dataSource, parms);

		// Rewrites apply to this local copy, so the sqlSentence field stays unchanged and the
		// block check sees the unrewritten text.
		String sqlSentenceModified = sqlSentence;
		if (RuntimeInfo.getRuntime().getThreadInfo().useSpecialTables())
		{
			sqlSentenceModified = RuntimeInfo.getRuntime().getThreadInfo().rewriteSpecialTablesSQL(sqlSentenceModified);
		}
		
		
		// A sentence that already contains FST017_ is not rewritten again. For user " ab ", each
		// FST017 becomes FST017_AB; replaceAll treats the first argument as a regular expression.
		if (Application.enableFST017Replacement() && !sqlSentenceModified.contains("FST017_") && sqlSentenceModified.contains("FST017"))
		{
			String userId = ModelContext.getModelContext().getUserId("Server", dsp.remoteHandle, "DEFAULT");
			if (Application.userInFST017ReplacementList(userId))
			{
				sqlSentenceModified = sqlSentenceModified.replaceAll("FST017", "FST017_" + userId.trim().toUpperCase());
			}
		}
		
		stmt = SentenceProvider.getPreparedStatement(dsp, cursorId, sqlSentenceModified, false);
		stmt.setProgram(program);
	}

	@Override
	void postExecute(DataStoreProviderBase dsp, DataSource dataSource) throws SQLException
	{
		updateCount = stmt.executeUpdate();
	}

	public long getUpdateCount ()
	{
		return updateCount;
	}
}

/*
 * A subclass of SQLException with a fixed message, so a refused sentence reaches callers through
 * the same handlers as database errors.
 */
package com.genexus.management.executioncontrol.blockrules;

import java.sql.SQLException;

/**
 * A sentence refused by the execution control block rules.
 */
public class ExecutionControlBlockException extends SQLException
{
	public ExecutionControlBlockException()
	{
		super("Sentence blocked by the execution control rules");
	}
}

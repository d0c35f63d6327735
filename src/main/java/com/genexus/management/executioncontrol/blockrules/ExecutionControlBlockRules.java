/*
 * Both checks read the current client's preferences on every call; nothing is cached here.
 */
package com.genexus.management.executioncontrol.blockrules;

import com.genexus.Application;
import com.genexus.ClientPreferences;

/**
 * Rules that refuse SQL sentences before they run, read from the client preferences:
 * BLOCKED_SENTENCES_ENABLED turns them on, BLOCKED_SENTENCES lists the texts (separated by ;) that
 * block any sentence holding one of them, in any case.
 */
public class ExecutionControlBlockRules
{
	public static boolean isBlockedSentencesEnabled()
	{
		return Boolean.parseBoolean(getPreferences().getProperty("BLOCKED_SENTENCES_ENABLED", "false"));
	}

	public static boolean checkBlockedSentence(String sqlSentence)
	{
		// Upper-casing both sides makes the match case-insensitive: with BLOCKED_SENTENCES set to
		// "drop ;truncate", "Drop table t" is blocked.
		String sentence = sqlSentence.toUpperCase();
		for (String blocked : getPreferences().getProperty("BLOCKED_SENTENCES", "").split(";"))
		{
			// Blank entries, such as one left by a trailing ';', are skipped.
			if (blocked.trim().length() > 0 && sentence.contains(blocked.trim().toUpperCase()))
			{
				return true;
			}
		}
		return false;
	}

	private static ClientPreferences getPreferences()
	{
		return Application.getClientContext().getClientPreferences();
	}
}

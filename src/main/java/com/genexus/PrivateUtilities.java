package com.genexus;

/**
 * Helpers for the runtime's own use.
 */
public class PrivateUtilities
{
	/** Replaces every occurrence of a in s by b. */
	public static String replaceString(String s, String a, String b)
	{
		return s.replace(a, b);
	}
}

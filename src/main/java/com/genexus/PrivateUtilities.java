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

	/** The stack trace as printStackTrace writes it. */
	public static String getStackTraceAsString(Throwable e)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		e.printStackTrace(new java.io.PrintWriter(sw));
		return sw.toString();
	}

	/** The date in milliseconds since 1970. */
	public static long getDateAsTime(java.util.Date date)
	{
		return date.getTime();
	}
}

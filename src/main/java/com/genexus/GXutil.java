package com.genexus;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date and string functions of the generated code.
 */
public class GXutil
{
	public static Date now()
	{
		return new Date();
	}

	/**
	 * A new instance of the empty date, 0001-01-01 00:00.
	 */
	public static Date newNullDate()
	{
		return new GregorianCalendar(1, 0, 1).getTime();
	}

	/**
	 * The first len characters of text, or all of it when it is shorter.
	 */
	public static String left(String text, int len)
	{
		return text.substring(0, Math.max(0, Math.min(len, text.length())));
	}

	/**
	 * The last len characters of text, or all of it when it is shorter.
	 */
	public static String right(String text, int len)
	{
		return text.substring(text.length() - Math.max(0, Math.min(len, text.length())));
	}

	public static String lower(String text)
	{
		return text.toLowerCase();
	}
}

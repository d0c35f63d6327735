/*
 * Captures the JVM default time zone when this class is first loaded and can make it the default
 * again later.
 */
package com.genexus.util;

import java.util.TimeZone;

/**
 * The application's time zone: the JVM default as it was when the runtime started, kept apart
 * from later changes to the JVM default.
 */
public class GXTimeZone
{
	private static final TimeZone original = TimeZone.getDefault();

	public static TimeZone getDefaultOriginal()
	{
		return original;
	}

	/**
	 * Makes the application's time zone the JVM default.
	 */
	public static void setDefault()
	{
		TimeZone.setDefault(original);
	}
}

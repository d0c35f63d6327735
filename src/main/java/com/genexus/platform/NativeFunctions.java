package com.genexus.platform;

/**
 * Answers questions about the running virtual machine.
 */
public class NativeFunctions
{
	public static boolean isMicrosoft()
	{
		return System.getProperty("java.vendor", "").indexOf("Microsoft") != -1;
	}

	public static boolean is12()
	{
		return System.getProperty("java.version", "").startsWith("1.2");
	}

	public static boolean is13()
	{
		return System.getProperty("java.version", "").startsWith("1.3");
	}
}

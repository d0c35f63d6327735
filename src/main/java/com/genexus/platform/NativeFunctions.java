package com.genexus.platform;

/**
 * Answers questions about the running virtual machine.
 */
public class NativeFunctions implements INativeFunctions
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

	private static NativeFunctions instance = new NativeFunctions();

	public static INativeFunctions getInstance()
	{
		return instance;
	}

	/** True on Java 1.4 and later, so always here. */
	public static boolean is14orGreater()
	{
		return true;
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

	/**
	 * Window update locking is a Windows call; elsewhere SWT's setRedraw, which callers also
	 * use, does that work, so this does nothing.
	 */
	public void lockWindowUpdate(int hwnd)
	{
	}
}

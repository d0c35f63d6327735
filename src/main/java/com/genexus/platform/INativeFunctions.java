package com.genexus.platform;

/**
 * Calls into the operating system.
 */
public interface INativeFunctions
{
	/** Stops (hwnd != 0) or allows again (hwnd == 0) the redrawing of a native window. */
	public void lockWindowUpdate(int hwnd);

	/** The version of the Microsoft VM installed, as "a,b,c,d". */
	public String getMicrosoftVMVersion();

	/** The version of the Java runtime this runs on. */
	public String getSunVMVersion();

	/**
	 * Converts the cabinet cabIn into the jar jarOut, with the manifest attributes given and
	 * without the files named in excludes.
	 */
	public void CAB2JAR(String jarOut, String cabIn, java.util.Hashtable manifest, String[] excludes) throws java.io.IOException;
}

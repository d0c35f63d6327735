package com.genexus.platform;

/**
 * Calls into the operating system.
 */
public interface INativeFunctions
{
	/** Stops (hwnd != 0) or allows again (hwnd == 0) the redrawing of a native window. */
	public void lockWindowUpdate(int hwnd);
}

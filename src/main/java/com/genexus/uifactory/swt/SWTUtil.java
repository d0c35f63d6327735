/*
 * Converts an SWT shell's native handle for calls that take an int.
 */
package com.genexus.uifactory.swt;

import org.eclipse.swt.widgets.Shell;

public class SWTUtil
{
	/** The native handle of the shell, cut to an int as the native calls that take it expect. */
	public static int getHandle(Shell shell)
	{
		return (int) shell.handle;
	}
}

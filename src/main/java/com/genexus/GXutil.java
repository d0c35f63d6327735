/*
 * Stateless static helpers: clock and empty-date values, substring and padding of text, a blocking
 * message box built on SWT, and a blocking shell runner.
 */
package com.genexus;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date, string and value functions of the runtime.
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
		// Month 0 is January. The time is midnight in the default time zone, so the millisecond
		// value depends on that zone.
		return new GregorianCalendar(1, 0, 1).getTime();
	}

	/**
	 * The first len characters of text, or all of it when it is shorter.
	 */
	public static String left(String text, int len)
	{
		// Both bounds are clamped: a negative len gives "", and left("abc", 5) gives "abc".
		return text.substring(0, Math.max(0, Math.min(len, text.length())));
	}

	/**
	 * The last len characters of text, or all of it when it is shorter.
	 */
	public static String right(String text, int len)
	{
		// Example: right("abcdef", 2) starts at 6 - 2 = 4 and gives "ef".
		return text.substring(text.length() - Math.max(0, Math.min(len, text.length())));
	}

	/**
	 * Pads s on the right with the fill text up to length; a longer s is returned as it is.
	 */
	public static String padr(String s, int length, String fill)
	{
		StringBuffer padded = new StringBuffer(s);
		// Whole copies of fill are appended, so the text may overshoot and is then cut back:
		// padr("ab", 5, "xy") builds "abxyxy" and returns "abxyx".
		while (padded.length() < length)
			padded.append(fill);
		return padded.substring(0, Math.max(length, s.length()));
	}

	public static String lower(String text)
	{
		return text.toLowerCase();
	}

	/**
	 * Built once at class initialization and handed out by reference.
	 */
	private static final Date NULL_DATE = newNullDate();

	/** The empty date: 1 January of year 1, at midnight. Callers must not change it. */
	public static Date nullDate()
	{
		return NULL_DATE;
	}

	/**
	 * Shows text to the user in a message box and waits until it is closed. Without a window
	 * system, or outside the user interface thread, the text goes to standard error.
	 */
	public static void msg(Object owner, String text)
	{
		// getCurrent returns null on any thread that is not an SWT user interface thread.
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
		if (display == null)
		{
			System.err.println(text);
			return;
		}
		org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell(display);
		org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(shell, org.eclipse.swt.SWT.OK);
		box.setMessage(text);
		// open blocks until the user closes the box; the temporary shell is disposed afterwards.
		box.open();
		shell.dispose();
	}

	/**
	 * Runs a command line and waits for it to end; true when it exits with 0. A command that names
	 * an existing file, such as a batch file in the working directory, runs as a shell script.
	 */
	public static boolean shellModal(String command)
	{
		try
		{
			// An existing file is passed to sh as a script path; anything else is parsed by sh -c
			// as a command line.
			ProcessBuilder builder = new File(command).isFile() ? new ProcessBuilder("sh", command) : new ProcessBuilder("sh", "-c", command);
			// inheritIO sends the child's output to this process's console, and waitFor blocks
			// until the child ends.
			return builder.inheritIO().start().waitFor() == 0;
		}
		catch (Exception e)
		{
			// Any failure to start or to wait reports false, the same as a nonzero exit.
			return false;
		}
	}
}

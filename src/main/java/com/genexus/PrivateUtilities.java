/*
 * Static helpers over java.io and reflection that keep no state. The stream helpers leave the
 * caller's streams open, while copyFile opens and closes its own.
 */
package com.genexus;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers shared by the runtime and its tools.
 */
public class PrivateUtilities
{
	/**
	 * Reads exactly len bytes into b at off; the stream ending first throws EOFException.
	 */
	public static void readFully(InputStream in, byte[] b, int off, int len) throws IOException
	{
		while (len > 0)
		{
			// read may return fewer bytes than asked. For len 10 it may give 4 and then 6; the
			// loop moves off forward and shrinks len until all the bytes arrive.
			int n = in.read(b, off, len);
			if (n < 0)
				throw new EOFException();
			off += n;
			len -= n;
		}
	}

	/**
	 * Reads the stream to its end; the stream is left open.
	 */
	public static byte[] readToByteArray(InputStream in) throws IOException
	{
		// Blocks until the end of the stream and holds the whole content in memory.
		return in.readAllBytes();
	}

	public static void copyFile(File source, File dest) throws IOException
	{
		InputStream in = new FileInputStream(source);
		try
		{
			// Opened inside the first try, so the input is closed even when the destination can't
			// be created; an existing destination is overwritten.
			OutputStream out = new FileOutputStream(dest);
			try
			{
				in.transferTo(out);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	/** Replaces every occurrence of a in s by b. */
	public static String replaceString(String s, String a, String b)
	{
		// Literal replacement, not a regular expression; an empty a inserts b before, between and
		// after the characters.
		return s.replace(a, b);
	}

	/** The stack trace as printStackTrace writes it. */
	public static String getStackTraceAsString(Throwable e)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		// Includes the cause chain, as printStackTrace does.
		e.printStackTrace(new java.io.PrintWriter(sw));
		return sw.toString();
	}

	/** The date in milliseconds since 1970. */
	public static long getDateAsTime(java.util.Date date)
	{
		return date.getTime();
	}

	/**
	 * Sets a field, private ones too, declared in o's class or a superclass. A field that is not
	 * there is left alone: it belongs to another version of that class.
	 */
	public static void setFieldValue(Object o, String fieldName, Object value)
	{
		// The first class that declares the name wins, so a subclass field hides a superclass
		// field of the same name.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				// A boxed value is unwrapped for a primitive field.
				f.set(o, value);
				return;
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (Exception e)
			{
				// Other failures, such as a value of the wrong type, also return without setting
				// anything or reporting.
				return;
			}
		}
	}
}

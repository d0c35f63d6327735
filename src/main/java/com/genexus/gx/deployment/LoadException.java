/*
 * Builds its message from the missing class names: A and B give the header followed by
 * "\r\nA\r\nB", and an empty list leaves only the header.
 */
package com.genexus.gx.deployment;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Classes of a location that could not be loaded; the message lists them one per line.
 */
public class LoadException extends Exception
{
	public LoadException(Vector missingClasses)
	{
		super(list(missingClasses));
	}

	private static String list(Vector missingClasses)
	{
		StringBuffer message = new StringBuffer("Cannot load the following classes:");
		for (Enumeration e = missingClasses.elements(); e.hasMoreElements(); )
			message.append("\r\n" + e.nextElement());
		return message.toString();
	}
}

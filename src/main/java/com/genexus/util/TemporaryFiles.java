package com.genexus.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Files to delete later. One instance per program; cleanup deletes the files added so far and
 * forgets them.
 */
public class TemporaryFiles
{
	private static TemporaryFiles instance = new TemporaryFiles ();

	private Vector files = new Vector ();

	public static TemporaryFiles getInstance ()
	{
		return instance;
	}

	public synchronized void addFile (final String fileName)
	{
		if (!files.contains (fileName))
		{
			files.addElement (fileName);
		}
	}

	public synchronized void cleanup ()
	{
		for (Enumeration en = files.elements (); en.hasMoreElements ();)
		{
			new File ((String) en.nextElement ()).delete ();
		}
		files.removeAllElements ();
	}
}

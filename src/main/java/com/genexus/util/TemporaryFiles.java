/*
 * Serves as one shared place for temporary files: getTemporaryFile creates a new empty file in the
 * current directory, while addFile and cleanup keep a list of names to delete together; a created
 * file joins that list only if its name is passed to addFile.
 */
package com.genexus.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Temporary files of the program, made in the working directory so that a finished file can be
 * renamed to its place there.
 */
public class TemporaryFiles
{
	private static TemporaryFiles instance = new TemporaryFiles();

	private Vector files = new Vector();

	public static TemporaryFiles getInstance()
	{
		return instance;
	}

	/**
	 * The name of a new empty file with the given extension, removed when the program ends if it
	 * is still there.
	 */
	public String getTemporaryFile(String extension) throws IOException
	{
		File file = File.createTempFile("gxtmp", "." + extension, new File("."));
		file.deleteOnExit();
		return file.getPath();
	}

	/**
	 * Queues a file for the next cleanup.
	 */
	public synchronized void addFile(String fileName)
	{
		// A name queued twice is kept once, so cleanup tries each file only once.
		if (!files.contains(fileName))
			files.addElement(fileName);
	}

	/**
	 * Deletes the queued files and forgets them.
	 */
	public synchronized void cleanup()
	{
		for (int i = 0; i < files.size(); i++)
			new File((String) files.elementAt(i)).delete();
		files.removeAllElements();
	}
}

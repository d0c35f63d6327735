/*
 * Subclasses implement pack() and choose a helper to prepare input for the packing tool:
 * createFileList writes the list as a temporary response file and records its path in
 * tempFileName, while copyFilesToTempDir copies every file into a new temporary folder and records
 * it in firstDirRoot. removeTempDir reads firstDirRoot, so copyFilesToTempDir must have run before
 * it.
 */
package com.genexus.gx.deployment;

import com.genexus.PrivateUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the package builders. The caller names the files to pack with addFile (paths relative
 * to the working directory, as the packing tools take them), gives the settings with
 * setProperty, and calls pack().
 */
abstract class PackageBuilder
{
	/** The response file written by createFileList: one file a line. */
	protected String tempFileName;
	/** The temporary folder that copyFilesToTempDir fills with the files, under their listed paths. */
	protected String firstDirRoot;

	/**
	 * Kept in the order added; a path added twice is listed and copied twice.
	 */
	private Vector files = new Vector();
	private Hashtable properties = new Hashtable();

	public abstract void pack() throws IOException;

	public void addFile(String file)
	{
		files.addElement(file);
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	protected Object getProperty(String name)
	{
		return properties.get(name);
	}

	protected void addMessage(String message)
	{
		System.err.println(message);
	}

	protected void createFileList() throws IOException
	{
		// The list file is removed only when the JVM exits, not when pack ends.
		File list = File.createTempFile("pack", ".lst");
		list.deleteOnExit();
		PrintWriter out = new PrintWriter(new FileWriter(list));
		for (int i = 0; i < files.size(); i++)
			out.println(files.elementAt(i));
		out.close();
		tempFileName = list.getPath();
	}

	protected void copyFilesToTempDir() throws IOException
	{
		File root = Files.createTempDirectory("pack").toFile();
		for (int i = 0; i < files.size(); i++)
		{
			// Each file keeps its relative path under the root, so "a/b.txt" lands at
			// root/a/b.txt, and its parent folders are made first.
			File target = new File(root, (String) files.elementAt(i));
			target.getParentFile().mkdirs();
			PrivateUtilities.copyFile(new File((String) files.elementAt(i)), target);
		}
		firstDirRoot = root.getPath();
	}

	protected void removeTempDir()
	{
		removeTree(new File(firstDirRoot));
	}

	private static void removeTree(File file)
	{
		// Children go first because a folder cannot be deleted while it holds files; listFiles
		// gives null for a plain file, which ends the recursion, and failed deletes are ignored.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			removeTree(children[i]);
		file.delete();
	}
}

/*
 * Reports facts about the running Java runtime and host system, read from system properties, and
 * turns a cabinet archive into a jar. Callers reach the instance methods through INativeFunctions
 * and the single shared object from getInstance; the static checks are called directly. CAB2JAR
 * runs an external unpacking process into a new temporary folder. It then walks that folder with
 * addToJar to write the jar. The finally block always removes the folder with delete, whether
 * packing succeeds or fails.
 */
package com.genexus.platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Answers questions about the running virtual machine.
 */
public class NativeFunctions implements INativeFunctions
{
	public static boolean isMicrosoft()
	{
		// A missing java.vendor property reads as empty, so the check gives false instead of
		// failing.
		return System.getProperty("java.vendor", "").indexOf("Microsoft") != -1;
	}

	public static boolean is12()
	{
		// This is a prefix match, so any 1.2.x release counts. A missing property gives false.
		return System.getProperty("java.version", "").startsWith("1.2");
	}

	public static boolean is13()
	{
		return System.getProperty("java.version", "").startsWith("1.3");
	}

	/**
	 * Created when the class loads and holds no state; every getInstance call returns this same
	 * object.
	 */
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
		// The name is lowercased first, so any casing of a name that starts with "windows"
		// matches.
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

	/**
	 * Window update locking is a Windows call; elsewhere SWT's setRedraw, which callers also
	 * use, does that work, so this does nothing.
	 */
	public void lockWindowUpdate(int hwnd)
	{
	}

	/**
	 * The running VM's version when it is the Microsoft VM. No Microsoft VM can be installed on
	 * other systems, so there it is "0,0,0,0", which any installed version satisfies.
	 */
	public String getMicrosoftVMVersion()
	{
		// Dots become commas to match the comma-separated form, e.g. a java.version of 1.1.4
		// becomes "1,1,4".
		return isMicrosoft() ? System.getProperty("java.version").replace('.', ',') : "0,0,0,0";
	}

	public String getSunVMVersion()
	{
		return System.getProperty("java.version");
	}

	/**
	 * The cabinet is unpacked with the gcab tool into a temporary folder, whose files are then
	 * packed with the manifest. Names in excludes are matched without case.
	 */
	public void CAB2JAR(String jarOut, String cabIn, Hashtable manifest, String[] excludes) throws IOException
	{
		// Files.createTempDirectory makes a new, uniquely named folder on each call, so two
		// conversions never unpack into the same place.
		File dir = Files.createTempDirectory("cab").toFile();
		try
		{
			// Error output is merged into standard output, so draining that one stream consumes
			// everything the tool prints.
			Process process = new ProcessBuilder("gcab", "-x", "-C", dir.getPath(), new File(cabIn).getAbsolutePath()).redirectErrorStream(true).start();
			// The output is read to its end before waiting, so the tool cannot stall on a full
			// pipe buffer while this thread waits for it.
			process.getInputStream().readAllBytes();
			// A nonzero exit status counts as a failed unpack. The temporary folder is still
			// deleted by the finally block below.
			if (process.waitFor() != 0)
				throw new IOException("Cannot unpack " + cabIn);

			Manifest jarManifest = new Manifest();
			// This default is set before the caller's entries, so a Manifest-Version key in
			// manifest replaces it.
			jarManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			for (Enumeration keys = manifest.keys(); keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				// Each key is checked as a jar attribute name. Keys and values must be Strings, or
				// the casts fail.
				jarManifest.getMainAttributes().putValue(key, (String) manifest.get(key));
			}
			// The manifest is written as the jar's first entry, ahead of every file added below.
			JarOutputStream jar = new JarOutputStream(new FileOutputStream(jarOut), jarManifest);
			try
			{
				addToJar(jar, dir, "", excludes);
			}
			finally
			{
				// Closing in finally releases the output file even when adding an entry fails.
				jar.close();
			}
		}
		catch (InterruptedException e)
		{
			throw new IOException("Interrupted unpacking " + cabIn);
		}
		finally
		{
			// This runs on success, failure and interruption alike, so no unpacked files are left
			// behind.
			delete(dir);
		}
	}

	/**
	 * Adds every file under dir recursively. Each entry is named by its path relative to the
	 * temporary root, joined with '/'; e.g. file b.txt inside folder a becomes "a/b.txt".
	 */
	private static void addToJar(JarOutputStream jar, File dir, String prefix, String[] excludes) throws IOException
	{
		File[] files = dir.listFiles();
		// Sorting by name gives the jar the same entry order whatever order the file system lists
		// them in.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			String name = prefix + files[i].getName();
			if (files[i].isDirectory())
			{
				// Folders get no entry of their own; only their files are added, with the folder
				// path as the prefix.
				addToJar(jar, files[i], name + "/", excludes);
				continue;
			}
			boolean excluded = false;
			// A null excludes array excludes nothing. Names are matched against the full relative
			// path, so "a/b.txt" skips only that file, not a b.txt in another folder.
			for (int j = 0; excludes != null && j < excludes.length; j++)
				excluded |= excludes[j].equalsIgnoreCase(name);
			if (excluded)
				continue;
			jar.putNextEntry(new ZipEntry(name));
			// The whole file is read into memory before it is written.
			jar.write(Files.readAllBytes(files[i].toPath()));
			jar.closeEntry();
		}
	}

	/**
	 * Works depth first: children are deleted before their folder, because a folder that still
	 * holds files cannot be deleted.
	 */
	private static void delete(File file)
	{
		File[] files = file.listFiles();
		// listFiles gives null for a plain file, which ends the recursion.
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}
}

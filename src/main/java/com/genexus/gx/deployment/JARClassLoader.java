/*
 * Finds classes in a list of jar paths. Standard delegation asks the parent first, then findClass
 * searches the jars in list order. Each jar is opened and closed per lookup, and the class is
 * defined from the first jar that holds the entry.
 */
package com.genexus.gx.deployment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads classes from a list of jar files, looked up in order, after the parent loader.
 */
public class JARClassLoader extends ClassLoader
{
	private Vector jarPaths;

	public JARClassLoader (final Vector jarPaths)
	{
		this.jarPaths = jarPaths;
	}

	protected Class findClass (final String name) throws ClassNotFoundException
	{
		// Example: a.b.C$D becomes the entry a/b/C$D.class.
		final String entryName = name.replace ('.', '/') + ".class";

		for (Enumeration jars = jarPaths.elements (); jars.hasMoreElements ();)
		{
			try
			{
				ZipFile jar = new ZipFile ((String) jars.nextElement ());
				try
				{
					ZipEntry entry = jar.getEntry (entryName);
					if (entry != null)
					{
						InputStream is = jar.getInputStream (entry);
						byte [] bytes = is.readAllBytes ();
						is.close ();
						// The first jar holding the entry wins, and later jars are not opened.
						return defineClass (name, bytes, 0, bytes.length);
					}
				}
				finally
				{
					jar.close ();
				}
			}
			catch (IOException e)
			{
				// Unreadable jar: try the next one
			}
		}

		throw new ClassNotFoundException (name);
	}

	/**
	 * Public here, so that the classes of this package can load and link a class in one call.
	 */
	public synchronized Class loadClass (final String name, final boolean resolve) throws ClassNotFoundException
	{
		return super.loadClass (name, resolve);
	}
}

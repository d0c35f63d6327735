/*
 * Builds deployment jars in memory first. Each JARUpdate gathers the entry names in order and
 * their bytes, then writeJAR writes the manifest, the entries and a CHECKSUM.INF in one pass.
 * Before that, readChecksums loads the CRCs from the jar about to be replaced. writeJAR compares
 * each new CRC with those and rebuilds the static updatedFiles list. One JARUpdate copies an
 * archive and merges its manifest, optionally through a temporary file; the other packs files from
 * disk, renaming some.
 */
package com.genexus.gx.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Builds the versioned jars of a client deployment. Each jar gets a META-INF/MANIFEST.MF made
 * from a table of attributes, and a META-INF/CHECKSUM.INF with one "entry: crc" line per file.
 * The files whose CRC differs from the jar of the same name built before are the updated files
 * of the last build.
 */
public class DeploymentJARUpdate
{
	/**
	 * Above this number of files, packing reports each file only in the log, not in the edit box.
	 */
	public static int MAX_SIZE_FOR_EDIT_BOX = 2048;

	/**
	 * Entries of the last jar built that are new or changed.
	 */
	public static Vector updatedFiles = new Vector ();

	/**
	 * getJARVersion reads this attribute back, so it finds the version that getManifest wrote.
	 */
	public static final String VERSION_ATTRIBUTE = "Implementation-Version";
	private static final String MANIFEST_FILE = "META-INF/MANIFEST.MF";
	/**
	 * Both META-INF names are skipped when copying a source archive, because writeJAR always
	 * writes its own.
	 */
	private static final String CHECKSUM_FILE = "META-INF/CHECKSUM.INF";

	/**
	 * Manifest attributes: the version, and the lists that are given, each joined with ';'.
	 * uncompress lists the files the client takes out of the jar, dllRegister and
	 * dllUnregister the libraries it registers and unregisters.
	 */
	public static Hashtable getManifest (final String version, final Vector dependencies, final Vector mains,
										 final Vector uncompress, final Vector dllRegister, final Vector dllUnregister)
	{
		Hashtable manifest = new Hashtable ();
		manifest.put ("Manifest-Version", "1.0");
		manifest.put (VERSION_ATTRIBUTE, version);
		putList (manifest, "Dependencies", dependencies);
		putList (manifest, "Mains", mains);
		putList (manifest, "ContainerFiles", uncompress);
		putList (manifest, "ContainerRegister", dllRegister);
		putList (manifest, "ContainerUnregister", dllUnregister);
		return manifest;
	}

	private static void putList (final Hashtable manifest, final String key, final Vector items)
	{
		if (items == null || items.isEmpty ())
		{
			return;
		}

		String value = "";
		for (Enumeration en = items.elements (); en.hasMoreElements ();)
		{
			// Example: items a.jar and b.jar give "a.jar;b.jar"; the separator goes only between
			// items.
			value += (value.equals ("") ? "" : ";") + en.nextElement ();
		}
		manifest.put (key, value);
	}

	/**
	 * The version attribute of the jar's manifest; an IOException when it has none.
	 */
	public static String getJARVersion (final String jarFile) throws IOException
	{
		JarFile jar = new JarFile (jarFile);
		try
		{
			Manifest manifest = jar.getManifest ();
			// A jar with no manifest and a jar whose manifest lacks the attribute both end in the
			// same IOException.
			String version = manifest == null ? null : manifest.getMainAttributes ().getValue (VERSION_ATTRIBUTE);
			if (version == null)
			{
				throw new IOException ("No version found in " + jarFile);
			}
			return version;
		}
		finally
		{
			jar.close ();
		}
	}

	public static Vector getUpdatedFiles ()
	{
		// Returns a copy, so callers can keep or change it without touching the list that the next
		// build replaces.
		return new Vector (updatedFiles);
	}

	/**
	 * A file name not yet used in the working directory, so that the file made there can be
	 * renamed over the files beside it.
	 */
	public static File getTempFile ()
	{
		File file;
		int n = 0;
		do
		{
			// Example: when GXWS0.tmp and GXWS1.tmp exist, GXWS2.tmp is returned; the file is only
			// named here, not created.
			file = new File ("GXWS" + (n++) + ".tmp");
		}
		while (file.exists ());
		return file;
	}

	/**
	 * Rebuilds the archive source as the jar outJar, with the given manifest attributes over the
	 * source's own. A source manifest is checked first: its faults are reported as warnings.
	 * With useTemp the jar is built in a temporary file that then replaces outJar.
	 */
	public static void JARUpdate (final String outJar, final String source, final Hashtable manifest, final boolean useTemp)
		throws IOException, RenameException
	{
		// Read before writing, because writeJAR overwrites outJar and the old CRCs would otherwise
		// be lost.
		final Hashtable oldChecksums = readChecksums (outJar);
		final Vector names = new Vector ();
		final Hashtable contents = new Hashtable ();
		final Hashtable attributes = new Hashtable ();

		ZipFile zip = new ZipFile (source);
		try
		{
			for (Enumeration entries = zip.entries (); entries.hasMoreElements ();)
			{
				ZipEntry entry = (ZipEntry) entries.nextElement ();
				String name = entry.getName ();
				// Directories carry no content, and the two META-INF files are rebuilt by
				// writeJAR; equalsIgnoreCase also matches names such as meta-inf/manifest.mf.
				if (entry.isDirectory () || name.equalsIgnoreCase (MANIFEST_FILE) || name.equalsIgnoreCase (CHECKSUM_FILE))
				{
					continue;
				}
				InputStream is = zip.getInputStream (entry);
				// All bytes are held in memory, so the source is closed before writeJAR opens the
				// output, which may be the same path.
				contents.put (name, is.readAllBytes ());
				is.close ();
				names.addElement (name);
			}

			ZipEntry manifestEntry = zip.getEntry (MANIFEST_FILE);
			if (manifestEntry != null)
			{
				InputStream is = zip.getInputStream (manifestEntry);
				Manifest sourceManifest = new Manifest (is);
				is.close ();

				OrderedParseINI sourceINI = new OrderedParseINI ();
				for (Iterator it = sourceManifest.getMainAttributes ().entrySet ().iterator (); it.hasNext ();)
				{
					Map.Entry attribute = (Map.Entry) it.next ();
					// Each source attribute goes both to the INI checked below and to the table
					// merged into the new manifest.
					sourceINI.setGeneralProperty (attribute.getKey ().toString (), attribute.getValue ().toString ());
					attributes.put (attribute.getKey ().toString (), attribute.getValue ().toString ());
				}
				GXClientDeployment2.checkManifestValidity (outJar, sourceINI, names);
			}
		}
		finally
		{
			zip.close ();
		}

		// Given attributes replace source attributes of the same name; for example, a new
		// Implementation-Version replaces the source's.
		attributes.putAll (manifest);

		if (!useTemp)
		{
			writeJAR (new File (outJar), names, contents, attributes, oldChecksums);
			return;
		}

		File temp = getTempFile ();
		try
		{
			writeJAR (temp, names, contents, attributes, oldChecksums);
		}
		catch (IOException e)
		{
			// A failed build leaves no temporary file behind, and outJar is still untouched.
			temp.delete ();
			throw e;
		}

		File dest = new File (outJar);
		// Deleted first because File.renameTo is not guaranteed to replace an existing file; if
		// the rename then fails, outJar is gone and the RenameException names both paths.
		dest.delete ();
		if (!temp.renameTo (dest))
		{
			throw new RenameException ("Cannot rename " + temp.getPath () + " to " + outJar, temp.getPath (), outJar);
		}
	}

	/**
	 * Packs the files into the jar. A file listed in renames is stored under the name given
	 * there, any other under its own path.
	 */
	public static void JARUpdate (final String jarFile, final Vector files, final Hashtable manifest, final Hashtable renames)
		throws IOException
	{
		final Hashtable oldChecksums = readChecksums (jarFile);
		final Vector names = new Vector ();
		final Hashtable contents = new Hashtable ();
		// Example: 3000 files exceed the 2048 limit, so each Adding message is sent with toEdit
		// false.
		final boolean toEdit = files.size () <= MAX_SIZE_FOR_EDIT_BOX;

		for (Enumeration en = files.elements (); en.hasMoreElements ();)
		{
			String file = (String) en.nextElement ();
			// The rename is looked up by the path as given, before backslashes become slashes; a
			// path lib\a.class is stored as lib/a.class.
			String name = renames.containsKey (file) ? (String) renames.get (file) : file;
			name = name.replace ('\\', '/');

			GXClientDeployment2.addMessage ("Adding " + file + " as " + name, toEdit);
			FileInputStream fis = new FileInputStream (file);
			contents.put (name, fis.readAllBytes ());
			fis.close ();
			// Two files with the same entry name keep the first one's position but the last one's
			// bytes, since contents is overwritten each time.
			if (!names.contains (name))
			{
				names.addElement (name);
			}
		}

		writeJAR (new File (jarFile), names, contents, manifest, oldChecksums);
	}

	/**
	 * The CRCs recorded in the jar's CHECKSUM.INF; empty when there is no such jar or file. A jar
	 * that is there but cannot be read gives a GXWSException.
	 */
	private static Hashtable readChecksums (final String jarFile) throws GXWSException
	{
		Hashtable checksums = new Hashtable ();

		// A first build has no old jar, so every entry counts as updated.
		if (!new File (jarFile).exists ())
		{
			return checksums;
		}

		try
		{
			ZipFile zip = new ZipFile (jarFile);
			try
			{
				ZipEntry entry = zip.getEntry (CHECKSUM_FILE);
				if (entry != null)
				{
					OrderedParseINI ini = new OrderedParseINI ();
					InputStream is = zip.getInputStream (entry);
					ini.load (is);
					is.close ();
					// Only names that are entries of this jar are kept; a checksum line for any
					// other name is ignored.
					for (Enumeration names = zip.entries (); names.hasMoreElements ();)
					{
						String name = ((ZipEntry) names.nextElement ()).getName ();
						String crc = ini.getGeneralProperty (name);
						if (crc != null)
						{
							checksums.put (name, crc);
						}
					}
				}
			}
			finally
			{
				zip.close ();
			}
		}
		catch (IOException e)
		{
			throw new GXWSException ("Cannot read " + jarFile + ": " + e.toString ());
		}

		return checksums;
	}

	private static void writeJAR (final File jar, final Vector names, final Hashtable contents,
								  final Hashtable attributes, final Hashtable oldChecksums)
		throws IOException
	{
		Manifest manifest = new Manifest ();
		Attributes main = manifest.getMainAttributes ();
		// Set first; when the table also holds Manifest-Version, as getManifest's does, the same
		// value is written over it.
		main.put (Attributes.Name.MANIFEST_VERSION, "1.0");
		for (Enumeration keys = attributes.keys (); keys.hasMoreElements ();)
		{
			String key = (String) keys.nextElement ();
			// Keys must be legal manifest attribute names, or putValue throws
			// IllegalArgumentException.
			main.putValue (key, (String) attributes.get (key));
		}

		Vector updated = new Vector ();
		String checksumText = "";
		ZipOutputStream zos = new ZipOutputStream (new FileOutputStream (jar));
		try
		{
			// The manifest goes in as the first entry, where JarInputStream looks for it.
			zos.putNextEntry (new ZipEntry (MANIFEST_FILE));
			manifest.write (zos);
			zos.closeEntry ();

			for (Enumeration en = names.elements (); en.hasMoreElements ();)
			{
				String name = (String) en.nextElement ();
				byte [] content = (byte []) contents.get (name);
				CRC32 crc = new CRC32 ();
				crc.update (content);
				String crcText = Long.toString (crc.getValue ());
				// The CRC32 is compared as decimal text; a name with no old CRC, or with a
				// different one, counts as updated.
				if (!crcText.equals (oldChecksums.get (name)))
				{
					updated.addElement (name);
				}
				// Writes one CRLF-ended "name: crc" line per entry, in entry order; readChecksums
				// reads these lines on the next build.
				checksumText += name + ": " + crcText + "\r\n";

				zos.putNextEntry (new ZipEntry (name));
				zos.write (content);
				zos.closeEntry ();
			}

			zos.putNextEntry (new ZipEntry (CHECKSUM_FILE));
			zos.write (checksumText.getBytes ("UTF8"));
			zos.closeEntry ();
		}
		finally
		{
			zos.close ();
		}

		// Replaced only after the jar closed without an exception, so a failed write leaves the
		// previous list in place.
		updatedFiles = updated;
	}
}

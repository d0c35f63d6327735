/*
 * Converts the cabinet into a temporary jar, reads each entry whose name ends in .osd in any case,
 * and takes the VERSION attribute of its SOFTPKG tag. cabversion stays "0,0,0,0" when no OSD file
 * or tag is found; with several OSD files, the last match wins. The finally block deletes the jar
 * even when conversion or reading throws.
 */
package com.genexus.gx.deployment;

import com.genexus.platform.NativeFunctions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the package version of a cabinet file: the VERSION of the SOFTPKG in the cabinet's OSD
 * file, such as "1,0,0,12". The cabinet is read through a jar that CAB2JAR makes of it.
 */
public class get_cab_information
{
	public String cabversion = "0,0,0,0";

	public get_cab_information (final String cab) throws IOException
	{
		File jar = File.createTempFile ("cab", ".jar");
		try
		{
			NativeFunctions.getInstance ().CAB2JAR (jar.getPath (), cab, new Hashtable (), null);
			ZipFile zip = new ZipFile (jar);
			try
			{
				for (Enumeration entries = zip.entries (); entries.hasMoreElements ();)
				{
					ZipEntry entry = (ZipEntry) entries.nextElement ();
					if (entry.getName ().toLowerCase ().endsWith (".osd"))
					{
						InputStream is = zip.getInputStream (entry);
						String osd = new String (is.readAllBytes (), "ISO-8859-1");
						is.close ();
						// Matches, e.g., <softpkg NAME="x" VERSION="1,0,0,12"> and captures
						// 1,0,0,12; the attribute can appear anywhere in the tag after some
						// whitespace.
						Matcher m = Pattern.compile ("<SOFTPKG[^>]*\\sVERSION\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher (osd);
						if (m.find ())
						{
							cabversion = m.group (1);
						}
					}
				}
			}
			finally
			{
				zip.close ();
			}
		}
		finally
		{
			jar.delete ();
		}
	}
}

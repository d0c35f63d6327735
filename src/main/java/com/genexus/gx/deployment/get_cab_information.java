package com.genexus.gx.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the package version of a cabinet file: the VERSION of the SOFTPKG in the cabinet's OSD
 * file, such as "1,0,0,12". The cabinet is opened with the gcab tool.
 */
public class get_cab_information
{
	public String cabversion = "0,0,0,0";

	public get_cab_information (final String cab) throws IOException
	{
		File dir = Files.createTempDirectory ("cab").toFile ();
		try
		{
			Process process = new ProcessBuilder ("gcab", "-x", "-C", dir.getPath (), new File (cab).getAbsolutePath ())
								.redirectErrorStream (true).start ();
			process.getInputStream ().readAllBytes ();
			if (process.waitFor () != 0)
			{
				throw new IOException ("Cannot read cabinet " + cab);
			}

			File [] files = dir.listFiles ();
			for (int i = 0; i < files.length; i++)
			{
				if (files [i].getName ().toLowerCase ().endsWith (".osd"))
				{
					FileInputStream fis = new FileInputStream (files [i]);
					String osd = new String (fis.readAllBytes (), "ISO-8859-1");
					fis.close ();
					Matcher m = Pattern.compile ("<SOFTPKG[^>]*\\sVERSION\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher (osd);
					if (m.find ())
					{
						cabversion = m.group (1);
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			throw new IOException ("Interrupted reading " + cab);
		}
		finally
		{
			File [] files = dir.listFiles ();
			for (int i = 0; files != null && i < files.length; i++)
			{
				files [i].delete ();
			}
			dir.delete ();
		}
	}
}

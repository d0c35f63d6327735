/*
 * Builds a Windows executable. It writes the package file list and builds a jexegen command line
 * from the tool path, main object, output name and tempFileName after "@". It writes that command,
 * with a copy of "_msexe.exe" to the output name, into mspack.bat. It then copies the stub itself,
 * runs the command line directly, and checks that the output file exists.
 */
package com.genexus.gx.deployment;

import com.genexus.GXutil;
import com.genexus.PrivateUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

class MicrosoftEXEPackageBuilder extends PackageBuilder
{
	static final String JEXEGEN_PATH = "jexegen-path";
	static final String MAIN_OBJECT = "main-object";
	public void pack() throws IOException
	{
		createFileList();

		StringBuffer buffer = new StringBuffer();
		buffer.append(new StringBuffer().append("\"").append(getProperty(JEXEGEN_PATH)).append("\"").toString())
			  .append(new StringBuffer().append(" /MAIN:").append(getProperty(MAIN_OBJECT)).toString())
			  .append(new StringBuffer().append(" /NOLOGO").toString())
			  .append(new StringBuffer().append(" /BINDTO:").append(getProperty("file-name")).toString())
			  .append(new StringBuffer().append(" @").append(tempFileName).toString());
		
		File bat = new File("mspack.bat");	
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(bat));
			out.println(new StringBuffer().append("copy _msexe.exe ").append(getProperty("file-name")).toString());
			out.println(buffer);
			out.close();
		}
		catch (IOException e)
		{
			// The wrapping IOException keeps only the cause's message.
			throw new IOException(new StringBuffer().append("Error while creating mspack.bat: ").append(e.getMessage()).toString());
		}
		addMessage("Started to build .EXE file ...");
		File f = new File((String) getProperty("file-name"));
		// Removes any earlier output before the stub is copied over it, so the later exists check
		// reflects the copy.
		f.delete();
		PrivateUtilities.copyFile( new File("_msexe.exe"), f);
		if (! GXutil.shellModal(buffer.toString()))
			throw new IOException("Error running mspack.bat");

		f = new File((String) getProperty("file-name"));
		// A missing output is reported as a message only, and pack still returns normally.
		if (!f.exists())
		{
			addMessage("Error: EXE file was not created");
			return;
		}
		addMessage("Microsoft EXE built.");
	}

}

/*
 * Signs a package into a JAR by driving an external signing tool. It copies the package files to a
 * temporary directory and builds a command from the profile's directory, the certificate, the
 * password, the output file name, level 9 compression and firstDirRoot, with the tool's output
 * redirected to a file named "output". It writes this command to sign.bat and runs it, then
 * requires that the JAR exists. It then deletes the batch file and the temporary directory. A
 * failure in the run or in the JAR check throws before cleanup, so the temporary directory stays.
 */
package com.genexus.gx.deployment;

import com.genexus.GXutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class NetscapePackageBuilder extends PackageBuilder
{
	static final String PROFILE = "profile";
	static final String SIGN_PATH = "sign-path";
	static final String CERTIFICATE = "certificate";
	static final String PASSWORD = "password";
	public void pack() throws IOException
	{
		// Remove the last path element of the profile
		String profile = (String)getProperty(PROFILE);
		// The tool gets the profile's directory: "C:\p\prefs.js" gives "C:\p" on Windows. A profile
		// with no separator makes substring throw.
		String profileDir = profile.substring(0, profile.lastIndexOf(File.separator));
		copyFilesToTempDir();
		StringBuffer buffer = new StringBuffer();
		buffer.append(new StringBuffer().append("\"").append(getProperty(SIGN_PATH)).append("\"").toString())
			  .append(new StringBuffer().append(" -d \"").append(profileDir).append("\" ").toString())
			  .append(new StringBuffer().append("-k \"").append(getProperty(CERTIFICATE)).append("\" ").toString())
			  .append(new StringBuffer().append("-p \"").append(getProperty(PASSWORD)).append("\" ").toString())
			  .append(new StringBuffer().append("-Z \"").append(getProperty("file-name")).append("\" ").toString())
			  .append(new StringBuffer().append("-c9 ").toString())
			  .append(firstDirRoot + " > output");
		
		File bat = new File("sign.bat");
		// Try-with-resources closes the stream even when write fails; getBytes uses the platform's
		// default charset.
		try (FileOutputStream outputStream = new FileOutputStream(bat))
		{
			outputStream.write(buffer.toString().getBytes());
		}
		catch (IOException e)
		{
			throw new IOException(new StringBuffer().append("Error while creating sign.bat: ").append(e.getMessage()).toString());
		}
		addMessage("Netscape package signing started ...");
		if (GXutil.shellModal("sign.bat") == false)
			throw new IOException("Error running sign.bat");

		File f = new File((String) getProperty("file-name"));
		if (!f.exists())
		{
			addMessage("Error: JAR file was not created");
			throw new IOException("JAR file was not created");
		}
		// Failing to delete sign.bat only adds a warning and does not stop the run.
		if (!bat.delete())
			addMessage(new StringBuffer().append("Warning : can't delete ").append(bat.getName()).toString());
		removeTempDir();
		addMessage("Netscape package signing finished.");
	}

}

/*
 * Does nothing unless TransferFiles is nonzero. TransferType "C" copies each file by its base name
 * into the target folder, which is created first; any other type connects through GXFTPSafe,
 * creates the remote path one level at a time, and puts each file in binary mode. Each failure
 * becomes a warning string in the caller's vector, and the status bar, when one is given, shows
 * each step.
 */
package com.genexus.gx.deployment;

import com.genexus.PrivateUtilities;
import com.genexus.internet.GXFTPSafe;
import com.genexus.ui.GXStatusBar;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Sends built files to a location's target: a folder of this machine, or a folder of an FTP
 * server. What fails is added to the warnings and the rest goes on.
 */
public class transfer
{
	public static void transferFiles(Vector warnings, TransferOptions options, GXStatusBar statusBar, Vector files)
	{
		if (options.getTransferFiles() == 0)
			return;

		String targetDir = options.getTargetDir();
		if (options.getTransferType().equals("C"))
		{
			File target = new File(targetDir);
			target.mkdirs();
			for (Enumeration en = files.elements(); en.hasMoreElements(); )
			{
				File file = new File((String) en.nextElement());
				status(statusBar, "Copying " + file.getName() + " to " + target.getAbsolutePath());
				try
				{
					// Only the file name is kept, so two sources with the same name end as one
					// target file, the last copy over the first.
					PrivateUtilities.copyFile(file, new File(target, file.getName()));
				}
				catch (IOException e)
				{
					warnings.addElement("Warning: Could not copy '" + file + "' to '" + target.getAbsolutePath() + "': " + e.getMessage());
				}
			}
			return;
		}

		GXFTPSafe ftp = new GXFTPSafe();
		// GXFTPSafe returns its status and error codes through one-element arrays.
		String[] status = { "" };
		int[] error = new int[1];
		status(statusBar, "Connecting to host " + options.getFTPHost() + "...");
		ftp.connect(options.getFTPHost(), options.getFTPUser(), options.getFTPPassword());
		ftp.lastError(error);
		// A failed connection adds one warning and ends the transfer at once.
		if (error[0] == 1)
		{
			ftp.status(status);
			warnings.addElement("Warning: Could not connect to FTP host '" + options.getFTPHost() + "': " + status[0]);
			return;
		}

		// Each folder of the target path is made in turn; those that exist already fail harmlessly.
		String remoteDir = targetDir.replace('\\', '/');
		// The search starts at index 1, which skips a leading slash: for "/a/b/c" this makes "/a"
		// and then "/a/b", and the step after the loop makes "/a/b/c".
		for (int pos = remoteDir.indexOf('/', 1); pos != -1; pos = remoteDir.indexOf('/', pos + 1))
			ftp.mkdir(remoteDir.substring(0, pos));
		// A path ending in '/' was already made inside the loop; an empty path means the login
		// folder.
		if (remoteDir.length() > 0 && !remoteDir.endsWith("/"))
			ftp.mkdir(remoteDir);

		for (Enumeration en = files.elements(); en.hasMoreElements(); )
		{
			String file = (String) en.nextElement();
			status(statusBar, "Transferring " + file + "...");
			// put appends the file's base name to remoteDir.
			ftp.put(file, remoteDir, "binary");
			ftp.lastError(error);
			// A failed file is reported, and the loop goes on with the next file.
			if (error[0] == 1)
			{
				ftp.status(status);
				warnings.addElement("Warning: Could not transfer '" + file + "' to '" + remoteDir + "': " + status[0]);
			}
		}
		ftp.disconnect();
	}

	private static void status(GXStatusBar statusBar, String message)
	{
		if (statusBar != null)
			statusBar.setStatusPanelText(0, message);
	}
}

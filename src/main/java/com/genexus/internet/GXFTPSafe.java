/*
 * Wraps an Apache Commons Net FTPClient so that every public call ends in done or failed, which
 * set lastError and status instead of throwing. Callers must read the outcome right after each
 * call, because the next call overwrites both. connect must succeed before put, get or mkdir can
 * work; it logs in and switches to passive mode. Transfers use binary unless the mode is "ascii".
 */
package com.genexus.internet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP client that reports failures through lastError (1 after a failed call, 0 after a good one)
 * and status (the server's last reply or the error text) instead of throwing. A host written as
 * "name:port" connects to that port.
 */
public class GXFTPSafe
{
	private FTPClient client = new FTPClient();
	private int lastError = 0;
	private String status = "";

	public void connect(String host, String user, String password)
	{
		try
		{
			// An earlier session is dropped first, so one instance can connect again or to another
			// host.
			if (client.isConnected())
				client.disconnect();
			// lastIndexOf splits "host:2121" at the final colon; a port that is not a number
			// throws NumberFormatException, which propagates out of connect.
			int colon = host.lastIndexOf(':');
			if (colon == -1)
				client.connect(host);
			else
				client.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
			// The greeting reply and the login must both succeed; on failure, the reply text is
			// stored in status before the session is dropped.
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password))
			{
				failed();
				client.disconnect();
				return;
			}
			client.enterLocalPassiveMode();
			done(true);
		}
		catch (IOException e)
		{
			failed(e);
		}
	}

	/**
	 * Sends the local file into the remote folder, under its own name.
	 */
	public void put(String localFile, String remoteDir, String mode)
	{
		String name = new File(localFile).getName();
		// Adds a slash only when needed: ("dir", "a/f.zip") gives "dir/f.zip", and ("", "a/f.zip")
		// gives "f.zip" in the login folder.
		String remote = remoteDir.length() == 0 || remoteDir.endsWith("/") ? remoteDir + name : remoteDir + "/" + name;
		try
		{
			InputStream in = new FileInputStream(localFile);
			try
			{
				// Short-circuit evaluation means storeFile is not tried when the mode cannot be
				// set.
				done(setMode(mode) && client.storeFile(remote, in));
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			failed(e);
		}
	}

	/**
	 * Fetches the remote file into the local folder, under its own name.
	 */
	public void get(String remoteFile, String localDir, String mode)
	{
		// The local name is the part after the last slash, so "pub/x.zip" fetched into "tmp"
		// becomes tmp/x.zip.
		File local = new File(localDir, remoteFile.substring(remoteFile.lastIndexOf('/') + 1));
		try
		{
			OutputStream out = new FileOutputStream(local);
			boolean ok;
			try
			{
				ok = setMode(mode) && client.retrieveFile(remoteFile, out);
			}
			finally
			{
				out.close();
			}
			// A failed download leaves no partial file behind.
			if (!ok)
				local.delete();
			done(ok);
		}
		catch (IOException e)
		{
			failed(e);
		}
	}

	public void mkdir(String path)
	{
		try
		{
			done(client.makeDirectory(path));
		}
		catch (IOException e)
		{
			failed(e);
		}
	}

	public void disconnect()
	{
		try
		{
			// Calling this when not connected still counts as success.
			if (client.isConnected())
			{
				client.logout();
				client.disconnect();
			}
			done(true);
		}
		catch (IOException e)
		{
			failed(e);
		}
	}

	public void status(String[] status)
	{
		status[0] = this.status;
	}

	public void lastError(int[] error)
	{
		error[0] = lastError;
	}

	private boolean setMode(String mode) throws IOException
	{
		return client.setFileType(mode.equalsIgnoreCase("ascii") ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
	}

	private void done(boolean ok)
	{
		if (ok)
		{
			lastError = 0;
			// Keeps the server's last reply, trimmed, or "" when there is none.
			status = client.getReplyString() == null ? "" : client.getReplyString().trim();
		}
		else
			failed();
	}

	private void failed()
	{
		lastError = 1;
		// Falls back to "FTP error" when the server sent no reply.
		status = client.getReplyString() == null ? "FTP error" : client.getReplyString().trim();
	}

	private void failed(IOException e)
	{
		lastError = 1;
		// The exception text replaces the server reply.
		status = e.toString();
	}
}

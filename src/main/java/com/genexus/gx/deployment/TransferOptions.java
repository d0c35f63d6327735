/*
 * Reads a location's seven transfer settings from its INI section once, in the constructor, and
 * supplies a default for each missing key; after that the values are only read through getters.
 * saveINI writes all seven back to the same section of the same IniFile object.
 */
package com.genexus.gx.deployment;

import com.genexus.util.IniFile;

/**
 * Where a location's files go, kept in the location's section of the deployment INI file:
 * TransferFiles (1 to transfer), TransferType ("C" copies to a folder of this machine, anything
 * else sends by FTP), TargetDir, FTPHost, FTPUser, FTPPassword, and LocationFileName (the name of
 * the location's class list, empty for the default).
 */
public class TransferOptions
{
	private IniFile ini;
	private String location;
	private int transferFiles;
	private String transferType;
	private String targetDir;
	private String ftpHost;
	private String ftpUser;
	private String ftpPassword;
	private String locationFileName;

	public TransferOptions(IniFile ini, String location)
	{
		this.ini = ini;
		this.location = location;
		// Trimmed before parsing, so " 1" reads as 1; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException out of the constructor, and the default 0 means no transfer.
		transferFiles = Integer.parseInt(ini.getProperty(location, "TransferFiles", "0").trim());
		// Defaults to "C", a copy to a local folder.
		transferType = ini.getProperty(location, "TransferType", "C");
		targetDir = ini.getProperty(location, "TargetDir", "");
		ftpHost = ini.getProperty(location, "FTPHost", "");
		ftpUser = ini.getProperty(location, "FTPUser", "");
		ftpPassword = ini.getProperty(location, "FTPPassword", "");
		locationFileName = ini.getProperty(location, "LocationFileName", "");
	}

	public int getTransferFiles()
	{
		return transferFiles;
	}

	public String getTransferType()
	{
		return transferType;
	}

	public String getTargetDir()
	{
		return targetDir;
	}

	public String getFTPHost()
	{
		return ftpHost;
	}

	public String getFTPUser()
	{
		return ftpUser;
	}

	public String getFTPPassword()
	{
		return ftpPassword;
	}

	public String getLocationFileName()
	{
		return locationFileName;
	}

	/**
	 * Writes each field under the same key the constructor reads, so loading and then saving
	 * leaves the values unchanged, except that missing keys are written with their defaults.
	 */
	void saveINI()
	{
		ini.setProperty(location, "TransferFiles", (long) transferFiles);
		ini.setProperty(location, "TransferType", transferType);
		ini.setProperty(location, "TargetDir", targetDir);
		ini.setProperty(location, "FTPHost", ftpHost);
		ini.setProperty(location, "FTPUser", ftpUser);
		ini.setProperty(location, "FTPPassword", ftpPassword);
		ini.setProperty(location, "LocationFileName", locationFileName);
	}
}

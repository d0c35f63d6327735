package com.genexus.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings kept in ini files. The encryption file holds key=value lines; its SiteKey line is the
 * site key.
 */
public class IniFile
{
	private Properties encryption = new Properties();

	public IniFile()
	{
	}

	public void setEncryptionStream(InputStream stream) throws IOException
	{
		encryption.load(stream);
	}

	/**
	 * null when the encryption file holds no site key.
	 */
	public String getSiteKey()
	{
		String key = encryption.getProperty("SiteKey");
		return key == null ? null : key.trim();
	}
}

package com.genexus.util;

import com.genexus.gx.deployment.OrderedParseINI;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Settings kept in ini files of "[section]" headers and "key=value" lines, read and written as
 * OrderedParseINI does. A file that does not exist reads as empty, so every property takes its
 * default. The encryption file holds key=value lines; its SiteKey line is the site key.
 */
public class IniFile extends OrderedParseINI
{
	private Properties encryption = new Properties();
	private String path;

	public IniFile()
	{
	}

	public IniFile(String path)
	{
		this.path = path;
		try
		{
			InputStream in = new FileInputStream(path);
			try
			{
				load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
		}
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

	/**
	 * The items of a list kept as numbered keys: key1, key2 ... up to the first one missing.
	 */
	public Vector getPropertyList(String section, String key)
	{
		Vector list = new Vector();
		String value;
		while ((value = getProperty(section, key + (list.size() + 1), null)) != null)
			list.addElement(value);
		return list;
	}

	public void setPropertyList(String section, String key, Vector list)
	{
		for (int i = 1; removeProperty(section, key + i); i++)
			;
		for (int i = 0; i < list.size(); i++)
			setProperty(section, key + (i + 1), list.elementAt(i).toString());
	}

	public void setProperty(String section, String key, long value)
	{
		setProperty(section, key, Long.toString(value));
	}

	/**
	 * Writes the settings back to the file they were read from.
	 */
	public void save()
	{
		try
		{
			OutputStream out = new FileOutputStream(path);
			try
			{
				save(out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			System.err.println("Cannot write " + path + ": " + e);
		}
	}
}

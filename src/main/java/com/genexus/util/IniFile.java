package com.genexus.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Settings kept in ini files of "[section]" headers and "key=value" lines. A file that does not
 * exist reads as empty, so every property takes its default. The encryption file holds key=value
 * lines; its SiteKey line is the site key.
 */
public class IniFile
{
	private Hashtable sections = new Hashtable();
	private Properties encryption = new Properties();

	public IniFile()
	{
	}

	public IniFile(String path)
	{
		this.path = path;
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(path));
			Hashtable section = getSection("");
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int pos = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
					section = getSection(line.substring(1, line.length() - 1).trim());
				else if (pos > 0)
					section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
			reader.close();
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

	public String getProperty(String section, String key, String defaultValue)
	{
		String value = (String) getSection(section).get(key);
		return value == null ? defaultValue : value;
	}

	private Hashtable getSection(String name)
	{
		Hashtable section = (Hashtable) sections.get(name);
		if (section == null)
			sections.put(name, section = new Hashtable());
		return section;
	}

	private String path;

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
		Hashtable values = getSection(section);
		for (int i = 1; values.remove(key + i) != null; i++)
			;
		for (int i = 0; i < list.size(); i++)
			values.put(key + (i + 1), list.elementAt(i).toString());
	}

	public void setProperty(String section, String key, String value)
	{
		getSection(section).put(key, value);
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
			PrintWriter writer = new PrintWriter(new FileWriter(path));
			for (Enumeration names = sections.keys(); names.hasMoreElements(); )
			{
				String name = (String) names.nextElement();
				Hashtable section = (Hashtable) sections.get(name);
				if (name.length() > 0)
					writer.println("[" + name + "]");
				for (Enumeration keys = section.keys(); keys.hasMoreElements(); )
				{
					String key = (String) keys.nextElement();
					writer.println(key + "=" + section.get(key));
				}
			}
			writer.close();
		}
		catch (IOException e)
		{
			System.err.println("Cannot write " + path + ": " + e);
		}
	}
}

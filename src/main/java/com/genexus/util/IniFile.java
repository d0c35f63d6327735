package com.genexus.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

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
}

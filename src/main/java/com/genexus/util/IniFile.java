package com.genexus.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * An INI file of "[section]" headers and "key=value" lines. A file that does not exist reads as
 * empty, so every property takes its default.
 */
public class IniFile
{
	private Hashtable sections = new Hashtable();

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

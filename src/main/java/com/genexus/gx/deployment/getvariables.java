/*
 * Gives static access to one IniFile, opened when the class is first used, with helpers that turn
 * its values into numbers or into comma-split lists.
 */
package com.genexus.gx.deployment;

import com.genexus.util.IniFile;

import java.util.Vector;

/**
 * The deployment settings, read from the deployment INI file in the working directory.
 */
public class getvariables
{
	/**
	 * Shared by every caller and loaded once, from the default INI file name.
	 */
	public static IniFile ini = new IniFile(DeploymentUtil.getDefaultINIFileName());

	/**
	 * The setting as a number; an absent or blank one gives defaultValue.
	 */
	public static byte getByteProperty(String section, String key, int defaultValue)
	{
		String value = ini.getProperty(section, key, "").trim();
		// A non-numeric value throws NumberFormatException; a value outside byte range wraps, so
		// 200 gives -56.
		return (byte) (value.length() == 0 ? defaultValue : Integer.parseInt(value));
	}

	public static String getStringProperty(String section, String key, String defaultValue)
	{
		return ini.getProperty(section, key, defaultValue);
	}

	/**
	 * The items of a list setting, each split at its commas into trimmed fields: "a.jar" gives
	 * {"a.jar"}, "WEB-INF/x.txt, x.txt" gives {"WEB-INF/x.txt", "x.txt"}.
	 */
	public static Vector getListProperty(String section, String key)
	{
		Vector items = ini.getPropertyList(section, key);
		Vector list = new Vector();
		for (int i = 0; i < items.size(); i++)
		{
			// A value without commas still gives a one-element array; inner empty fields remain,
			// so "a,,b" gives three fields, but split drops trailing empty ones.
			String[] fields = ((String) items.elementAt(i)).split(",");
			for (int j = 0; j < fields.length; j++)
				fields[j] = fields[j].trim();
			list.addElement(fields);
		}
		return list;
	}
}

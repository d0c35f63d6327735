/*
 * Builds INI values on top of the inherited get and set operations. A list value grows by one item
 * per call, and a general default is written only where nothing is set yet.
 */
package com.genexus.reports;

import com.genexus.gx.deployment.OrderedParseINI;

/**
 * INI reader and writer. It reads and writes the same format as OrderedParseINI, which reads the
 * files written here (Patch.info), and adds list properties built item by item.
 */
public class ParseINI extends OrderedParseINI
{
	public ParseINI()
	{
	}

	/**
	 * Appends item to the separator-delimited list held by the key, e.g. "a" and "b" give "a;b".
	 */
	public void addItemToProperty(String section, String key, String item, String separator)
	{
		String value = getProperty(section, key);
		// No separator is added to an unset or empty value, or to one that already ends with it.
		// So "a;" plus "b" gives "a;b", not "a;;b".
		if (value == null || value.length() == 0 || value.endsWith(separator))
			setProperty(section, key, (value == null ? "" : value) + item);
		else
			setProperty(section, key, value + separator + item);
	}

	public void addItemToGeneralProperty(String key, String item, String separator)
	{
		addItemToProperty("", key, item, separator);
	}

	/**
	 * Sets the general property only when it is not set yet.
	 */
	public void setupGeneralProperty(String key, String value)
	{
		if (getGeneralProperty(key) == null)
			setGeneralProperty(key, value);
	}
}

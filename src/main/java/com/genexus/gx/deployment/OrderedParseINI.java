/*
 * Holds settings as sections of key/value pairs and keeps insertion order for both, so a file read
 * and saved keeps its layout. Blank lines and lines without a separator are not kept. load feeds
 * each parsed line to setProperty, and the getters read values back by section and key. save and
 * saveAsManifest share the write routine, each with its own header, separator and line-end
 * strings. sectionNames, sections and keyOrders always name the same sections, because getSection
 * is the only place that adds one.
 */
package com.genexus.gx.deployment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * INI reader and writer that keeps sections and keys in the order they were read or set. Keys
 * before the first "[section]" line are the general properties. A line holds "key=value" or
 * "key: value", split at the first '=' or ':', so the "name: crc" lines of a CHECKSUM.INF load
 * as general properties. The patch jar carries this class alone, so it uses only java.* classes
 * and has no nested classes.
 */
public class OrderedParseINI
{
	private static final String GENERAL = "";

	/**
	 * Lists sections in the order they were first created; write follows this order.
	 */
	private Vector sectionNames = new Vector();
	private Hashtable sections = new Hashtable();
	/**
	 * Per section, lists keys in the order first set; a key set again keeps its place.
	 */
	private Hashtable keyOrders = new Hashtable();
	private String fileName;

	public OrderedParseINI()
	{
	}

	/**
	 * Reads the file when it is there; save() writes it back.
	 */
	public OrderedParseINI(String fileName) throws IOException
	{
		this.fileName = fileName;
		// A missing file, or a directory of that name, leaves the settings empty but keeps the
		// name, so save creates the file.
		if (new File(fileName).isFile())
		{
			InputStream in = new FileInputStream(fileName);
			try
			{
				load(in);
			}
			finally
			{
				in.close();
			}
		}
	}

	public void load(InputStream in) throws IOException
	{
		// Reads as UTF-8 and leaves the stream open; the callers close it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String section = GENERAL;
		String line;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]"))
			{
				// A repeated header reopens the existing section, and its keys join the earlier
				// ones.
				section = line.substring(1, line.length() - 1).trim();
				getSection(section);
				continue;
			}
			int equal = line.indexOf('=');
			int colon = line.indexOf(':');
			// The earlier of '=' and ':' wins: "a.class: 123" gives key a.class and value 123, and
			// "k=v:w" gives key k and value v:w.
			int pos = (equal == -1 || (colon != -1 && colon < equal)) ? colon : equal;
			// Drops blank lines, lines with no separator and lines that start with one; a repeated
			// key keeps its first position but takes the last value.
			if (pos > 0)
				setProperty(section, line.substring(0, pos).trim(), line.substring(pos + 1).trim());
		}
	}

	/**
	 * Writes the file read by the constructor, making its folder when it is not there yet.
	 */
	public void save() throws IOException
	{
		// The absolute form gives a bare name such as x.ini a parent folder; this needs the
		// file-name constructor, since fileName is otherwise null.
		new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			save(out);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Writes the general properties, then each section, as "key=value" lines in UTF-8. The stream
	 * is flushed, not closed.
	 */
	public void save(OutputStream out) throws IOException
	{
		// Sections come out in the order first created, so the general properties lead only when a
		// general key was set or read before any section.
		write(out, "[", "]", "=", System.getProperty("line.separator"));
	}

	/**
	 * Writes the settings as a JAR manifest: the general keys as the main attributes
	 * ("Key: value"), then each section as an entry headed "Name: section".
	 */
	public void saveAsManifest(OutputStream out) throws IOException
	{
		// CRLF line ends and the blank line after each section follow the manifest format, which
		// separates the main attributes and each entry with an empty line.
		write(out, "Name: ", "", ": ", "\r\n");
	}

	/**
	 * Each section is headed by its name between headerStart and headerEnd, the general
	 * properties have no header, and each section ends with an empty line.
	 */
	private void write(OutputStream out, String headerStart, String headerEnd, String separator, String lineEnd) throws IOException
	{
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
		for (Enumeration en = sectionNames.elements(); en.hasMoreElements(); )
		{
			String section = (String) en.nextElement();
			if (!section.equals(GENERAL))
				writer.print(headerStart + section + headerEnd + lineEnd);
			Hashtable values = (Hashtable) sections.get(section);
			for (Enumeration keys = ((Vector) keyOrders.get(section)).elements(); keys.hasMoreElements(); )
			{
				String key = (String) keys.nextElement();
				writer.print(key + separator + values.get(key) + lineEnd);
			}
			writer.print(lineEnd);
		}
		// Flushed but not closed, since closing the writer would close the caller's stream.
		writer.flush();
	}

	/**
	 * Returns null when the section or the key is absent.
	 */
	public String getProperty(String section, String key)
	{
		Hashtable values = (Hashtable) sections.get(section);
		return values == null ? null : (String) values.get(key);
	}

	public String getProperty(String section, String key, String defaultValue)
	{
		String value = getProperty(section, key);
		return value == null ? defaultValue : value;
	}

	public String getGeneralProperty(String key)
	{
		return getProperty(GENERAL, key);
	}

	public String getGeneralProperty(String key, String defaultValue)
	{
		return getProperty(GENERAL, key, defaultValue);
	}

	/**
	 * "true" in any case is true; any other value is false, and an absent key gives defaultValue.
	 */
	public boolean getBooleanProperty(String section, String key, boolean defaultValue)
	{
		String value = getProperty(section, key);
		// Example: TRUE or true give true, and yes gives false.
		return value == null ? defaultValue : value.equalsIgnoreCase("true");
	}

	public void setProperty(String section, String key, String value)
	{
		Hashtable values = getSection(section);
		if (!values.containsKey(key))
			((Vector) keyOrders.get(section)).addElement(key);
		// Hashtable rejects null, so a null key or value throws NullPointerException.
		values.put(key, value);
	}

	public void setGeneralProperty(String key, String value)
	{
		setProperty(GENERAL, key, value);
	}

	/**
	 * Removes the key and returns its value, or null when it is absent.
	 */
	public String removeProperty(String section, String key)
	{
		Hashtable values = (Hashtable) sections.get(section);
		if (values == null)
			return null;
		((Vector) keyOrders.get(section)).removeElement(key);
		// An absent key leaves the order unchanged and returns null; an emptied section stays and
		// is still written with its header.
		return (String) values.remove(key);
	}

	/**
	 * The position of the key among the general properties, from 0, or defaultValue when absent.
	 */
	public int getGeneralPropertyLocation(String key, int defaultValue)
	{
		Vector keys = (Vector) keyOrders.get(GENERAL);
		// Example: general keys a, b, c give 2 for c.
		int location = keys == null ? -1 : keys.indexOf(key);
		return location == -1 ? defaultValue : location;
	}

	/**
	 * Splits a list such as "a;b;" into its trimmed, non-empty items. A null line, as for an absent
	 * property, gives an empty Vector.
	 */
	public static Vector parseLine(String line, String separator)
	{
		Vector items = new Vector();
		if (line == null)
			return items;
		// Each character of separator is a delimiter, and runs of delimiters yield no token: "a;
		// b;;c" with ";" gives a, b and c.
		StringTokenizer tokens = new StringTokenizer(line, separator);
		while (tokens.hasMoreTokens())
		{
			String item = tokens.nextToken().trim();
			if (item.length() > 0)
				items.addElement(item);
		}
		return items;
	}

	private Hashtable getSection(String section)
	{
		Hashtable values = (Hashtable) sections.get(section);
		if (values == null)
		{
			values = new Hashtable();
			sections.put(section, values);
			keyOrders.put(section, new Vector());
			sectionNames.addElement(section);
		}
		return values;
	}
}

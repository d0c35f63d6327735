/*
 * Loads one Properties table at construction. Both getMessage forms look keys up there and fall
 * back to the key itself; the argument form then applies MessageFormat.
 */
package com.genexus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The messages shown to the user, read from messages.properties beside this class. A key with no
 * message is returned as it is.
 */
public class Messages
{
	private Properties messages = new Properties();

	/**
	 * Package-private, so instances are made within this package, as Application.getClientMessages
	 * does.
	 */
	Messages()
	{
		try (InputStream in = Messages.class.getResourceAsStream("messages.properties"))
		{
			messages.load(in);
		}
		catch (IOException e)
		{
			// After a read error the table may be empty or partial, and missing keys echo back.
			System.err.println("Can't read messages.properties: " + e);
		}
	}

	public String getMessage(String key)
	{
		return messages.getProperty(key, key);
	}

	/**
	 * The text of key with {0}, {1} ... replaced by the arguments.
	 */
	public String getMessage(String key, Object[] args)
	{
		// Example: "Hello {0}" with {"World"} gives "Hello World". A single quote in the text
		// starts quoting, so a literal apostrophe must be written twice.
		return java.text.MessageFormat.format(getMessage(key), args);
	}
}

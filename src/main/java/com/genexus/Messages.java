package com.genexus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Texts shown to the user, by key, read from a properties file on the class path. An unknown
 * key gives the key itself.
 */
public class Messages
{
	private Properties messages = new Properties();

	public Messages(String resource)
	{
		InputStream in = Messages.class.getClassLoader().getResourceAsStream(resource);
		if (in != null)
		{
			try
			{
				messages.load(in);
				in.close();
			}
			catch (IOException e)
			{
				System.err.println("Can't read " + resource + ": " + e);
			}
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
		return java.text.MessageFormat.format(getMessage(key), args);
	}
}

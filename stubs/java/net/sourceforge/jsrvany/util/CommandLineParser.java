package net.sourceforge.jsrvany.util;

import java.util.Hashtable;

/**
 * Stand-in for the service host's command line parser: reads "-name value" pairs.
 */
public class CommandLineParser
{
	private Hashtable options = new Hashtable();

	public CommandLineParser(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (!args[i].startsWith("-") || i + 1 == args.length)
			{
				throw new IllegalArgumentException("Expected -name value at: " + args[i]);
			}
			options.put(args[i], args[++i]);
		}
	}

	/** The value given after the name, or null when it was not given. */
	public String get(String name)
	{
		return (String) options.get(name);
	}
}

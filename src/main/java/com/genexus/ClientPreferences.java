package com.genexus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The client settings of a model, read from the "KEY=value" lines of client.cfg.
 */
public class ClientPreferences
{
	private Properties properties = new Properties();

	public ClientPreferences(Class gxcfg)
	{
		try
		{
			InputStream in = gxcfg.getResourceAsStream("client.cfg");
			properties.load(in);
			in.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public int getMODEL_NUM()
	{
		return Integer.parseInt(properties.getProperty("MODEL_NUM").trim());
	}

	public int getGENERATOR_NUM()
	{
		return Integer.parseInt(properties.getProperty("GENERATOR_NUM").trim());
	}

	public int getREMOTE_CALLS()
	{
		return Integer.parseInt(properties.getProperty("REMOTE_CALLS").trim());
	}

	public String getPACKAGE()
	{
		return properties.getProperty("PACKAGE").trim();
	}
}

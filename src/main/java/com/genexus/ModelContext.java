package com.genexus;

/**
 * The context a generated program runs in, made for the class of its package.
 */
public class ModelContext
{
	private Class packageClass;
	private ClientPreferences clientPreferences;

	public ModelContext(Class packageClass)
	{
		this.packageClass = packageClass;
	}

	public synchronized ClientPreferences getClientPreferences()
	{
		if (clientPreferences == null)
		{
			clientPreferences = new ClientPreferences();
		}
		return clientPreferences;
	}
}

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

	/**
	 * The context of the running application.
	 */
	public static ModelContext getModelContext()
	{
		return Application.getClientContext();
	}

	/**
	 * The user that the data store dataStore connects as for the handle, as its settings
	 * (dataStore_USER) give it.
	 */
	public String getUserId(String key, int remoteHandle, String dataStore)
	{
		return getClientPreferences().getProperty(dataStore + "_USER", "");
	}
}

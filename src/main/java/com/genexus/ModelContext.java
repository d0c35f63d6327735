/*
 * Binds a configuration class to lazily loaded ClientPreferences, an optional HttpContext set by
 * the caller, and one SessionInstances. The package name and the user lookup both come from that
 * class or its preferences.
 */
package com.genexus;

import com.genexus.internet.HttpContext;

/**
 * The context a program runs in, made for the configuration class of its package.
 */
public class ModelContext
{
	private Class packageClass;
	private ClientPreferences clientPreferences;
	private HttpContext httpContext;
	private SessionInstances sessionInstances = new SessionInstances();

	public ModelContext(Class packageClass)
	{
		this.packageClass = packageClass;
	}

	public synchronized ClientPreferences getClientPreferences()
	{
		// Synchronized so concurrent first calls share one preferences object; it is read once and
		// never reloaded.
		if (clientPreferences == null)
		{
			clientPreferences = new ClientPreferences(packageClass);
		}
		return clientPreferences;
	}

	public Class getPackageClass()
	{
		return packageClass;
	}

	public void setHttpContext(HttpContext httpContext)
	{
		this.httpContext = httpContext;
	}

	public HttpContext getHttpContext()
	{
		return httpContext;
	}

	public SessionInstances getSessionInstances()
	{
		return sessionInstances;
	}

	/**
	 * The package of the application's classes followed by a dot, or "" for the default package.
	 */
	public String getPackageName()
	{
		String name = packageClass.getName();
		// Example: in "com.app.Cfg" the last dot is at 7, giving "com.app."; a class name with no
		// dot gives substring(0, 0), the empty string.
		return name.substring(0, name.lastIndexOf('.') + 1);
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
		// key and remoteHandle are not used. dataStore "DEFAULT" reads DEFAULT_USER, and an absent
		// setting gives "".
		return getClientPreferences().getProperty(dataStore + "_USER", "");
	}
}

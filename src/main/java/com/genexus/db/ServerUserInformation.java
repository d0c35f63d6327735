/*
 * Adds to a data layer user what the application server knows of the client: protocol, address,
 * user id, last access time and a table of string properties.
 */
package com.genexus.db;

import com.genexus.LocalUtil;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A client of the application server: where it calls from, its local formats and the properties
 * it set.
 */
public class ServerUserInformation extends UserInformation
{
	private byte protocol;
	private String IP;
	private String serverUserId;
	/**
	 * Starts at creation, so for a client that never calls keepAlive the time counts from when its
	 * handle was made.
	 */
	private long lastAccess = System.currentTimeMillis();
	private Properties properties = new Properties();

	public ServerUserInformation(int handle, Namespace namespace)
	{
		super(handle, namespace);
	}

	public void setProtocol(byte protocol)
	{
		this.protocol = protocol;
	}

	public void setIP(String IP)
	{
		this.IP = IP;
	}

	public void setServerUserId(String serverUserId)
	{
		this.serverUserId = serverUserId;
	}

	/**
	 * The client is alive: it was heard from now.
	 */
	void keepAlive()
	{
		lastAccess = System.currentTimeMillis();
	}

	public void setLocalUtil(char mode, String calendar, String language, int firstDayOfWeek, String country)
	{
		setLocalUtil(new LocalUtil(mode, calendar, language, firstDayOfWeek, country));
	}

	public void setProperty(String key, String value)
	{
		// Properties is a Hashtable, so a null key or value throws a NullPointerException.
		properties.setProperty(key, value);
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	/**
	 * The keys of the properties.
	 */
	public Enumeration getProperties()
	{
		// Returns the keys only; read each value with getProperty.
		return properties.keys();
	}
}

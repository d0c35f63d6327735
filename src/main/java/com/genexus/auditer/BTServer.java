/*
 * Holds a server's name, type and address; only the name can change after construction.
 */
package com.genexus.auditer;

import com.genexus.Application;

/**
 * The server an audited request runs on.
 */
public class BTServer
{
	private String _name;
	private String _type;
	private String _address;

	/**
	 * A server of this JVM: its type is "Java" and its address the local host's.
	 */
	public BTServer()
	{
		// The address is resolved once, here, falling back to the loopback address; the name stays
		// null until setName is called.
		this(null, "Java", Application.getServerIP());
	}

	public BTServer(String name, String type, String address)
	{
		_name = name;
		_type = type;
		_address = address;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getType()
	{
		return _type;
	}

	public String getAddress()
	{
		return _address;
	}
}

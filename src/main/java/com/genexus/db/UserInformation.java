package com.genexus.db;

/**
 * What a connection manager knows of one connected user: the namespace it works in.
 */
public class UserInformation
{
	protected Namespace namespace = new Namespace();

	public Namespace getNamespace()
	{
		return namespace;
	}
}

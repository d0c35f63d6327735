package com.genexus;

/**
 * The client program's context: the handle of its connection.
 */
public class ClientContext
{
	private static int handle;

	public static int getHandle()
	{
		return handle;
	}
}

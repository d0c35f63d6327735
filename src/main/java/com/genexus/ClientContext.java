/*
 * Caches the int handle of a user connected for the client context the first time it is asked for.
 */
package com.genexus;

/**
 * The client program's context: the handle of its connection.
 */
public class ClientContext
{
	private static int handle;

	/**
	 * The first call connects the client context's user and keeps its handle.
	 */
	public static synchronized int getHandle()
	{
		// 0 means no handle yet; the new user is requested with -1 through GXObjectHelper.
		if (handle == 0)
			handle = GXObjectHelper.getUserInformation(Application.getClientContext(), -1).getHandle();
		return handle;
	}
}

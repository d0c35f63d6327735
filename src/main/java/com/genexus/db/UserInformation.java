package com.genexus.db;

import com.genexus.LocalUtil;

/**
 * One user of the data layer, known by its handle, with its namespace and local formats.
 */
public class UserInformation
{
	private int handle;
	private Namespace namespace;
	private LocalUtil localUtil = new LocalUtil();
	private boolean autoDisconnect = true;
	private boolean handleRemoved;

	public UserInformation(int handle, Namespace namespace)
	{
		this.handle = handle;
		this.namespace = namespace;
	}

	public int getHandle()
	{
		return handle;
	}

	public LocalUtil getLocalUtil()
	{
		return localUtil;
	}

	/**
	 * With auto disconnect off the connections stay open until the handle is disconnected.
	 */
	public void setAutoDisconnect(boolean autoDisconnect)
	{
		this.autoDisconnect = autoDisconnect;
	}

	/**
	 * True once the handle has been disconnected.
	 */
	public boolean getHandleRemoved()
	{
		return handleRemoved;
	}

	void setHandleRemoved()
	{
		handleRemoved = true;
	}
}

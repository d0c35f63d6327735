/*
 * A checked exception with a message and an optional SQLException cause; the context and handle
 * arguments are accepted but not kept.
 */
package com.genexus;

import java.sql.SQLException;

/**
 * A data store operation of a handle that failed; the SQLException, when there is one, is the cause.
 */
public class GXDBException extends Exception
{
	public GXDBException(ModelContext context, int handle, String message)
	{
		super(message);
	}

	public GXDBException(ModelContext context, int handle, String message, SQLException e)
	{
		super(message, e);
	}
}

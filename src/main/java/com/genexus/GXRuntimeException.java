package com.genexus;

/**
 * An unchecked wrapper of an exception the runtime can not handle.
 */
public class GXRuntimeException extends RuntimeException
{
	public GXRuntimeException(Throwable cause)
	{
		super(cause);
	}
}

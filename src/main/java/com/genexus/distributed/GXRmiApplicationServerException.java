/*
 * Final checked exception that carries only a message string.
 */
package com.genexus.distributed;

public final class GXRmiApplicationServerException extends Exception
{
	public GXRmiApplicationServerException(String sMsg)
	{
		super(sMsg);
	}
}

/*
 * An IOException carrying only a message, for Web Start errors.
 */
package com.genexus.gx.deployment;

import java.io.IOException;

final class GXWSException extends IOException 
{
	public GXWSException(String message)
	{
		super(message);
	}
}

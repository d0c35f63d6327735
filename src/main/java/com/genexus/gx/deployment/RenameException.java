/*
 * Carries, besides the message, the path of the finished archive and the destination it should
 * have replaced, so a handler can report both paths.
 */
package com.genexus.gx.deployment;

/**
 * A finished archive could not be renamed over its destination, for example because the
 * destination is in use.
 */
public class RenameException extends Exception
{
	private String source;
	private String dest;

	public RenameException (final String message, final String source, final String dest)
	{
		super (message);
		this.source = source;
		this.dest = dest;
	}

	public String getSource ()
	{
		return source;
	}

	public String getDest ()
	{
		return dest;
	}
}

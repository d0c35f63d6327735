/*
 * Encodes page text as UTF-8 bytes and writes it to the stream; setOutputStream must run before
 * writeText or flushStream. I/O errors are rethrown as RuntimeException with only the message, so
 * callers need no throws clause.
 */
package com.genexus.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What a web object writes its page through. Without a request (static generation) the page goes
 * to the stream set with setOutputStream; HttpContextWeb sends it to the servlet response.
 */
public class HttpContext
{
	protected OutputStream out;
	/**
	 * Stored for subclasses; writeText here ignores it.
	 */
	protected boolean compression;

	public void setCompression(boolean compression)
	{
		this.compression = compression;
	}

	public void setOutputStream(OutputStream out)
	{
		this.out = out;
	}

	/**
	 * Request parameters exist only for a request; here there is none.
	 */
	public String getParameter(String name)
	{
		return null;
	}

	public void writeText(String text)
	{
		try
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	public void flushStream()
	{
		try
		{
			out.flush();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
}

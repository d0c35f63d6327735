/*
 * Writes through a DataOutputStream over an in-memory buffer, so each int is four big-endian
 * bytes. toByteArray can be called at any time to take what was written so far.
 */
package com.genexus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Packs parameters into the byte buffers that client and application server exchange;
 * GXParameterUnpacker reads them back in the same order. A string is its UTF-8 length as an int
 * (-1 for null) followed by its bytes.
 */
public class GXParameterPacker
{
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private DataOutputStream out = new DataOutputStream(bytes);

	public void writeByte(byte value)
	{
		try
		{
			out.writeByte(value);
		}
		catch (IOException e)
		{
			// ByteArrayOutputStream does not throw IOException, so this only satisfies the checked
			// signature.
			throw new InternalError(e.toString());
		}
	}

	public void writeInt(int value)
	{
		try
		{
			out.writeInt(value);
		}
		catch (IOException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public void writeString(String value)
	{
		try
		{
			if (value == null)
			{
				out.writeInt(-1);
				return;
			}
			// The prefix counts UTF-8 bytes, not chars: "añ" is written as the int 3 followed by
			// three bytes.
			byte[] text = value.getBytes(StandardCharsets.UTF_8);
			out.writeInt(text.length);
			out.write(text);
		}
		catch (IOException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public byte[] toByteArray()
	{
		return bytes.toByteArray();
	}
}

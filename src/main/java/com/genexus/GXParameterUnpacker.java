/*
 * Mirrors GXParameterPacker over a fixed byte array. Each read consumes from the front, and every
 * IOException becomes IllegalArgumentException, so callers need no checked handling. Reads must
 * follow the writer's order and types, because nothing in the buffer marks them.
 */
package com.genexus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the parameters that GXParameterPacker packed, in the order they were written. Reading past
 * the end of the buffer throws IllegalArgumentException.
 */
public class GXParameterUnpacker
{
	private ByteArrayInputStream bytes;
	private DataInputStream in;

	public GXParameterUnpacker(byte[] buffer)
	{
		bytes = new ByteArrayInputStream(buffer);
		in = new DataInputStream(bytes);
	}

	public boolean eof()
	{
		// DataInputStream does not read ahead, so the bytes left in the array are exactly the
		// unread ones; an empty buffer is at eof at once.
		return bytes.available() == 0;
	}

	public byte readByte()
	{
		try
		{
			return in.readByte();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Truncated parameter buffer");
		}
	}

	public char readChar()
	{
		try
		{
			// Reads two bytes, big-endian, as DataOutputStream.writeChar writes them.
			return in.readChar();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Truncated parameter buffer");
		}
	}

	public int readInt()
	{
		try
		{
			return in.readInt();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Truncated parameter buffer");
		}
	}

	public String readString()
	{
		try
		{
			int length = in.readInt();
			if (length == -1)
			{
				return null;
			}
			byte[] text = new byte[length];
			// A length larger than what remains reaches the end of the array and is reported as
			// truncation.
			in.readFully(text);
			return new String(text, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			// The IOException itself is not kept as the cause.
			throw new IllegalArgumentException("Truncated parameter buffer");
		}
	}
}

/*
 * Collects bytes into a growable array, with _len counting the bytes in use; the array is only
 * ever replaced by a larger one. The request and response wrappers append to it as body bytes pass
 * through, and getBytes hands out a copy of the filled part.
 */
package com.genexus.profiler.request;

public class ByteBuffer
{
	private static final int SIZE_INCR = 1024;
	private byte[] _buf;
	private int _len;
	
	public ByteBuffer()
	{
		this(SIZE_INCR);
	}
	
	public ByteBuffer(int initialSize)
	{
		_buf = new byte[initialSize];
		_len = 0;
	}	
	
	private void ensureBufFor(int numNewBytes)
	{
		if (_len + numNewBytes >= _buf.length)
		{
			int newLength =_buf.length;
			// Grows in 1024-byte steps until the new bytes fit: with 1000 used of 1024 and 100
			// more coming, 1024 becomes 2048.
			while (newLength < _len + numNewBytes)
			{
				newLength += SIZE_INCR;
			}
			byte[] newBuf = new byte[newLength];
			System.arraycopy(_buf, 0, newBuf, 0, _buf.length);
			_buf = newBuf;
		}
	}
	
	public void addByte(byte b)
	{
		ensureBufFor(1);
		_buf[_len++] = b;
	}
	
	public void addBytes(byte[] b)
	{
		if (b != null && b.length > 0)
		{
			ensureBufFor(b.length);
			System.arraycopy(b, 0, _buf, _len, b.length);
			_len = _len + b.length;
		}
	}
	
	public void addBytes(byte[] b, int offset, int realLength)
	{
		// Invalid ranges are ignored without error; a non-positive length, such as the -1 a stream
		// read returns at its end, adds nothing.
		if (b != null && offset >= 0 && realLength > 0 && b.length >= 
			offset + realLength)
		{
			ensureBufFor(realLength);
			System.arraycopy(b, offset, _buf, _len, realLength);
			_len = _len + realLength;
		}
	}
	
	public byte[] getBytes()
	{
		byte[] result = new byte[_len];
		System.arraycopy(_buf, 0, result, 0, _len);
		return result;
	}
	
	public void resetTo(int length)
	{
		if (length < _len)
		{
			_len = length;
		}
	}
	
}

/*
 * Replaces the request's input stream and reader so that every byte the application reads from the
 * body is also appended to a shared ByteBuffer, which RequestInfo exposes as the request content.
 * Each getInputStream call builds a new recording stream, while getReader builds one reader on
 * first use and returns it after that. mark and reset keep the buffer in step with the stream.
 */
package com.genexus.profiler.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class RequestWrapper extends HttpServletRequestWrapper 
{
	private ByteBuffer _buffer;
	private BufferedReader _reader;
	
	public RequestWrapper(HttpServletRequest wrappedRequest, ByteBuffer buffer)
	{
		super(wrappedRequest);
		_buffer = buffer;
	}
	
	public ServletInputStream getInputStream() throws IOException
	{
		return new WrappedServletInputStream();
	}
	
	public BufferedReader getReader() throws IOException 
	{
		// Decodes with the request's character encoding, or ISO-8859-1 when none is set, as the
		// container's reader does.
		if (_reader == null)
			_reader = new BufferedReader(new InputStreamReader(getInputStream(),
				getCharacterEncoding() == null ? "ISO-8859-1" : getCharacterEncoding()));
		return _reader;
	}
	
	private class WrappedServletInputStream extends ServletInputStream
	{
		private ServletInputStream _wrapped;
		private int _lastMarked;
		
		public WrappedServletInputStream() throws IOException
		{
			_lastMarked = -1;
			// getRequest returns the wrapped request, so this reads the container's stream rather
			// than calling back into this wrapper.
			_wrapped = getRequest().getInputStream();
		}
		
		public int read() throws IOException
		{
			int result = _wrapped.read();
			// -1 signals end of stream and is not a data byte
			if (result >= 0)
			{
				_buffer.addByte((byte)result);
			}
			return result;
		}
		
		public int read(byte[] b) throws IOException
		{
			int result = _wrapped.read(b);
			// At end of stream result is -1, which addBytes ignores as a non-positive length.
			_buffer.addBytes(b, 0, result);
			return result;
		}
		
		public int read(byte[] b, int off, int len) throws IOException
		{
			int result = _wrapped.read(b, off, len);
			_buffer.addBytes(b, off, result);
			return result;
		}
		
		public long skip(long len) throws IOException
		{
			// Skipped bytes bypass the buffer, so they never appear in the recorded content.
			return _wrapped.skip(len);
		}
		
		public int available() throws IOException
		{
			return _wrapped.available();
		}
		
		public void close() throws IOException
		{
			_wrapped.close();
		}
		
		public boolean markSupported()
		{
			return _wrapped.markSupported();
		}
		
		public void reset() throws IOException
		{
			// Example: after 10 bytes are read, mark sets _lastMarked to 10, and 5 more reads make
			// 15 recorded; reset cuts the record back to 10, so rereading those 5 records them
			// once.
			if (_wrapped.markSupported() && _lastMarked >= 0)
			{
				_buffer.resetTo(_lastMarked);
			}
			_wrapped.reset();
		}
		
		public void mark(int readlimit)
		{
			_lastMarked = _buffer.getBytes().length;
			_wrapped.mark(readlimit);
		}
	}
}

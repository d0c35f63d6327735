/*
 * Tees the application's response output: bytes written through getOutputStream or getWriter go to
 * the container's stream and are also appended to the shared ByteBuffer. Its metadata setters are
 * mirrored into the ResponseInfo. ProfilerFilter calls flushBuffer after the chain so text still
 * buffered in the writer reaches both.
 */
package com.genexus.profiler.request;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ResponseWrapper extends HttpServletResponseWrapper
{
	private ResponseInfo _info;
	private ByteBuffer _buffer;
	private PrintWriter _writer;
	
	public ResponseWrapper(HttpServletResponse response, ResponseInfo info, ByteBuffer buffer)
	{
		super(response);
		_info = info;
		_buffer = buffer;
	}
	
	public void setCharacterEncoding(String encoding)
	{
		super.setCharacterEncoding(encoding);
		_info.setCharacterEncoding(encoding);
	}
	
	public void setContentType(String contentType)
	{
		super.setContentType(contentType);
		_info.setContentType(contentType);
		// Re-reads the encoding because a content type such as text/html; charset=UTF-8 also sets
		// the response's character encoding.
		_info.setCharacterEncoding(getCharacterEncoding());
	}
	
	public void setLocale(Locale locale)
	{
		super.setLocale(locale);
		_info.setLocale(locale);
	}
	
	public ServletOutputStream getOutputStream() throws IOException
	{
		return new WrappedServletOutputStream();
	}
	
	public PrintWriter getWriter() throws IOException
	{
		// The writer encodes with the response's character encoding, as the container's would.
		if (_writer == null)
			_writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		return _writer;
	}
	
	public void flushBuffer() throws IOException
	{
		// The writer holds characters until flushed, so without this the buffer would lack the
		// writer's latest output.
		if (_writer != null)
			_writer.flush();
		super.flushBuffer();
	}
	
	private class WrappedServletOutputStream extends ServletOutputStream
	{
		private ServletOutputStream _wrapped;
		
		public WrappedServletOutputStream() throws IOException
		{
			_wrapped = getResponse().getOutputStream();
		}
		
		public void write(byte[] b, int off, int len) throws IOException
		{
			_wrapped.write(b, off, len);
			// The bytes are recorded only after the real write succeeds; if it throws, they are
			// not captured.
			_buffer.addBytes(b, off, len);
		}
	
		public void write(byte[] b) throws IOException
		{
			_wrapped.write(b);
			_buffer.addBytes(b);
		}
	
		public void write(int b) throws IOException
		{
			_wrapped.write(b);
			// Only the low 8 bits of b are kept, matching what OutputStream.write(int) writes.
			_buffer.addByte((byte)b);
		}
	
		public void close() throws IOException
		{
			_wrapped.close();
		}
	
		public void flush() throws IOException
		{
			_wrapped.flush();
		}
	}
}

/*
 * Holds a response's character encoding, content type and locale, read at construction and then
 * kept current by ResponseWrapper's setters. It also refers to the ByteBuffer of bytes the
 * application wrote. getContentAsString decodes that buffer, and toString describes the metadata
 * without the body.
 */
package com.genexus.profiler.request;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

public class ResponseInfo
{
	private String _characterEncoding;
	private String _contentType;
	private Locale _locale;
	private ByteBuffer _content;

	public ResponseInfo(HttpServletResponse response, ByteBuffer content)
	{
		setCharacterEncoding(response.getCharacterEncoding());
		setContentType(response.getContentType());
		setLocale(response.getLocale());
		_content = content;
	}
	
	public String getCharacterEncoding()
	{
		return _characterEncoding;
	}
	
	public void setCharacterEncoding(String characterEncoding)
	{
		_characterEncoding = characterEncoding;
	}
	
	public String getContentType()
	{
		return _contentType;
	}
	
	public void setContentType(String contentType)
	{
		_contentType = contentType;
	}
		
	public Locale getLocale()
	{
		return _locale;
	}
	
	public void setLocale(Locale locale)
	{
		_locale = locale;
	}
	
	public byte[] getContent()
	{
		// Returns a copy of everything written so far.
		return _content.getBytes();
	}
	
	public String getContentAsString()
	{
        try
        {
            // A null encoding decodes with the platform default charset; an encoding the JVM does
            // not support makes the method return an empty string, unlike RequestInfo, which falls
            // back to the default.
            return (getCharacterEncoding() == null)? new String(getContent()):
                new String(getContent(), getCharacterEncoding());
        }
        catch(UnsupportedEncodingException ex)
        {
        }
		return "";
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("Response of type '");
		result.append(getContentType());
		result.append("'");
		result.append(" with character encoding '");
		result.append(getCharacterEncoding());
		result.append("' in locale ");
		result.append(getLocale());
		result.append("\n");
		return result.toString();
	}
}

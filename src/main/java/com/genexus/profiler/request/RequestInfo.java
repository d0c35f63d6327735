/*
 * Takes a snapshot of an HTTP request when constructed. Its URL, query string, method, character
 * encoding, headers, parameters and attributes are copied into fields and insertion-ordered maps,
 * so changes the application makes afterwards are not seen. The body works differently: it refers
 * to the ByteBuffer that RequestWrapper fills while the application reads, so getContent and
 * getContentAsString return only what has been read by the time they are called. toString renders
 * the snapshot as indented text.
 */
package com.genexus.profiler.request;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class RequestInfo
{
	private String _requestUrl;
	private String _queryString;
	private String _method;
	private String _characterEncoding;
	/**
	 * LinkedHashMap keeps entries in the order the request listed them, and toString follows that
	 * order.
	 */
	private Map _parameters = new LinkedHashMap();
	private Map _attributes = new LinkedHashMap();
	private Map _headers = new LinkedHashMap();
	private ByteBuffer _content;
	
	public RequestInfo(HttpServletRequest request, ByteBuffer content)
	{
		// getRequestURL leaves out the query string, which is stored separately next.
		setRequestUrl(request.getRequestURL().toString());
		setQuery(request.getQueryString());
		setMethod(request.getMethod());
		setCharacterEncoding(request.getCharacterEncoding());
		
		// Header names come from the container; a name listed twice simply overwrites its earlier
		// entry.
		Enumeration headerEnum = request.getHeaderNames();
		while (headerEnum.hasMoreElements())
		{
			String name = (String)headerEnum.nextElement();
			// getHeader gives only the first value of a repeated header, so other values with the
			// same name are not kept.
			setHeader(name, request.getHeader(name));
		}
		
		// A request with a typed body (a form post) keeps no parameters: reading them would consume
		// the body and fix its encoding before the application runs. Its query string and the body
		// the application reads are kept.
		Enumeration paramEnum = (request.getContentType() == null)? request.getParameterNames():
			Collections.emptyEnumeration();
		while (paramEnum.hasMoreElements())
		{
			String name = (String)paramEnum.nextElement();
			// Likewise only the first value of a multi-valued parameter is kept.
			setParameter(name, request.getParameter(name));
		}
		
		Enumeration attrEnum = request.getAttributeNames();
		while (attrEnum.hasMoreElements())
		{
			String name = (String)attrEnum.nextElement();
			// Only attributes already set when the filter runs are captured.
			setAttribute(name, request.getAttribute(name));
		}
		
		// Held by reference, not copied, so bytes that RequestWrapper appends later show up here.
		_content = content;
	}
	
	public String getRequestUrl()
	{
		return _requestUrl;
	}
	
	public void setRequestUrl(String requestUrl)
	{
		_requestUrl = requestUrl;
	}
	
	public String getQuery()
	{
		return _queryString;
	}
	
	public void setQuery(String query)
	{
		_queryString = query;
	}
	
	public String getMethod()
	{
		return _method;
	}
	
	public void setMethod(String method)
	{
		_method = method;
	}
	
	public String getCharacterEncoding()
	{
		return _characterEncoding;
	}
	
	public void setCharacterEncoding(String characterEncoding)
	{
		_characterEncoding = characterEncoding;
	}
	
	public String getParameter(String name)
	{
		// Returns null for a name not captured, including every parameter of a request that has a
		// content type.
		return (String)_parameters.get(name);
	}
	
	public Set getParameterNames()
	{
		return _parameters.keySet();
	}
	
	public void setParameter(String name, String value)
	{
		_parameters.put(name, value);
	}
	
	public Object getAttribute(String name)
	{
		return _attributes.get(name);
	}
	
	public Set getAttributeNames()
	{
		return _attributes.keySet();
	}
	
	public void setAttribute(String name, Object value)
	{
		_attributes.put(name, value);
	}
	
	public String getHeader(String name)
	{
		return (String)_headers.get(name);
	}
	
	public Set getHeaderNames()
	{
		return _headers.keySet();
	}
	
	public void setHeader(String name, String value)
	{
		_headers.put(name, value);
	}
	
	public byte[] getContent()
	{
		// Each call returns a fresh copy of the bytes read so far.
		return _content.getBytes();
	}
	
	public String getContentAsString() 
	{
        try
        {
            // Decodes with the stored request encoding; with none, or one the JVM does not
            // support, the platform default charset is used.
            if (_characterEncoding != null)
                return new String(getContent(), _characterEncoding);
        }
        catch(UnsupportedEncodingException ex)
        {
        }
        return new String(getContent());
	}

	public String toString()
	{
		// Null fields, such as an absent query string, print as the word null, and the body is not
		// included.
		StringBuffer result = new StringBuffer();
		result.append("Request to '");
		result.append(getRequestUrl());
		result.append("'");
		result.append(" with query '");
		result.append(getQuery());
		result.append("' using method ");
		result.append(getMethod());
		result.append("\n");
		// Each map section is written only when it has entries, with one indented name=value line
		// per entry.
		if (!_headers.isEmpty())
		{
		    result.append("  headers:\n");
		    Iterator it = _headers.entrySet().iterator();
		    while (it.hasNext())
		    {
			    Map.Entry entry = (Map.Entry)it.next();
                result.append("    ");
                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
                result.append("\n");
		    }
        }
		if (!_parameters.isEmpty())
		{
		    result.append("  parameters:\n");
		    Iterator it = _parameters.entrySet().iterator();
		    while (it.hasNext())
		    {
			    Map.Entry entry = (Map.Entry)it.next();
                result.append("    ");
                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
                result.append("\n");
		    }
		}
		if (!_attributes.isEmpty())
		{
		    result.append("  attributes:\n");
		    Iterator it = _attributes.entrySet().iterator();
		    while (it.hasNext())
		    {
			    Map.Entry entry = (Map.Entry)it.next();
                result.append("    ");
                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
                result.append("\n");
		    }
		}
		return result.toString();
	}
}

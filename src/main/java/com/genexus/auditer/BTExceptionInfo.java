package com.genexus.auditer;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * What an audit event keeps of a request's last exception: its class name, message and stack
 * trace, as text.
 */
public class BTExceptionInfo
{
	private String _type;
	private String _message;
	private String _stackTrace;

	public BTExceptionInfo(Throwable e)
	{
		_type = e.getClass().getName();
		_message = e.getMessage();
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		_stackTrace = sw.toString();
	}

	public String getType()
	{
		return _type;
	}

	public String getMessage()
	{
		return _message;
	}

	public String getStackTrace()
	{
		return _stackTrace;
	}
}

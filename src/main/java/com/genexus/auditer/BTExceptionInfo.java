/*
 * Copies the exception into three strings at construction, so the event keeps no reference to the
 * Throwable itself.
 */
package com.genexus.auditer;

import com.genexus.PrivateUtilities;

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
		// May be null when the exception has no message.
		_message = e.getMessage();
		// Includes any cause chain.
		_stackTrace = PrivateUtilities.getStackTraceAsString(e);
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

/*
 * Static helpers that each store one audit attribute as a string in log4j's MDC under a fixed
 * dotted key, such as "Server.Name" or "Cursor.Sentence.ResultSet". MDC is thread-local, so these
 * values tag only the log events made on the calling thread, and a layout can print each value by
 * its key. No method here removes a key. A value therefore stays on its thread until the matching
 * setter is called again.
 */
package com.genexus.auditer.logger;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class BTLogger
{
	private static Logger logger = Logger.getLogger(BTLogger.class.getName());
	
	// -----------------------------------------------------------------------------------------------------------
	public static void setServerName(String serverName)
	{
		// A server name is often the same for the whole process, but MDC holds it per thread. Each
		// thread whose entries should show the name must call this setter itself.
		MDC.put("Server.Name", serverName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setThreadId(String threadId)
	{
		// The id is whatever string the caller passes. Nothing here reads it from the current
		// Thread object.
		MDC.put("Thread.Id", threadId);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setApplicationName(String applicationName)
	{
		MDC.put("Application.Name", applicationName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setRequestId(String requestId)
	{
		// On a pooled thread the previous request's id stays in the MDC until this setter runs
		// again. Set it at the start of each request, before anything is logged.
		MDC.put("Request.Id", requestId);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setSessionId(String sessionId)
	{
		MDC.put("Session.Id", sessionId);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setUserName(String userName)
	{
		MDC.put("User.Name", userName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setWorkstationId(String workstationId)
	{
		MDC.put("Workstation.Id", workstationId);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setRequestType(String requestType)
	{
		MDC.put("Request.Type", requestType);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setRequestUrl(String requestUrl)
	{
		MDC.put("Request.Url", requestUrl);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setRequestParameterIn(String requestParameterIn)
	{
		// The value goes under the plural key "Request.Parameters.In" although the method name is
		// singular. A layout must use the key exactly as written here.
		MDC.put("Request.Parameters.In", requestParameterIn);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setRequestParametersOut(String requestParametersOut)
	{
		// Setting this key leaves the "In" key unchanged. An entry can therefore carry the inputs
		// of the current request next to outputs left over from an earlier one.
		MDC.put("Request.Parameters.Out", requestParametersOut);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setProgramName(String programName)
	{
		MDC.put("Program.Name", programName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setProgramParametersIn(String programParametersIn)
	{
		MDC.put("Program.Parameters.In", programParametersIn);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setProgramParametersOut(String programParametersOut)
	{
		MDC.put("Program.Parameters.Out", programParametersOut);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setDataSourceName(String dataSourceName)
	{
		// The DataSource, ConnectionPool and Connection keys are separate entries. Setting a new
		// connection id does not clear a pool or data source name stored earlier on this thread.
		MDC.put("DataSource.Name", dataSourceName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setConnectionPoolName(String connectionPoolName)
	{
		MDC.put("ConnectionPool.Name", connectionPoolName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setConnectionId(String connectionId)
	{
		MDC.put("Connection.Id", connectionId);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setDataProviderName(String dataProviderName)
	{
		MDC.put("DataProvider.Name", dataProviderName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setCursorName(String cursorName)
	{
		// The Cursor keys form a hierarchy only by name. MDC treats "Cursor.Name" and
		// "Cursor.Sentence.Name" as unrelated keys, and each is replaced only by its own setter.
		MDC.put("Cursor.Name", cursorName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setCursorType(String cursorType)
	{
		MDC.put("Cursor.Type", cursorType);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setCursorSentenceName(String cursorSentenceName)
	{
		MDC.put("Cursor.Sentence.Name", cursorSentenceName);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setCursorSentenceParametersIn(String cursorSentenceParametersIn)
	{
		MDC.put("Cursor.Sentence.Parameters.In", cursorSentenceParametersIn);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setCursorSentenceParametersOut(String cursorSentenceParametersOut)
	{
		MDC.put("Cursor.Sentence.Parameters.Out", cursorSentenceParametersOut);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setCursorSentenceResultSet(String cursorSentenceResultSet)
	{
		// The whole result set is stored as one string, so the caller must render it to text
		// before passing it in.
		MDC.put("Cursor.Sentence.ResultSet", cursorSentenceResultSet);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setExceptionCode(String exceptionCode)
	{
		// Details of an exception are split over four keys that are set one at a time. Set all
		// four for each exception, or an entry can mix the code, type, message and stack trace of
		// different exceptions.
		MDC.put("Exception.Code", exceptionCode);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setExceptionType(String exceptionType)
	{
		MDC.put("Exception.Type", exceptionType);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setExceptionMessage(String exceptionMessage)
	{
		MDC.put("Exception.Message", exceptionMessage);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void setExceptionStacktrace(String exceptionStacktrace)
	{
		// The stack trace must already be text; this class does no formatting of Throwable
		// objects.
		MDC.put("Exception.Stacktrace", exceptionStacktrace);
	}
}

/*
 * Writes server log lines to one static stream shared by the whole process.
 */
package com.genexus.distributed;

import java.io.PrintStream;

/**
 * The application server's log. Nothing is written until a stream is set (see
 * GXApplicationServer.init); warnings go to System.err until then.
 */
public class ApplicationServerLog
{
	private static PrintStream log;

	public static void setLogStream(PrintStream stream)
	{
		log = stream;
	}

	public static void printLog(String line)
	{
		if (log != null)
		{
			log.println(line);
		}
	}

	/**
	 * The exception's text is appended right after line with no separator, so line should end with
	 * its own.
	 */
	public static void printWarning(String line, Exception e)
	{
		((log != null) ? log : System.err).println(line + e);
	}
}

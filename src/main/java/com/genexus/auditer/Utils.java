/*
 * Static helpers: random UUID strings for ids, wall-clock milliseconds, the URL check, and the
 * MDC-based hand-off of events to log4j.
 */
package com.genexus.auditer;

import com.genexus.auditer.events.BTBaseEvent;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Helpers shared by the audit events and their log4j sinks. sendEventToLog hands an event to the
 * appenders configured on this class's logger; they read it from the MDC key "BTEvent".
 */
public class Utils
{
	private static Logger logger = Logger.getLogger(Utils.class.getName());

	public static String getUUID()
	{
		// A random (version 4) UUID string.
		return UUID.randomUUID().toString();
	}

	/**
	 * Milliseconds since the epoch.
	 */
	public static long getTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * The event stays in the MDC only while this thread's log call runs.
	 */
	public static void sendEventToLog(BTBaseEvent event)
	{
		// The log4j MDC is kept per thread, so events logged at the same time on different threads
		// don't mix.
		MDC.put("BTEvent", event);
		try
		{
			logger.info(event.getEventType() + " " + event.getEventId());
		}
		finally
		{
			// finally removes the event even when an appender throws, so a later log line on this
			// thread doesn't carry it.
			MDC.remove("BTEvent");
		}
	}

	/**
	 * A request without a URL can not be named in an event.
	 */
	public static boolean isRequestAuditable(String url)
	{
		// Example: "  " trims to empty and gives false.
		return url != null && url.trim().length() > 0;
	}
}

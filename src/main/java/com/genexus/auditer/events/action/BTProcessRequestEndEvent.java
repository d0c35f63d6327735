/*
 * Action event for the end of a process request: the constructor passes "End", server and request
 * to BTProcessRequestEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTProcessRequestEvent;

public class BTProcessRequestEndEvent extends BTProcessRequestEvent
{
	public BTProcessRequestEndEvent(BTServer server, BTRequest request)
	{
		super("End", server, request);
	}
}

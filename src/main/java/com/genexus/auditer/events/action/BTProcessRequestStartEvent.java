/*
 * Action event for the start of a process request: the constructor passes "Start", server and
 * request to BTProcessRequestEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTProcessRequestEvent;

public class BTProcessRequestStartEvent extends BTProcessRequestEvent
{
	public BTProcessRequestStartEvent(BTServer server, BTRequest request)
	{
		super("Start", server, request);
	}
}

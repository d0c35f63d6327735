/*
 * Action event for the start of a web request: the constructor passes "Start", server and request
 * to BTWebRequestEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTWebRequestEvent;

public class BTWebRequestStartEvent extends BTWebRequestEvent
{
	public BTWebRequestStartEvent(BTServer server, BTRequest request)
	{
		super("Start", server, request);
	}
}

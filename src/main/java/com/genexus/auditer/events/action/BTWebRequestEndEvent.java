/*
 * Action event for the end of a web request: the constructor passes "End", server and request to
 * BTWebRequestEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTWebRequestEvent;

public class BTWebRequestEndEvent extends BTWebRequestEvent
{
	public BTWebRequestEndEvent(BTServer server, BTRequest request)
	{
		super("End", server, request);
	}
}

/*
 * Action event for the start of a print request: the constructor passes "Start", server and
 * request to BTPrintRequestEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTPrintRequestEvent;

public class BTPrintRequestStartEvent extends BTPrintRequestEvent
{
	public BTPrintRequestStartEvent(BTServer server, BTRequest request)
	{
		super("Start", server, request);
	}
}

/*
 * Action event for the end of a print request: the constructor passes "End", server and request to
 * BTPrintRequestEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTPrintRequestEvent;

public class BTPrintRequestEndEvent extends BTPrintRequestEvent
{
	public BTPrintRequestEndEvent(BTServer server, BTRequest request)
	{
		super("End", server, request);
	}
}

/*
 * Action event for the end of a program: the constructor passes "End", server and request to
 * BTProgramEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTProgramEvent;

public class BTProgramEndEvent extends BTProgramEvent
{
	public BTProgramEndEvent(BTServer server, BTRequest request)
	{
		super("End", server, request);
	}
}

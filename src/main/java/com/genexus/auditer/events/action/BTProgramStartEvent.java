/*
 * Action event for the start of a program: the constructor passes "Start", server and request to
 * BTProgramEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTProgramEvent;

public class BTProgramStartEvent extends BTProgramEvent
{
	public BTProgramStartEvent(BTServer server, BTRequest request)
	{
		super("Start", server, request);
	}
}

/*
 * Action event for a sentence being executed: the constructor passes "Execute", server and request
 * to BTSentenceEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTSentenceEvent;

public class BTSentenceExecuteEvent extends BTSentenceEvent
{
	public BTSentenceExecuteEvent(BTServer server, BTRequest request)
	{
		super("Execute", server, request);
	}
}

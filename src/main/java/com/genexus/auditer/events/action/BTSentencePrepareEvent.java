/*
 * Action event for a sentence being prepared: the constructor passes "Prepare", server and request
 * to BTSentenceEvent.
 */
package com.genexus.auditer.events.action;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTSentenceEvent;

public class BTSentencePrepareEvent extends BTSentenceEvent
{
	public BTSentencePrepareEvent(BTServer server, BTRequest request)
	{
		super("Prepare", server, request);
	}
}

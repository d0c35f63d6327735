/*
 * JMX standard MBean interface for BTEventQueue; its name must be the class name plus "MBean".
 */
package com.genexus.auditer.tools;

import java.util.Date;

public interface BTEventQueueMBean
{
	Date getRegistrationTime();

	void setWritersCount(int writersCount);
	int getWritersCount();

	int getCurrentQueueSize();

	long getAverageSendTime();

	long getAverageSentBySecond();
	long getLastSendTime();
	long getSentCount();
}

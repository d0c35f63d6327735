/*
 * Exposes a writer's batch settings, send timings and counts, connection state and thread stack as
 * management attributes; BTWriter implements it and registers itself under a per-instance name.
 */
package com.genexus.auditer.tools;

import java.util.Date;

public interface BTWriterMBean {
	
	public long getAverageSendTime();

	public long getLastBatchTime();

	public void setBatchSize(int size);
	
	public int getBatchSize();
	
	public boolean getIsConnected();

	public int getBatchPending();
	
	public String getThreadName();

	public long getThreadId();
	
	public String getConnectionId();
	
	public long getTotalSent();
	
	public Date getLastTimeSent();
	
	public String getLastIdSent();
	
	public String getDBMS();

	public String stack();
}

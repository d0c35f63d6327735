/*
 * Profiles a for-each loop over a cursor as a data command that forwards every phase to the
 * command frame. The stamps are meaningful when calls follow start, the prepare pair, the execute
 * pair, a next pair per fetch, the close pair, then end; nothing here checks that order.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataForEachProfilerStackFrame extends ApplicationDataCommandProfilerStackFrame 
{ 
    public ApplicationDataForEachProfilerStackFrame(String namespace, String datasource, String connectionpool, String connection, String datastoreprovider, String cursor, String sentence, Object[] params)
    {
        super(namespace, datasource, connectionpool, connection, datastoreprovider, cursor, sentence, params, ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE);
    }
	public static ApplicationDataForEachProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection, String datastoreprovider, String cursor, String sentence, Object[] params)
	{
		return new ApplicationDataForEachProfilerStackFrame(namespace, datasource, connectionpool, connection, datastoreprovider, cursor, sentence, params);
	}
	public void start(long time)
	{
		super.start(time);
	}
	public void startPrepare(long time)
	{
		super.startPrepare(time);
	}
	public void endPrepare(boolean alreadyprepared, long time)
	{
		super.endPrepare(alreadyprepared, time);
	}
	public void startExecute(long time)
	{
		super.startExecute(time);
	}
	public void endExecute(long time)
	{
		super.endExecute(time);
	}
	public void startNext(long time)
	{
		super.startNext(time);
	}
	/**
	 * Each fetch replaces the stored results and cached flag, so after the loop they describe the
	 * last fetch only.
	 */
	public void endNext(boolean cached, Object[] results, long time)
	{
		super.endNext(cached, results, time);
	}
	public void startClose(long time)
	{
		super.startClose(time);
	}
	public void endClose(long time)
	{
		super.endClose(time);
	}
	/**
	 * Ends without a results array, so the results from the last endNext remain.
	 */
	public void end(long time)
	{
		super.end(time);
	}
}

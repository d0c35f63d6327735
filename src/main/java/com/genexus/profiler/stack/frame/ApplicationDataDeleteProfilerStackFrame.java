/*
 * Profiles a delete as a data command tagged with the delete execute type; each override only
 * forwards to the command frame, so the stamps go to its prepare and execute fields.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataDeleteProfilerStackFrame extends ApplicationDataCommandProfilerStackFrame 
{ 
    public ApplicationDataDeleteProfilerStackFrame(String namespace, String datasource, String connectionpool, String connection, String datastoreprovider, String cursor, String sentence, Object[] params)
    {
        super(namespace, datasource, connectionpool, connection, datastoreprovider, cursor, sentence, params, ProfilerConstants.STACKFRAMETYPE.DATADELETEEXECUTE);
    }
	public static ApplicationDataDeleteProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection, String datastoreprovider, String cursor, String sentence, Object[] params)
	{
		return new ApplicationDataDeleteProfilerStackFrame(namespace, datasource, connectionpool, connection, datastoreprovider, cursor, sentence, params);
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
	/**
	 * Records the end stamp and the final results in one call; end(time) without results and the
	 * next and close phases stay inherited from the command frame.
	 */
	public void end(long time, Object[] results)
	{
		super.end(time, results);
	}
}

/*
 * Profiles a raw SQL sentence as a data command with empty provider and cursor and no parameters;
 * only start and end are overridden, and both just forward to the command frame.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataSQLProfilerStackFrame extends ApplicationDataCommandProfilerStackFrame 
{ 
    public ApplicationDataSQLProfilerStackFrame(String namespace, String datasource, String connectionpool, String connection, String sentence)
    {
        // The sentence is trimmed when the trace is built, so it must be non-null.
        super(namespace, datasource, connectionpool, connection, "", "", sentence, null, ProfilerConstants.STACKFRAMETYPE.DATASQLEXECUTE);
    }
	public static ApplicationDataSQLProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection, String sentence)
	{
		return new ApplicationDataSQLProfilerStackFrame(namespace, datasource, connectionpool, connection, sentence);
	}
	public void start(long time)
	{
		super.start(time);
	}
	public void end(long time)
	{
		super.end(time);
	}
}

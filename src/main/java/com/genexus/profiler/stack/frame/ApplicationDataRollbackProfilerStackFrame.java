/*
 * Profiles a rollback as a data command whose sentence is fixed to ROLLBACK; provider and cursor
 * are empty strings and parameters null, so the trace shows parameters=[] and needs only the four
 * connection names to be non-null.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataRollbackProfilerStackFrame extends ApplicationDataCommandProfilerStackFrame 
{ 
    public ApplicationDataRollbackProfilerStackFrame(String namespace, String datasource, String connectionpool, String connection)
    {
        super(namespace, datasource, connectionpool, connection, "", "", "ROLLBACK", null, ProfilerConstants.STACKFRAMETYPE.DATAROLLBACKEXECUTE);
    }
	public static ApplicationDataRollbackProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection)
	{
		return new ApplicationDataRollbackProfilerStackFrame(namespace, datasource, connectionpool, connection);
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

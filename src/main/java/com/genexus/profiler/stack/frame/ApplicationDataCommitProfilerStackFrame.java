/*
 * Profiles a commit as a data command whose sentence is fixed to COMMIT, with empty provider and
 * cursor and no parameters, so its trace text needs only the four connection names to be non-null.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataCommitProfilerStackFrame extends ApplicationDataCommandProfilerStackFrame 
{ 
    public ApplicationDataCommitProfilerStackFrame(long id, String namespace, String datasource, String connectionpool, String connection)
    {
        super(namespace, datasource, connectionpool, connection, "", "", "COMMIT", null, ProfilerConstants.STACKFRAMETYPE.DATACOMMITEXECUTE);
    }
	public static ApplicationDataCommitProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection)
	{
		return new ApplicationDataCommitProfilerStackFrame(0, namespace, datasource, connectionpool, connection);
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

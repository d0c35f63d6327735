/*
 * Records a file operation by file name and operation text under the file execute type; timing
 * goes to the base frame and, with no getStackFrame override, the trace text comes wholly from the
 * base class.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationFileProfilerStackFrame extends ProfilerStackFrame 
{ 
    String filename;
    String fileoperation;

    public ApplicationFileProfilerStackFrame(String name, String operation)
    {
        super(ProfilerConstants.STACKFRAMETYPE.FILEEXECUTE);
        filename = name;
        fileoperation = operation;
    }
	public static ApplicationFileProfilerStackFrame create(String name, String operation)
	{
		return new ApplicationFileProfilerStackFrame(name, operation);
	}
	public String getName()
	{
		return filename;
	}
	public String getOperation()
	{
		return fileoperation;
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

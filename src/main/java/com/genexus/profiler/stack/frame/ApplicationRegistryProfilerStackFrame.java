/*
 * Records a registry operation with its key and value under the registry execute type; the three
 * strings are only stored, with no getters, and the timing and trace text come from the base
 * frame.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationRegistryProfilerStackFrame extends ProfilerStackFrame 
{ 
    String registryoperation;
    String registrykey;
    String registryvalue;

    public ApplicationRegistryProfilerStackFrame(String operation, String key, String value)
    {
        super(ProfilerConstants.STACKFRAMETYPE.REGISTRYEXECUTE);
        registryoperation = operation;
        registrykey = key;
        registryvalue = value;
    }
	public static ApplicationRegistryProfilerStackFrame create(String operation, String key, String value)
	{
		return new ApplicationRegistryProfilerStackFrame(operation, key, value);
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

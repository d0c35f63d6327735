/*
 * Records a program invocation with its name, input parameters and results under the program
 * execute type, and prefixes the base trace text with PROGRAM and the name.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationProgramProfilerStackFrame extends ProfilerStackFrame 
{
	static volatile long globalid = 0;
    String programname;
	Object[] programparameters;
	Object[] programresults;
    public ApplicationProgramProfilerStackFrame(String name, Object[] inparams, Object[] outparams)
    {
        super(ProfilerConstants.STACKFRAMETYPE.PROGRAMEXECUTE);
        programname = name;
		programparameters = inparams;
		programresults = outparams;
    }
	public static ApplicationProgramProfilerStackFrame create(String name, Object[] params)
	{
		return new ApplicationProgramProfilerStackFrame(name, params, null);
	}
	public void start(long time)
	{
		super.start(time);
	}
	/**
	 * Takes results before the time, unlike the other frames; the base end runs first, then the
	 * results replace the null that create stores.
	 */
	public void end(Object[] results, long time)
	{
		super.end(time);
		programresults = results;
	}
	public String getName()
	{
		return programname;
	}
	public Object[] getParameters()
	{
		return programparameters;
	}
	public Object[] getResults()
	{
		return programresults;
	}
    public String getStackFrame()
	{
		return "PROGRAM" + " name=" + programname.trim() + " " + super.getStackFrame();
	}
}

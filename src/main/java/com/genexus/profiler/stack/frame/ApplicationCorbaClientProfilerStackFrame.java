/*
 * Records a CORBA client call by server and service name, tagging the base frame with the CORBA
 * execute type and delegating its timing to the base class.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationCorbaClientProfilerStackFrame extends ProfilerStackFrame 
{ 
	String corbaserver;
    String corbaservice;

    public ApplicationCorbaClientProfilerStackFrame(String server, String service)
    {
        super(ProfilerConstants.STACKFRAMETYPE.CORBAEXECUTE);
        corbaserver = server;
        corbaservice = service;
    }
	public static ApplicationCorbaClientProfilerStackFrame create(String server, String service)
	{
		return new ApplicationCorbaClientProfilerStackFrame(server, service);
	}
	public String getServer()
	{
		return corbaserver;
	}
	public String getService()
	{
		return corbaservice;
	}
	public void start(long time)
	{
		super.start(time);
	}
	public void end(long time)
	{
		super.end(time);
	}	    
    public String getStackFrame()
	{
		// Both names are trimmed, so neither may be null; server " a " and service "b" give
		// "CORBA,a,b," followed by the base frame text.
		return "CORBA" + "," + corbaserver.trim() + "," + corbaservice.trim() + "," + super.getStackFrame();
	}
}

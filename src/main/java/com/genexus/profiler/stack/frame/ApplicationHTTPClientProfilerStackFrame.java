/*
 * Records an HTTP client call by server and service under the HTTP execute type; start and end
 * forward to the base frame, and the trace text is the base class's own, without the server or
 * service.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationHTTPClientProfilerStackFrame extends ProfilerStackFrame 
{ 
    String httpserver;
    String httpservice;

    public ApplicationHTTPClientProfilerStackFrame(String server, String service)
    {
        super(ProfilerConstants.STACKFRAMETYPE.HTTPEXECUTE);
        httpserver = server;
        httpservice = service;
    }
	public static ApplicationHTTPClientProfilerStackFrame create(String server, String service)
	{
		return new ApplicationHTTPClientProfilerStackFrame(server, service);
	}
	public String getServer()
	{
		return httpserver;
	}
	public String getService()
	{
		return httpservice;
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

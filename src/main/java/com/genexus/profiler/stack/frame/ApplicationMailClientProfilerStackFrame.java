/*
 * Records a mail client call under the mail execute type; server and service are stored but have
 * no getters and do not appear in the trace text, which comes from the base frame.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationMailClientProfilerStackFrame extends ProfilerStackFrame 
{ 
    String mailserver;
    String mailservice;

    public ApplicationMailClientProfilerStackFrame(String server, String service)
    {
        super(ProfilerConstants.STACKFRAMETYPE.MAILEXECUTE);
        mailserver = server;
        mailservice = service;
    }
	public static ApplicationMailClientProfilerStackFrame create(String server, String service)
	{
		return new ApplicationMailClientProfilerStackFrame(server, service);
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

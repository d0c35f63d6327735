/*
 * Records server start and end events for the profiler, storing a server name and, for start only,
 * an IP address; the private constructor leaves the two factories as the only way to build one.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationServerProfilerStep extends BaseProfilerStep {
	String servername;
	String serverip;

	private ApplicationServerProfilerStep(String name, String ip, long time, long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action) {
		super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationServer, action, time, basenumber);
		servername=name;
		serverip=ip;
	}
	
	public static ApplicationServerProfilerStep start(String name, String ip, long time, long basestep){
		return new ApplicationServerProfilerStep(name, ip, time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Start);
	}

	public static ApplicationServerProfilerStep end(String name, long time, long basestep){
		// End steps carry an empty IP rather than null, so getIp returns an empty string for them.
		return new ApplicationServerProfilerStep(name, "", time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.End);
	}
		
	public String getName(){
		return servername;
	}
	
	public String getIp(){
		return serverip;
	}
	
	/**
	 * Accepts only the Start and End types the factories use; any other action type gives false.
	 */
	public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action){
		if(action==ProfilerConstants.APPLICATIONACTIONTYPE.Start || action==ProfilerConstants.APPLICATIONACTIONTYPE.End){
			return true;
		}
		return false;
	}
}

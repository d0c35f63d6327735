/*
 * Records user connect and disconnect events for the profiler, storing the user name and, on
 * connect only, the workstation; the private constructor leaves the two factories as the only way
 * to build one.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationUserProfilerStep extends BaseProfilerStep {
	String username;
	String userworkstation;

	private ApplicationUserProfilerStep(String name, String workstation, long time, long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action) {
		super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationUser,action, time, basenumber);
		username=name;
		userworkstation=workstation;
	}

	public static ApplicationUserProfilerStep connect(String name, String workstation, long time, long basestep){
		return new ApplicationUserProfilerStep(name, workstation, time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Connect);
	}

	/**
	 * Disconnect stores an empty workstation, so getWorkStation returns "" for these steps.
	 */
	public static ApplicationUserProfilerStep disconnect(String name, long time, long basestep){
		return new ApplicationUserProfilerStep(name, "", time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Disconnect);
	}

	
	public String getName(){
		return username;
	}
	
	public String getWorkStation(){
		return userworkstation;
	}
	
	/**
	 * Accepts exactly the Connect and Disconnect types that the factories use.
	 */
	public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action){
		if(action==ProfilerConstants.APPLICATIONACTIONTYPE.Connect ||
			action==ProfilerConstants.APPLICATIONACTIONTYPE.Disconnect){
			return true;
		}
		return false;
	}
}

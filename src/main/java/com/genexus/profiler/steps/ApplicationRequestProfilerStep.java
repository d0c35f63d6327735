/*
 * Records one profiler step for an application request, with the request name and its input or
 * output argument arrays. The start and end factories build the two halves of a request, and the
 * base class numbers each step.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationRequestProfilerStep extends BaseProfilerStep{

	String requestname;	

	Object[] requestinparameters;
	Object[] requestoutparameters;

	
	/**
	 * The arrays are stored as given, not copied, so later changes the caller makes to them show
	 * through the getters.
	 */
	public ApplicationRequestProfilerStep(String name, Object[] inparams, Object[] outparams, long time, long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action){
	
		super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationRequest, action, time, basenumber);
		requestname=name;
		requestinparameters=inparams;
		requestoutparameters=outparams;

	}

	public static ApplicationRequestProfilerStep start(String name, Object[] inparams, long time, long basestep){
		
		// A start step has no outputs yet, so the output array is null; end does the reverse and
		// leaves the inputs null.
		return new ApplicationRequestProfilerStep(name, inparams, null, time, basestep,ProfilerConstants.APPLICATIONACTIONTYPE.Start);
	}

	public static ApplicationRequestProfilerStep end(String name, Object[] outparams, long time, long basestep){
		
		return new ApplicationRequestProfilerStep(name, null, outparams, time, basestep,ProfilerConstants.APPLICATIONACTIONTYPE.End);
	}

	
	public String getName(){
		return requestname;
	}

	public Object[] getInParameters(){
		return requestinparameters;
	}

	public Object[] getOutParameters(){
		return requestoutparameters;
	}

	public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action){
		if(action== ProfilerConstants.APPLICATIONACTIONTYPE.Start || action== ProfilerConstants.APPLICATIONACTIONTYPE.End){
			return true;
		}
		return false;
	}

}

/*
 * Records session events for the profiler: creating and destroying a session, and adding,
 * modifying or removing a key/value entry in it. Each factory picks one action type and fills the
 * fields it does not use with empty strings, so the getters return "" rather than null for values
 * that action does not carry. The private constructor limits creation to these five factories, and
 * isValidActionType accepts exactly their five action types.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationSessionProfilerStep extends BaseProfilerStep {
	String sessionid;
	String sessionkey;
	String sessionvalue;
	
	private ApplicationSessionProfilerStep(String id, String key, String value, long time, long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action) {
		super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationSession, action, time, basenumber);
		sessionid=id;
		sessionkey=key;
		sessionvalue=value;
	}

	public String getId(){
		return sessionid;
	}

	public String getKey(){
		return sessionkey;
	}
		
	public String getValue(){
		return sessionvalue;
	}
	
	/**
	 * The name argument becomes the session id; create and destroy store no key or value.
	 */
	public static ApplicationSessionProfilerStep create(String name, long time, long basestep){
		return new ApplicationSessionProfilerStep(name, "", "", time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Create);
	}

	public static ApplicationSessionProfilerStep destroy(String name, long time, long basestep){
		return new ApplicationSessionProfilerStep(name, "", "", time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Destroy);
	}

	
	/**
	 * Add and modify share the same fields and differ only in the action type recorded.
	 */
	public static ApplicationSessionProfilerStep add(String name, String key, String value, long time, long basestep){
		return new ApplicationSessionProfilerStep(name, key, value, time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Add);
	}

	public static ApplicationSessionProfilerStep modify(String name, String key, String value, long time, long basestep){
		return new ApplicationSessionProfilerStep(name, key, value, time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Modify);
	}

	/**
	 * Remove records which key was dropped but not its old value.
	 */
	public static ApplicationSessionProfilerStep remove(String name, String key, long time, long basestep){
		return new ApplicationSessionProfilerStep(name, key, "", time, basestep, ProfilerConstants.APPLICATIONACTIONTYPE.Remove);
	}

	
	public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action){
		if(action== ProfilerConstants.APPLICATIONACTIONTYPE.Create || 
			action== ProfilerConstants.APPLICATIONACTIONTYPE.Destroy ||
			action== ProfilerConstants.APPLICATIONACTIONTYPE.Add ||
			action== ProfilerConstants.APPLICATIONACTIONTYPE.Modify||
			action== ProfilerConstants.APPLICATIONACTIONTYPE.Remove){
			return true;
		}
		return false;
	}

}

/*
 * Holds the fields every profiler step shares: a sequence number, a base step number passed in by
 * the caller, a timestamp, and object and action types. Each constructor takes the next value from
 * a class-wide counter under a lock, so steps built on different threads get distinct numbers in
 * order of construction. Subclasses supply isValidActionType to say which action types fit them.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public abstract class BaseProfilerStep {
    
    public abstract boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action);
    
    
    /**
     * Counter shared by all subclasses, so the first step built gets 1; here it is only changed
     * inside syncLock.
     */
    static long globalnumber = 0;
    final static Object syncLock = new Object();
    
    long stepnumber;
    long basestepnumber;
    long steptimestamp;
    ProfilerConstants.APPLICATIONOBJECTTYPE stepobjecttype;
    ProfilerConstants.APPLICATIONACTIONTYPE stepactiontype;
    
    public BaseProfilerStep(ProfilerConstants.APPLICATIONOBJECTTYPE objecttype, ProfilerConstants.APPLICATIONACTIONTYPE actiontype, long timestamp, long basestep) {
    	synchronized (syncLock) {
    		globalnumber++;
    		stepnumber = globalnumber;
    	}
        basestepnumber = basestep;
        steptimestamp = timestamp;
        stepobjecttype = objecttype;
        stepactiontype=actiontype;
    }
    
    public BaseProfilerStep(ProfilerConstants.APPLICATIONOBJECTTYPE objecttype, long timestamp, long basestep){
    	synchronized (syncLock) {
    		globalnumber++;
    		stepnumber = globalnumber;
    	}
        basestepnumber = basestep;
        steptimestamp = timestamp;
        stepobjecttype = objecttype;
        stepactiontype=ProfilerConstants.APPLICATIONACTIONTYPE.Undefined;
    }
    
    /**
     * Clears the step to a timestamp of -1 and an Undefined action, keeping its number and base
     * number.
     */
    public void reset(){
    	steptimestamp=-1;
    	stepactiontype= ProfilerConstants.APPLICATIONACTIONTYPE.Undefined;
    }

    public long getTimestamp() {
        return steptimestamp;
    }
    public long getNumber(){
    	return stepnumber;
    }
    
    public long getBaseNumber(){
    	return basestepnumber;
    }
    
    public ProfilerConstants.APPLICATIONOBJECTTYPE getObjectType(){
    	return stepobjecttype;
    }
    
    public ProfilerConstants.APPLICATIONACTIONTYPE getActionType(){
    	return stepactiontype;
    }
}

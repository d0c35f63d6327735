/*
 * Builds profiler steps for a named data cache being started or reset, tagged with the
 * ApplicationDataCache object type. The private constructor leaves the start and reset factories
 * as the only way to make one.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataCacheProfilerStep extends BaseProfilerStep
{
    String cachename;

    /**
     * Time and base step number go to BaseProfilerStep; only the cache name is kept here.
     */
    private ApplicationDataCacheProfilerStep(String name, long time, long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Initialize object type.
        super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationDataCache, action, time, basenumber);
        // Initialize object data.
        this.cachename = name;

    }

    public static ApplicationDataCacheProfilerStep start(String name, long time, long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataCacheProfilerStep(name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Start);

    }

    public static ApplicationDataCacheProfilerStep reset(String name, long time, long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataCacheProfilerStep(name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Reset);

    }

    public String getName()
    {
        // Return full data cache name.
        return this.cachename;

    }

    /**
     * Returns true only for Start and Reset, the actions of the two factories; for example, Open
     * returns false.
     */
    @Override
    public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Validate action type.
        if ((action == ProfilerConstants.APPLICATIONACTIONTYPE.Start) || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Reset))
            return true;

        // Return false.
        return false;

    }

}

/*
 * Turns prepare and execute calls of a data call into ApplicationDataCommandProfilerStep objects
 * tagged ApplicationDataCall. It holds no state. Each method forwards every argument unchanged and
 * adds null output parameters and the object type.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataCallProfilerStep
{

    /**
     * Null is passed for the output parameters, so getOutputParameters on the returned step gives
     * null.
     */
    public static ApplicationDataCommandProfilerStep prepare(String namespace, String datasource,
            String connectionpool, String connection, String datastoreprovider, String cursor, String sentence,
            Object[] inparams, long time, long duration, long basestep)
    {
        // return Sentence Prepare Object.
        return ApplicationDataCommandProfilerStep.prepare(namespace, datasource, connectionpool, connection,
                datastoreprovider, cursor, sentence, inparams, null, time, duration, basestep,
                ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationDataCall);
    }

    /**
     * Same forwarding as prepare, except the resulting step carries the Execute action.
     */
    public static ApplicationDataCommandProfilerStep execute(String namespace, String datasource,
            String connectionpool, String connection, String datastoreprovider, String cursor, String sentence,
            Object[] inparams, long time, long duration, long basestep)
    {
        // return Sentence Execute Object.
        return ApplicationDataCommandProfilerStep.execute(namespace, datasource, connectionpool, connection,
                datastoreprovider, cursor, sentence, inparams, null, time, duration, basestep,
                ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationDataCall);
    }

}

/*
 * Records a commit as an Execute data command step of type ApplicationDataCommit, with the
 * sentence COMMIT, empty provider and cursor, and null in and out parameters.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataCommitProfilerStep
{

    public static ApplicationDataCommandProfilerStep commit(String namespace, String datasource,
            String connectionpool, String connection, long time, long duration, long basenumber)
    {
        // return Commit Object.
        return ApplicationDataCommandProfilerStep.execute(namespace, datasource, connectionpool, connection, "",
                "", "COMMIT", null, null, time, duration, basenumber,
                ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationDataCommit);
    }

}

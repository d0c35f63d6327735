/*
 * Builds profiler steps for creating or destroying a connection pool, identified by data source
 * and pool name and tagged ApplicationDataConnectionPool. Time and base step number pass to
 * BaseProfilerStep, and the create and destroy factories fix the action.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataConnectionPoolProfilerStep extends BaseProfilerStep
{
    String connectionpooldatasource;
    String connectionpoolname;

    /**
     * The constructor is public, so callers can pass any action directly; isValidActionType
     * accepts only Create and Destroy.
     */
    public ApplicationDataConnectionPoolProfilerStep(String datasource, String name, long time, long basenumber,
            ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Initialize object type.
        super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationDataConnectionPool, action, time, basenumber);

        // Initialize object data.
        this.connectionpooldatasource = datasource;
        this.connectionpoolname = name;

    }

    /**
     * The basestep argument goes into the constructor's basenumber parameter and on to
     * BaseProfilerStep.
     */
    public static ApplicationDataConnectionPoolProfilerStep create(String datasource, String name, long time,
            long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataConnectionPoolProfilerStep(datasource, name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Create);

    }

    public static ApplicationDataConnectionPoolProfilerStep destroy(String datasource, String name, long time,
            long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataConnectionPoolProfilerStep(datasource, name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Destroy);

    }

    public String getDatasource()
    {
        // Return data source name.
        return this.connectionpooldatasource;

    }

    public String getName()
    {
        // Return connection pool name.
        return this.connectionpoolname;

    }

    /**
     * Returns true for exactly Create and Destroy; for example, Open or null gives false.
     */
    @Override
    public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Validate action type.
        if ((action == ProfilerConstants.APPLICATIONACTIONTYPE.Create) || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Destroy))
            return true;

        // Return false.
        return false;

    }

}

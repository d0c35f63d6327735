/*
 * Builds profiler steps for one data connection, named together with its data source and pool and
 * tagged ApplicationDataConnection. Four factories fix the action (open, close, take and release),
 * while time and base step number go to BaseProfilerStep.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataConnectionProfilerStep extends BaseProfilerStep
{
    /**
     * Names are kept as given with no check, so null or empty values pass through to the getters.
     */
    String connectiondatasource;
    String connectionconnectionpool;
    String connectionname;

    /**
     * The constructor is public, so an action can also be passed directly; only Open, Close, Take
     * and Release pass isValidActionType.
     */
    public ApplicationDataConnectionProfilerStep(String datasource, String connectionpool, String name, long time,
            long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Initialize object type.
        super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationDataConnection, action, time, basenumber);

        // Initialize object data.
        this.connectiondatasource = datasource;
        this.connectionconnectionpool = connectionpool;
        this.connectionname = name;

    }

    /**
     * All four factories share one signature and differ only in the action, so calling the wrong
     * factory still compiles and yields a step with the wrong action.
     */
    public static ApplicationDataConnectionProfilerStep open(String datasource, String connectionpool, String name,
            long time, long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataConnectionProfilerStep(datasource, connectionpool, name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Open);

    }

    public static ApplicationDataConnectionProfilerStep close(String datasource, String connectionpool, String name,
            long time, long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataConnectionProfilerStep(datasource, connectionpool, name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Close);

    }

    public static ApplicationDataConnectionProfilerStep take(String datasource, String connectionpool, String name,
            long time, long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataConnectionProfilerStep(datasource, connectionpool, name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Take);

    }

    public static ApplicationDataConnectionProfilerStep release(String datasource, String connectionpool, String name,
            long time, long basestep)
    {
        // Return profiler step object.
        return new ApplicationDataConnectionProfilerStep(datasource, connectionpool, name, time, basestep,
                ProfilerConstants.APPLICATIONACTIONTYPE.Release);

    }

    /**
     * The getter names here differ from the pool step's, for example getDatasourceName here versus
     * getDatasource there.
     */
    public String getDatasourceName()
    {
        // Return data source name.
        return this.connectiondatasource;

    }

    public String getConnectionPoolName()
    {
        // Return connection pool name.
        return this.connectionconnectionpool;

    }

    public String getName()
    {
        // Return connection name.
        return this.connectionname;

    }

    /**
     * Returns true for exactly the four factory actions; for example, Create, which the pool step
     * uses, returns false here.
     */
    @Override
    public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Validate action type.
        if ((action == ProfilerConstants.APPLICATIONACTIONTYPE.Open) || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Close)
                || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Take) || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Release))
            return true;

        // Return false.
        return false;

    }

}

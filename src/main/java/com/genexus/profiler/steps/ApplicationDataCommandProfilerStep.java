/*
 * Describes one data command event: where it ran (namespace, data source, pool, connection,
 * datastore provider, cursor), the SQL sentence, in and out parameters, and a duration. Four
 * static factories (start, end, prepare, execute) choose the action and pass everything to a
 * private constructor. The constructor also takes the object type, which lets the data call and
 * commit helpers reuse this class. Time and base step number go to BaseProfilerStep, while the
 * duration stays here.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataCommandProfilerStep extends BaseProfilerStep
{
    /**
     * The context strings are stored as given and may be null or empty; commit steps set provider
     * and cursor to empty strings.
     */
    String commandnamespace;
    String commanddatasource;
    String commandconnectionpool;
    String commandconnection;
    String commanddatastoreprovider;
    String commandcursor;
    String commandsentence;
    Object[] commandinparameters;
    Object[] commandoutparameters;
    /**
     * The duration is supplied by the caller as a measured span; it is not derived from the time
     * argument.
     */
    long commandduration;

    /**
     * Private, so the action is always one of the four set by the factories; the object type,
     * however, is whatever the caller passes, for example ApplicationDataCall or
     * ApplicationDataCommit.
     */
    private ApplicationDataCommandProfilerStep(String namespace, String datasource, String connectionpool,
            String connection, String datastoreprovider, String cursor, String sentence, Object[] inparams,
            Object[] outparams, long time, long duration, long basenumber, ProfilerConstants.APPLICATIONOBJECTTYPE object,
            ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Initialize object type.
        super(object, action, time, basenumber);

        // Initialize object data.
        this.commandnamespace = namespace;
        this.commanddatasource = datasource;
        this.commandconnectionpool = connectionpool;
        this.commandconnection = connection;
        this.commanddatastoreprovider = datastoreprovider;
        this.commandcursor = cursor;
        this.commandsentence = sentence;
        // Only the array reference is kept, not a copy, so later changes the caller makes to the
        // array's elements appear in this step.
        this.commandinparameters = inparams;
        this.commandoutparameters = outparams;
        this.commandduration = duration;

    }

    /**
     * All four factories share the same signature and differ only in the action they pass.
     */
    public static ApplicationDataCommandProfilerStep start(String namespace, String datasource, String connectionpool,
            String connection, String datastoreprovider, String cursor, String sentence, Object[] inparams,
            Object[] outparams, long time, long duration, long basestep, ProfilerConstants.APPLICATIONOBJECTTYPE object)
    {
        // return Sentence Start Object.
        return new ApplicationDataCommandProfilerStep(namespace, datasource, connectionpool, connection,
                datastoreprovider, cursor, sentence, inparams, outparams, time, duration, basestep, object,
                ProfilerConstants.APPLICATIONACTIONTYPE.Start);

    }
    
    public static ApplicationDataCommandProfilerStep end(String namespace, String datasource, String connectionpool,
            String connection, String datastoreprovider, String cursor, String sentence, Object[] inparams,
            Object[] outparams, long time, long duration, long basestep, ProfilerConstants.APPLICATIONOBJECTTYPE object)
    {
        // return Sentence End Object.
        return new ApplicationDataCommandProfilerStep(namespace, datasource, connectionpool, connection, 
                datastoreprovider, cursor, sentence, inparams, outparams, time, duration, basestep, object,
                ProfilerConstants.APPLICATIONACTIONTYPE.End);

    }
    
    public static ApplicationDataCommandProfilerStep prepare(String namespace, String datasource, String connectionpool,
            String connection, String datastoreprovider, String cursor, String sentence, Object[] inparams,
            Object[] outparams, long time, long duration, long basestep, ProfilerConstants.APPLICATIONOBJECTTYPE object)
    {
        // return Sentence Prepare Object.
        return new ApplicationDataCommandProfilerStep(namespace, datasource, connectionpool, connection, 
                datastoreprovider, cursor, sentence, inparams, outparams, time, duration, basestep, object,
                ProfilerConstants.APPLICATIONACTIONTYPE.Prepare);

    }
    
    /**
     * Commit steps come from this factory with the sentence COMMIT and empty provider and cursor;
     * data call steps use this factory and prepare.
     */
    public static ApplicationDataCommandProfilerStep execute(String namespace, String datasource, String connectionpool,
            String connection, String datastoreprovider, String cursor, String sentence, Object[] inparams,
            Object[] outparams, long time, long duration, long basestep, ProfilerConstants.APPLICATIONOBJECTTYPE object)
    {
        // return Sentence Execute Object.
        return new ApplicationDataCommandProfilerStep(namespace, datasource, connectionpool, connection, 
                datastoreprovider, cursor, sentence, inparams, outparams, time, duration, basestep, object,
                ProfilerConstants.APPLICATIONACTIONTYPE.Execute);

    }
    

    public String getNamespace()
    {
        // Return namespace.
        return this.commandnamespace;

    }

    public String getDatasouce()
    {
        // Return data source.
        return this.commanddatasource;

    }

    public String getConnectionPool()
    {
        // Return connection pool name.
        return this.commandconnectionpool;

    }

    public String getConnection()
    {
        // Return connection name.
        return this.commandconnection;

    }

    public String getDatastoreProvider()
    {
        // Return datastore provider.
        return this.commanddatastoreprovider;

    }

    public String getCursor()
    {
        // Return cursor.
        return this.commandcursor;

    }

    public String getSentence()
    {
        // Return sql sentence.
        return this.commandsentence;

    }

    public Object[] getInParameters()
    {
        // Return sentence in parameters.
        return this.commandinparameters;

    }

    /**
     * Null for steps made through the data call and commit helpers, which pass no output
     * parameters.
     */
    public Object[] getOutputParameters()
    {
        // Return sentence out parameters/result.
        return this.commandoutparameters;

    }

    /**
     * Returns the caller-supplied duration as stored; for a commit step it is the duration handed
     * to commit.
     */
    public long getDuration()
    {
        // Return sentence duration.
        return this.commandduration;

    }

    /**
     * Returns true only for Start, End, Prepare and Execute, the four factory actions; for
     * example, Open returns false.
     */
    @Override
    public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action)
    {
        // Validate action type.
        if ((action == ProfilerConstants.APPLICATIONACTIONTYPE.Start) || (action == ProfilerConstants.APPLICATIONACTIONTYPE.End)
                || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Prepare) || (action == ProfilerConstants.APPLICATIONACTIONTYPE.Execute)){
            return true;
        }

        // Return false.
        return false;

    }
}

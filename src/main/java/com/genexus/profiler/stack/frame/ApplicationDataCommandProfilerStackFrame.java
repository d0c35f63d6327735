/*
 * Base profiler frame for data-access commands: it keeps the command's connection details,
 * sentence, parameters and results, plus start and end stamps for the whole command and for its
 * prepare, execute, next and close phases. Callers record each phase by calling its start method
 * and then its end method with times in one unit, and each duration getter subtracts the pair.
 * getStackFrame joins the trimmed details, the parameter and result arrays and the base frame text
 * into one line. Subclasses fix the frame type and sometimes the sentence, then forward to these
 * methods.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationDataCommandProfilerStackFrame extends ProfilerStackFrame 
{ 
	String datacommandnamespace;
	String datacommanddatasource;
	String datacommandconnectionpool;
	String datacommandconnection;
	String datacommanddatastoreprovider;
    String datacommandcursor;
    String datacommandsentence;
	Object[] datacommandparameters;
	Object[] datacommandresults;
	boolean datacommandalreadyprepared;
	boolean datacommandcached;
	/**
	 * Starts at -1 and is not changed anywhere in this class.
	 */
	int datacommandstatus;
	/**
	 * Whole-command stamps set by start and end; getCommandDuration subtracts them.
	 */
	long datacommandstarttime;
	long datacommandendtime;
	long datacommandpreparestarttime;
	long datacommandprepareendtime;
	long datacommandexecutestarttime;
	long datacommandexecuteendtime;
	long datacommandnextstarttime;
	long datacommandnextendtime;
	long datacommandnextcount;
	long datacommandclosestarttime;
	long datacommandcloseendtime;
    /**
     * The strings are stored as given; getStackFrame later trims each one, so all seven must be
     * non-null by the time a trace is built, while params may be null.
     */
    public ApplicationDataCommandProfilerStackFrame(String namespace, String datasource, String connectionpool, String connection, String datastoreprovider, String cursor, String sentence, Object[] params, ProfilerConstants.STACKFRAMETYPE stackframetype)
    {
        super(stackframetype);
		datacommandnamespace = namespace;
		datacommanddatasource = datasource;
		datacommandconnectionpool = connectionpool;
		datacommandconnection = connection;
		datacommanddatastoreprovider = datastoreprovider;
        datacommandcursor = cursor;
        datacommandsentence = sentence;
        datacommandparameters = params;
        datacommandresults = null;
		datacommandstatus = -1;
		datacommandalreadyprepared = false;
		datacommandcached = false;
    }
	public static ApplicationDataCommandProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection, String sentence)
	{
		// Short form for raw commands: provider and cursor become empty strings and parameters
		// null, so the trace shows "datastoreprovider= cursor=" and "parameters=[]".
		return new ApplicationDataCommandProfilerStackFrame(namespace, datasource, connectionpool, connection, "", "", sentence, null, ProfilerConstants.STACKFRAMETYPE.DATACOMMANDEXECUTE);
	}
	public static ApplicationDataCommandProfilerStackFrame create(String namespace, String datasource, String connectionpool, String connection, String datastoreprovider, String cursor, String sentence, Object[] params, ProfilerConstants.STACKFRAMETYPE stackframetype)
	{
		return new ApplicationDataCommandProfilerStackFrame(namespace, datasource, connectionpool, connection, datastoreprovider, cursor, sentence, params, stackframetype);
	}
    public String getStackFrame()
	{
		return 
			" namespace=" + datacommandnamespace.trim() + 
			" datasource=" + datacommanddatasource.trim() + 
			" connectionpool=" + datacommandconnectionpool.trim() + 
			" connection=" + datacommandconnection.trim() + 
			" datastoreprovider=" + datacommanddatastoreprovider.trim() + 
			" cursor=" + datacommandcursor.trim() + 
			" sentence=" + datacommandsentence.trim() + 
			" parameters=" + getStringObjectArray(datacommandparameters) +
			" results=" + getStringObjectArray(datacommandresults) +
			" " +
			super.getStackFrame();
	}
    /**
     * A null array gives "[]"; otherwise elements are joined with ", " using their string form, so
     * {1, "a", null} gives "[1, a, null]".
     */
    public String getStringObjectArray(Object[] objects)
	{
		if (objects == null)
		{
			return "[]";
		}
		StringBuffer sb = new StringBuffer("[");
		String separator = "";
		for (Object obj : objects)
		{
			sb.append(separator).append(obj);
			separator = ", ";
		}
		return sb.append("]").toString();
	}
    public long getPrepareStartTime()
	{
		return datacommandpreparestarttime;
	}
	public long getPrepareEndTime()
	{
		return datacommandprepareendtime;
	}
	/**
	 * Unset stamps stay 0, so an unrecorded phase reports 0; with startPrepare(100) and
	 * endPrepare(false, 130) this returns 30.
	 */
	public long getPrepareDuration()
	{
		return datacommandprepareendtime - datacommandpreparestarttime;
	}
	public long getExecuteStartTime()
	{
		return datacommandexecutestarttime;
	}
	public long getExecuteEndTime()
	{
		return datacommandexecuteendtime;
	}
	public long getExecuteDuration()
	{
		return datacommandexecuteendtime - datacommandexecutestarttime;
	}
	public long getNextStartTime()
	{
		return datacommandnextstarttime;
	}
	/**
	 * Returns the raw end stamp of the last next phase, not a difference; getNextDuration gives
	 * the elapsed time.
	 */
	public long getNextEndDuration()
	{
		return datacommandnextendtime;
	}
	public long getNextDuration()
	{
		return datacommandnextendtime - datacommandnextstarttime;
	}
	public long getCloseStartTime()
	{
		return datacommandclosestarttime;
	}
	public long getCloseEndTime()
	{
		return datacommandcloseendtime;
	}
	public long getCloseDuration()
	{
		return datacommandcloseendtime - datacommandclosestarttime;
	}
	public long getCommandDuration()
	{
		return (datacommandendtime - datacommandstarttime);
	}
	public void start(long time)
	{
		datacommandstarttime = time;
		super.start(time);
	}
	/**
	 * Only stores the stamp; the base frame hears about start and end but not about the phases.
	 */
	public void startPrepare(long time)
	{
		datacommandpreparestarttime = time;
	}
	public void endPrepare(boolean alreadyprepared, long time)
	{
		datacommandprepareendtime = time;
		datacommandalreadyprepared = alreadyprepared;
	}
	public void startExecute(long time)
	{
		datacommandexecutestarttime = time;

	}
	public void endExecute(long time)
	{
		datacommandexecuteendtime = time;
	}
	/**
	 * Overwritten on each call, so getNextDuration covers only the most recent fetch.
	 */
	public void startNext(long time)
	{
		datacommandnextstarttime = time;
	}
	/**
	 * Each call overwrites the end stamp, the results and the cached flag, so after repeated
	 * fetches only the last one is kept.
	 */
	public void endNext(boolean cached, Object[] results, long time)
	{
		datacommandnextendtime = time;
		datacommandresults = results;
		datacommandcached = cached;
	}
	public void startClose(long time)
	{
		datacommandclosestarttime = time;
	}
	public void endClose(long time)
	{
		datacommandcloseendtime = time;
	}
	/**
	 * Keeps its own end stamp for getCommandDuration, then passes the same stamp to the base
	 * frame.
	 */
	public void end(long time)
	{
		datacommandendtime = time;
		super.end(time);
	}
	/**
	 * Overwrites the results set by endNext.
	 */
	public void end(long time, Object[] results)
	{
		end(time);
		datacommandresults = results;
	}
	public String getNamespace()
	{
		return datacommandnamespace;
	}
	public String getDatasource()
	{
		return datacommanddatasource;		
	}
	public String getConnectionPool()
	{
		return datacommandconnectionpool;		
	}
	public String getConnection()
	{
		return datacommandconnection;		
	}
	public String getDatastoreProvider()
	{
		return datacommanddatastoreprovider;		
	}
	public String getCursor()
	{
		return datacommandcursor;
	}
    public String getSentence()
	{
		return datacommandsentence;
	}
    public Object[] getParameters()
	{
		return datacommandparameters;
	}
	public Object[] getResults()
	{
		return datacommandresults;
	}
	public int getStatus()
	{
		return datacommandstatus;
	}
}

/*
 * A mutable bean with one getter and setter per field and no validation. String fields start null,
 * _id and _user start at 0, translate logging starts off, and both variable tables start empty.
 * The variable tables are handed out and taken in by reference, so a change made through a
 * caller's reference shows here and in every event that shares the table.
 */
package com.genexus.auditer;

import java.util.Hashtable;

/**
 * The data of the request being served, as ThreadInfo gathers it and the audit events read it.
 * The variable tables are live: events built from this request share them.
 */
public class BTRequest
{
	private long _id;
	private String _thread;
	private String _session;
	private String _applicationUser;
	private String _branch;
	private String _address;
	private String _application;
	private String _applicationModule;
	private String _applicationProgram;
	private String _applicationParameters;
	private String _method;
	private String _url;
	private String _uri;
	private String _queryString;
	private String _event;
	private String _language;
	private int _user;
	/**
	 * Off by default; only enableTranslateLog changes it.
	 */
	private boolean _translateLog;
	private BTExceptionInfo _lastException;
	/**
	 * Hashtable rejects null keys and values, so setInVariable and setOutVariable throw
	 * NullPointerException when either is null.
	 */
	private Hashtable<String,String> _inVariables = new Hashtable<String,String>();
	private Hashtable<String,String> _outVariables = new Hashtable<String,String>();

	public long getId()
	{
		return _id;
	}

	public void setId(long id)
	{
		_id = id;
	}

	public String getThread()
	{
		return _thread;
	}

	public void setThread(String thread)
	{
		_thread = thread;
	}

	public String getSession()
	{
		return _session;
	}

	public void setSession(String session)
	{
		_session = session;
	}

	public String getApplicationUser()
	{
		return _applicationUser;
	}

	public void setApplicationUser(String applicationUser)
	{
		_applicationUser = applicationUser;
	}

	public String getBranch()
	{
		return _branch;
	}

	public void setBranch(String branch)
	{
		_branch = branch;
	}

	public String getAddress()
	{
		return _address;
	}

	public void setAddress(String address)
	{
		_address = address;
	}

	public String getApplication()
	{
		return _application;
	}

	public void setApplication(String application)
	{
		_application = application;
	}

	public String getApplicationModule()
	{
		return _applicationModule;
	}

	public void setApplicationModule(String applicationModule)
	{
		_applicationModule = applicationModule;
	}

	public String getApplicationProgram()
	{
		return _applicationProgram;
	}

	public void setApplicationProgram(String applicationProgram)
	{
		_applicationProgram = applicationProgram;
	}

	public String getApplicationParameters()
	{
		return _applicationParameters;
	}

	public void setApplicationParameters(String applicationParameters)
	{
		_applicationParameters = applicationParameters;
	}

	public String getMethod()
	{
		return _method;
	}

	public void setMethod(String method)
	{
		_method = method;
	}

	public String getURL()
	{
		return _url;
	}

	public void setURL(String url)
	{
		_url = url;
	}

	public String getURI()
	{
		return _uri;
	}

	public void setURI(String uri)
	{
		_uri = uri;
	}

	public String getQueryString()
	{
		return _queryString;
	}

	public void setQueryString(String queryString)
	{
		_queryString = queryString;
	}

	public String getEvent()
	{
		return _event;
	}

	public void setEvent(String event)
	{
		_event = event;
	}

	public String getLanguage()
	{
		return _language;
	}

	public void setLanguage(String language)
	{
		_language = language;
	}

	public int getUser()
	{
		return _user;
	}

	public void setUser(int user)
	{
		_user = user;
	}

	public boolean isTranslateLogEnabled()
	{
		return _translateLog;
	}

	public void enableTranslateLog(boolean value)
	{
		_translateLog = value;
	}

	public BTExceptionInfo getLastException()
	{
		return _lastException;
	}

	/**
	 * Keeps the exception's type, message and stack trace; null clears them.
	 */
	public void setLastException(Throwable e)
	{
		// Converted at once to a BTExceptionInfo, so only the text snapshot is kept.
		_lastException = e == null ? null : new BTExceptionInfo(e);
	}

	public Hashtable<String,String> getInVariables()
	{
		return _inVariables;
	}

	public void setInVariables(Hashtable<String,String> inVariables)
	{
		// Stores the given table itself; a null table makes the next setInVariable throw.
		_inVariables = inVariables;
	}

	public void setInVariable(String varname, String varvalue)
	{
		// Adding a name that is already there replaces its value.
		_inVariables.put(varname, varvalue);
	}

	public Hashtable<String,String> getOutVariables()
	{
		return _outVariables;
	}

	public void setOutVariables(Hashtable<String,String> outVariables)
	{
		// Stores the given table itself; a null table makes the next setOutVariable throw.
		_outVariables = outVariables;
	}

	public void setOutVariable(String varname, String varvalue)
	{
		_outVariables.put(varname, varvalue);
	}
}

/*
 * Records an outbound HTTP call as an audit event built on the base event header. Both
 * constructors fill the header with fixed type, name, version and source strings, the class-wide
 * entity strings and the client's hash code as the entity instance, then copy host, port, security
 * flag, URL, method and service from the HttpClient as they are at that moment. Input and output
 * parameters start as empty Hashtables for callers to fill.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.internet.HttpClient;

import java.util.Hashtable;

public class BTHttpClientEvent extends BTBaseEvent
{


	/**
	 * Uses EntityDefaultAction as the entity action; the static is read on each call, so
	 * reassigning it changes later events.
	 */
	public BTHttpClientEvent(HttpClient httpclient,
     						 BTServer  server,
		                     BTRequest request)

		
	{
		super(  "BTHttpClientEvent", // event type
			    "BTHttpClientExecute", // event name
			    "1.0.0", //event version
			    "BTRuntime", // event source
			    EntityClass, 
				EntityName, 
				EntityVersion,
				httpclient.hashCode() + "",
				EntityDefaultAction, 
				server, 
				request, 
				GXutil.newNullDate().getTime(),// related event time
				"" // related event id
			  );

		_host = httpclient.getHost();
		_port = httpclient.getPort();
		// Only exactly 1 counts as secure: 1 gives true, 0 or any other number gives false.
		_secure = httpclient.getSecure() == 1;
		_url = httpclient.getURL();
		_method = httpclient.getMethod();
		_service = httpclient.getService();
		_inputparameters  = new Hashtable<String, Object>();
		_outputparameters = new Hashtable<String, Object>();
	}

	/**
	 * Same as the other constructor, but the caller picks the entity action.
	 */
	public BTHttpClientEvent(HttpClient httpclient,
			                 String action,
		  					 BTServer server,
		  					 BTRequest request)
	{
		super(  "BTHttpClientEvent", // event type
			    "BTHttpClientExecute", // event name
			    "1.0.0", //event version
			    "BTRuntime", // event source
			    EntityClass, 
				EntityName, 
				EntityVersion,
				httpclient.hashCode() + "",
				action, 
				server, 
				request,
				GXutil.newNullDate().getTime(),// related event time
				"" // related event id
			  );

		_host = httpclient.getHost();
		_port = httpclient.getPort();
		_secure = httpclient.getSecure() == 1;
		_url = httpclient.getURL();
		_method = httpclient.getMethod();
		_service = httpclient.getService();
		_inputparameters  = new Hashtable<String, Object>();
		_outputparameters = new Hashtable<String, Object>();
	}

	public String getHost() 
	{
		return _host;
	}

	public void setHost(String host)
	{
		_host = host;
	}

	public long getPort()
	{
		return _port;
	}

	public void setPort(long port) 
	{
		_port = port;
	}

	public boolean isSecure()
	{
		return _secure;
	}

	public void setSecure(boolean secure) 
	{
		_secure = secure;
	}

	/**
	 * Returns the live table, not a copy, so entries added through it belong to this event;
	 * Hashtable rejects null keys and values with NullPointerException.
	 */
	public Hashtable<String, Object> getInputparameters()
	{
		return _inputparameters;
	}

	/**
	 * Replaces the whole table; passing null makes getInputparameters return null.
	 */
	public void setInputparameter(Hashtable<String, Object> inputparameters) 
	{
		_inputparameters = inputparameters;
	}

	public Hashtable<String, Object> getOutputparameters()
	{
		return _outputparameters;
	}

	public void setOutputparameter(Hashtable<String, Object> outputparameters)
	{
		_outputparameters = outputparameters;
	}

	public String getUrl() 
	{
		return _url;
	}

	public void setUrl(String url) 
	{
		_url = url;
	}

	public String getMethod() 
	{
		return _method;
	}

	public void setMethod(String method) 
	{
		_method = method;
	}

	public String getService() 
	{
		return _service;
	}

	public void setService(String service)
	{
		_service = service;
	}

	// ---------- data Members ----------
	// HttpClientEvent data members
	String _host;
	long _port;
	boolean _secure;

	String _url;
	String _method;
	String _service;
	Hashtable<String, Object> _inputparameters;
	Hashtable<String, Object> _outputparameters;

	/**
	 * Public and non-final, so any code can change the entity strings used by events constructed
	 * afterwards.
	 */
	public static String EntityClass   = "BTHttp";
	public static String EntityName    = "BTHttpClient";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction =  "HttpConnect";
}

/*
 * Records a request to print a named report as an audit event on top of the base header. Both
 * constructors pass fixed type, name, version and source strings plus the class entity strings,
 * leave the entity instance empty and mark the event as having no related event; they differ only
 * in whether the action is "Print" or supplied by the caller. The report name is kept alongside
 * empty lists for input and output parameters.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

import java.util.ArrayList;

/**
 *  Event describing a print request.
 */
public class BTPrintRequestEvent extends BTBaseEvent
{
    
	public BTPrintRequestEvent(String printName, // name of the report to be printed
	                                BTServer server,
	                                BTRequest request)
	{

		// Event name and event type are the same string here.
		super("BTPrintRequestEvent", // event type
			  "BTPrintRequestEvent", // event name
			  "1.0.0",               //event version
			  "BTRuntime", // event source
			  EntityClass,
			  EntityName,
			  EntityVersion,
			  "",
			  EntityDefaultAction,
			  server,
			  request,
			  GXutil.newNullDate().getTime(),// related event time
			  ""
			 );
		_printName = printName;
		// Fresh, empty lists for each event; the getters return these same lists, so callers add
		// parameters through them.
		_inputParameters  = new ArrayList<String>();
		_outputParameters = new ArrayList<String>();
	}
	
	public BTPrintRequestEvent(String printName, // name of the report to be printed
                               String action, 
                               BTServer server,
                               BTRequest request)
	{

		super("BTPrintRequestEvent", // event type
			  "BTPrintRequestEvent", // event name
			  "1.0.0",               //event version
			  "BTRuntime", // event source
			  EntityClass,
			  EntityName,
			  EntityVersion,
			  "",
			  action,
			  server,
			  request,
			  GXutil.newNullDate().getTime(),// related event time
			  ""
			 );
		_printName = printName;
		_inputParameters  = new ArrayList<String>();
		_outputParameters = new ArrayList<String>();
	}

	/**
	 * Returns null if null was given, unlike the base class's string getters.
	 */
	public String getPrintName()
	{
		return _printName;
	}

	
	public void setPrintName(String printName) 
	{
		_printName = printName;
	}

	public ArrayList<String> getInputParameters() 
	{
		return _inputParameters;
	}

	
	public void setInputParameters(ArrayList<String> inputParameters)
	{
		_inputParameters = inputParameters;
	}

	public ArrayList<String> getOutputParameters()
	{
		return _outputParameters;
	}

	
	public void setOutputParameters(ArrayList<String> outputParameters) 
	{
		_outputParameters = outputParameters;
	}


	// ---------- data Members ----------
	String _printName;
	ArrayList<String > _inputParameters ;
	ArrayList<String > _outputParameters;
	
	/**
	 * Public and non-final statics read by both constructors; reassigning one affects events built
	 * afterwards.
	 */
	public static String EntityClass   = "BTPrint";
	public static String EntityName    = "BTPrintRequest";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction =  "Print";
	
}

/*
 * Carries the audit data for one program execution: the program name and two string-to-string
 * tables of input and output parameters, on top of fixed base event fields. The two constructors
 * send identical event and entity descriptors to the base class, with entity instance "0" and the
 * null-date time as related event time. They differ only in using the default "Execute" action or
 * the caller's. The tables start empty; callers fill them through the getters, which hand out the
 * stored tables, or swap them through the setters.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

import java.util.Hashtable;

/*
 *  Event class to publish data related to a Program execution through the App Auditer.
 *  Information include: 
 *   - BTBaseEvent
 *    
 */
public class BTProgramEvent extends BTBaseEvent {
	String _programName;
	/**
	 * Hashtable rejects null keys and null values, so each parameter stored here needs a non-null
	 * name and value.
	 */
	Hashtable<String,String> _programParametersIn = new Hashtable<String,String>();
	Hashtable<String,String> _programParametersOut= new Hashtable<String,String>();

	public static String EntityClass = "BTProcessRequest";
	public static String EntityName  = "Program.Name";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction = "Execute";

	/*
	 * Constructor for program execute event
	 */
	public BTProgramEvent(String programName, BTServer server, BTRequest request) {
		super("BTProgramEvent", "BTProgramRequestExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				EntityDefaultAction, server, request, GXutil.newNullDate().getTime(),"");
		_programName = programName;
		_programParametersIn = new Hashtable<String,String>();
		_programParametersOut = new Hashtable<String,String>();
	}

	/*
	 * Constructor for generic event action
	 */
	public BTProgramEvent(String programName, String action, BTServer server, BTRequest request) {
		super("BTProgramEvent", "BTProgramRequestExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				action, server, request, GXutil.newNullDate().getTime(),"");
		_programName = programName;
		_programParametersIn = new Hashtable<String,String>();
		_programParametersOut = new Hashtable<String,String>();
	}

	public String getProgramName() {
		return _programName;
	}

	public void setProgramName(String programName) {
		this._programName = programName;
	}

	public Hashtable<String,String> getProgramParametersIn() {
		return _programParametersIn;
	}

	public void setProgramParametersIn(Hashtable<String,String> programParametersIn) {
		this._programParametersIn = programParametersIn;
	}

	public Hashtable<String,String> getProgramParametersOut() {
		return _programParametersOut;
	}

	public void setProgramParametersOut(Hashtable<String,String> programParametersOut) {
		this._programParametersOut = programParametersOut;
	}
}

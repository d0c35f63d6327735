/*
 * Carries the audit data for one process request: the process name plus lists of input and output
 * parameter strings, on top of base event fields that its constructors fix. Both constructors pass
 * the same event name, version, source, entity descriptors, entity instance "0" and the null-date
 * time as related event time to the base class, and differ only in whether the action is the
 * default "Execute" or the caller's. The parameter lists start empty and can be filled through the
 * getters or replaced through the setters.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

import java.util.ArrayList;

/*
 *  Event class to publish data related to a Process Request through the App Auditer.
 *  Information include: 
 *   - BTBaseEvent
 *    
 */
public class BTProcessRequestEvent extends BTBaseEvent {
	String _processName;
	ArrayList<String> _inputParameters;
	ArrayList<String> _outputParameters;

	public static String EntityClass = "BTProcess";
	public static String EntityName  = "BTProcessRequest";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction = "Execute";

	/*
	 * Constructor for process execute event
	 */
	public BTProcessRequestEvent(String processName, BTServer server, BTRequest request) {
		super("BTProcessRequestEvent", "BTProcessExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				EntityDefaultAction, server, request, GXutil.newNullDate().getTime(),"");
		_processName = processName;
		_inputParameters = new ArrayList<String>();
		_outputParameters = new ArrayList<String>();
	}

	/*
	 * Constructor for generic event action
	 */
	public BTProcessRequestEvent(String processName, String action, BTServer server, BTRequest request) {
		super("BTProcessRequestEvent", "BTProcessExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				action, server, request, GXutil.newNullDate().getTime(),"");
		_processName = processName;
		_inputParameters = new ArrayList<String>();
		_outputParameters = new ArrayList<String>();
	}

	public String getProcessName() {
		return _processName;
	}

	public void setProcessName(String processName) {
		_processName = processName;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller that adds to it changes this
	 * event's inputs directly.
	 */
	public ArrayList<String> getInputParameters() {
		return _inputParameters;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * this event.
	 */
	public void setInputParameters(ArrayList<String> inputParameters) {
		_inputParameters = inputParameters;
	}

	public ArrayList<String> getOutputParameters() {
		return _outputParameters;
	}

	public void setOutputParameters(ArrayList<String> outputParameters) {
		_outputParameters = outputParameters;
	}
			
}

/*
 * Builds profiler steps for a CORBA client call, carrying server and service names. Because the
 * constructor is private, steps can only be made through the connect, execute and disconnect
 * factories. Each factory passes its action, timestamp and base step number up to BaseProfilerStep
 * with the ApplicationCorbaClient object type.
 */
package com.genexus.profiler.steps;

import com.genexus.profiler.ProfilerConstants;

public class ApplicationCorbaClientProfilerStep extends BaseProfilerStep
{

	String corbaservername;
	String corbaservicename;

	/**
	 * Private so that the action can only be one of the three that isValidActionType accepts.
	 */
	private ApplicationCorbaClientProfilerStep(String server, String service,
			long time, long basenumber, ProfilerConstants.APPLICATIONACTIONTYPE action) {
		// Initialize object type.
		super(ProfilerConstants.APPLICATIONOBJECTTYPE.ApplicationCorbaClient, action, time, basenumber);

		// Initialize object data.
		this.corbaservername = server;
		this.corbaservicename = service;
	}

	/**
	 * The basestep argument arrives in the constructor as basenumber and goes on unchanged to
	 * BaseProfilerStep.
	 */
	public static ApplicationCorbaClientProfilerStep connect(String server,
			String service, long time, long basestep) {
		// Return profiler step object.
		return new ApplicationCorbaClientProfilerStep(
				server, service, time, basestep,
				ProfilerConstants.APPLICATIONACTIONTYPE.Connect);

	}

	public static ApplicationCorbaClientProfilerStep execute(String server,
			String service, long time, long basestep) {
		// Return profiler step object.
		return new ApplicationCorbaClientProfilerStep(
				server, service, time, basestep,
				ProfilerConstants.APPLICATIONACTIONTYPE.Execute);

	}

	public static ApplicationCorbaClientProfilerStep disconnect(String server,
			String service, long time, long basestep) {
		// Return profiler step object.
		return new ApplicationCorbaClientProfilerStep(
				server, service, time, basestep,
				ProfilerConstants.APPLICATIONACTIONTYPE.Disconnect);

	}

	public String getServer() {
		// Return corba server full name.
		return this.corbaservername;

	}

	public String getService() {
		// Return corba service full name.
		return this.corbaservicename;

	}

	/**
	 * Accepts exactly Connect, Execute and Disconnect, the three actions the factories use; any
	 * other action, including null, returns false.
	 */
	@Override
	public boolean isValidActionType(ProfilerConstants.APPLICATIONACTIONTYPE action) {
		// Validate action type.
		if ((action == ProfilerConstants.APPLICATIONACTIONTYPE.Connect)
				|| (action == ProfilerConstants.APPLICATIONACTIONTYPE.Execute)
				|| (action == ProfilerConstants.APPLICATIONACTIONTYPE.Disconnect))
			return true;

		// Return false.
		return false;

	}
}

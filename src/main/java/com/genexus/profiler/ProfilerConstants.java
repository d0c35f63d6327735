/*
 * Fixed sets of names that classify profiler data. They name the kind of work a stack frame
 * measures (requests, programs, data operations, remote, HTTP, file, registry and mail calls),
 * plus the object acted on and the action taken in an application step.
 */
package com.genexus.profiler;

/**
 * Kinds of profiler stack frames, and the object and action kinds of profiler steps.
 */
public class ProfilerConstants
{
	public enum STACKFRAMETYPE
	{
		REQUESTEXECUTE, PROGRAMEXECUTE, DATACOMMANDEXECUTE, DATAFOREACHEXECUTE, DATAINSERTEXECUTE,
		DATAUPDATEEXECUTE, DATADELETEEXECUTE, DATACALLEXECUTE, DATACOMMITEXECUTE, DATAROLLBACKEXECUTE,
		DATASQLEXECUTE, CORBAEXECUTE, HTTPEXECUTE, FILEEXECUTE, REGISTRYEXECUTE, MAILEXECUTE
	}

	public enum APPLICATIONACTIONTYPE
	{
		Undefined, Start, End, Prepare, Execute, Connect, Disconnect, Create, Destroy, Open, Close,
		Take, Release, Add, Modify, Remove, Reset
	}

	public enum APPLICATIONOBJECTTYPE
	{
		ApplicationRequest, ApplicationServer, ApplicationSession, ApplicationUser,
		ApplicationCorbaClient, ApplicationDataCache, ApplicationDataCall, ApplicationDataCommit,
		ApplicationDataConnection, ApplicationDataConnectionPool
	}
}

/*
 * Holds one audit event's header: what kind of event it is, the entity it concerns, the server and
 * request it came from, and an optional link to a related event. The field constructors copy most
 * values from a BTServer and a BTRequest, stamp an id and time through Utils, and fold a non-blank
 * request branch into the request address; subclasses pass their own type, name, entity and action
 * strings. String getters turn null into "", while toJSON reads the raw fields and nests them
 * under an "evthdr" object in the caller's JSON. Setters let callers overwrite any field
 * afterwards, including the generated id and time.
 */
package com.genexus.auditer.events;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are package-private, so subclasses in this package can read and write them directly;
 * nothing here synchronizes access.
 */
public class BTBaseEvent implements IBTEvent
{

	/* Constructors */
	public BTBaseEvent()
	{		
	}

	/**
	 * Takes the application name, module, program and parameters from the request itself; server
	 * and request must be non-null, because their getters are called unconditionally.
	 */
	public BTBaseEvent(String eventType,
						   String eventName,
						   String eventVersion,
						   String eventSource,
						   String entityClass,
						   String entityName,
						   String entityVersion,						   
						   String entityInstance,
						   String entityAction,
						   BTServer server,
						   BTRequest request,
						   long   relatedEventTime,
		                   String relatedEventId)
	{
		_eventType       = eventType;
		// Id and time come from Utils at construction, not from the arguments; setEventId and
		// setEventTime can replace them later.
		_eventId         =  Utils.getUUID();
		_eventTime       = Utils.getTime();
		_eventName       = eventName;
		_eventVersion    = eventVersion;
		_eventSource     = eventSource;
		_entityClass     = entityClass;
		_entityName      = entityName;
		_entityVersion   = entityVersion;
		_entityInstance  = entityInstance;
		_entityAction    = entityAction;
		_serverType      = server.getType();
		_serverName      = server.getName();
		_serverAddress   = server.getAddress();
		_requestId       = request.getId();						
		_requestThreadId = request.getThread();
		_requestSessionId = request.getSession();
		_requestUserName = request.getApplicationUser();
		
		// A branch that is null, empty or only whitespace leaves the plain address; otherwise it
		// is appended after a pipe, e.g. address "host1" with branch "b2" gives "host1|b2", while
		// branch "  " gives "host1". The branch is appended untrimmed.
		if (request.getBranch() != null && request.getBranch().trim().length() > 0)
			_requestAddress = request.getAddress() + "|" + request.getBranch();
		else 
			_requestAddress  = request.getAddress();
		
		// Unlike in the other field constructor, these four values come from the request.
		_requestApplicationName        = request.getApplication();
		_requestApplicationModule      = request.getApplicationModule();
		_requestApplicationProgram     = request.getApplicationProgram();
		_requestApplicationParameters  = request.getApplicationParameters();
		// The related id and time are stored as given; getRelatedEventId only turns a null id into
		// "".
		_relatedEventId                = relatedEventId;
		_relatedEventTime              = relatedEventTime;
	}

	/**
	 * Same as the first field constructor except that the four application values come from the
	 * caller instead of the request, so they can differ from what the request reports.
	 */
	public BTBaseEvent(String eventType,
					   String applicationName,
					   String applicationModule,
					   String applicationProgram,
	                   String applicationParameters,
					   String eventName,
					   String eventVersion,
					   String eventSource,
					   String entityClass,
					   String entityName,
					   String entityVersion,						   
					   String entityInstance,
					   String entityAction,
					   BTServer server,
					   BTRequest request,
					   long   relatedEventTime,
	                   String relatedEventId)
	{
		_eventType       = eventType;
		_eventId         = Utils.getUUID();
		_eventTime       = Utils.getTime();
		_eventName       = eventName;
		_eventVersion    = eventVersion;
		_eventSource     = eventSource;
		_entityClass     = entityClass;
		_entityName      = entityName;
		_entityVersion   = entityVersion;
		_entityInstance  = entityInstance;
		_entityAction    = entityAction;
		_serverType      = server.getType();
		_serverName      = server.getName();
		_serverAddress   = server.getAddress();
		_requestId       = request.getId();						
		_requestThreadId = request.getThread();
		_requestSessionId = request.getSession();
		_requestUserName = request.getApplicationUser();

		// Same branch folding as in the first field constructor.
		if (request.getBranch() != null && request.getBranch().trim().length() > 0)
			_requestAddress = request.getAddress() + "|" + request.getBranch();
		else 
			_requestAddress  = request.getAddress();

		_requestApplicationName        = applicationName;
		_requestApplicationModule      = applicationModule;
		_requestApplicationProgram     = applicationProgram;
		_requestApplicationParameters  = applicationParameters;
		_relatedEventId                = relatedEventId;
		_relatedEventTime              = relatedEventTime;
	}

	
	/**
	 * Writes the header into the given object and returns that same object, so calls can be
	 * chained; jo must be non-null. The related-event id and time are not written.
	 */
	public JSONObject toJSON(JSONObject jo)
	{
		JSONObject hdrjo = new JSONObject();
		try
		{
			// Fields are read directly rather than through the getters, so a null field is not
			// turned into "" and org.json leaves that key out instead of storing it.
			hdrjo.put("evtyp", _eventType);
			hdrjo.put("evttim", _eventTime);
			hdrjo.put("evtid", _eventId);
			hdrjo.put("evtver", _eventVersion);
			hdrjo.put("evtnam", _eventName);		
			hdrjo.put("evtsrc", _eventSource);
			hdrjo.put("entcls", _entityClass);
			hdrjo.put("entnam", _entityName);
			hdrjo.put("entact", _entityAction);
			hdrjo.put("entver", _entityVersion);
			hdrjo.put("entins", _entityInstance);
			hdrjo.put("srvtyp", _serverType);
			hdrjo.put("srvnam", _serverName);
			hdrjo.put("srvadr", _serverAddress);
			hdrjo.put("reqid", _requestId);
			hdrjo.put("reqthr", _requestThreadId);
			hdrjo.put("reqses", _requestSessionId);
			hdrjo.put("requsr", _requestUserName);
			hdrjo.put("reqadr", _requestAddress);
			hdrjo.put("reqapp", _requestApplicationName);
			hdrjo.put("reqmod", _requestApplicationModule);
			hdrjo.put("reqpgm", _requestApplicationProgram);
			hdrjo.put("reqpar", _requestApplicationParameters);
			// The header is attached only after every earlier put succeeds: if any put throws
			// JSONException, it is swallowed below and jo comes back without "evthdr".
			jo.put("evthdr", hdrjo);
		}
		catch (JSONException je) {}
		return jo;
	}	
	
	/**
	 * Every String getter in this class returns "" in place of null, so callers need no null
	 * checks; the long getters return 0 when the default constructor was used and nothing was set.
	 */
	public String getEventType() 
	{
		if (_eventType == null)
			return  "";
		return _eventType;
	}

	public void setEventType(String eventtype) 
	{
		_eventType = eventtype;
	}
	
	public String getEventId() 
	{
		if (_eventId == null)
			return "";
		return _eventId;
	}

	/**
	 * Overwrites the id generated at construction.
	 */
	public void setEventId(String eventid) 
	{
		_eventId = eventid;
	}
	
	public long getEventTime() 
	{
		return _eventTime;
	}

	/**
	 * Overwrites the time stamped at construction.
	 */
	public void setEventTime(long eventtime) 
	{
		_eventTime = eventtime;
	}
	
	public String getEventName() 
	{
		if (_eventName == null)
			return "";
		return _eventName;
	}

	public void setEventName(String eventName) 
	{
		_eventName =  eventName;
	}
	
	
	public String getEventSource() 
	{
		if (_eventSource == null)
			return "";
		return _eventSource;
	}

	public void setEventSource(String eventSource) 
	{
		_eventSource =  eventSource;
	}
	
	public String getEventVersion()
	{
		if (_eventVersion == null)
			return "";
		return _eventVersion;
	}

	public void setEventVersion(String eventVersion) 
	{
		 _eventVersion =  eventVersion;
	}
	
	public String getEntityClass()
	{
		if (_entityClass == null)
			return "";
		return _entityClass;
	}

	public void setEntityClass(String entityClass) 
	{
		_entityClass = entityClass;
	}
	
	public String getEntityName() 
	{
		if (_entityName == null)
			return "";
		return _entityName;
	}

	public void setEntityName(String entityName) 
	{
		_entityName =  entityName;
	}
	
	public String getEntityVersion() 
	{
		if (_entityVersion == null)
			return "";
		return _entityVersion;
	}

	public void setEntityVersion(String entityVersion) 
	{
		_entityVersion = entityVersion;
	}
	
	public String getEntityInstance() 
	{
		if (_entityInstance == null)
			return "";
		return _entityInstance;
	}

	public void setEntityInstance(String entityInstance) 
	{
		_entityInstance =  entityInstance;
	}
	
	public String getEntityAction() 
	{
		if (_entityAction == null)
			return "";  
		return _entityAction;
	}

	public void setEntityAction(String entityAction) 
	{
		 _entityAction =  entityAction;
	}
	
	public String getServerType() 
	{
		if (_serverType == null)
			return "";
		return _serverType;
	}

	public void setServerType(String serverType) 
	{
		_serverType = serverType;
	}
	
	public String getServerName() 
	{
		if (_serverName == null)
			return "";
		return _serverName;
	}

	public void setServerName(String serverName) 
	{
		_serverName = serverName;
	}
	
	public String getServerAddress() 
	{
		if  (_serverAddress == null)
			return "";  
		return _serverAddress;
	}

	public void setServerAddress(String serverAddress) 
	{
		_serverAddress = serverAddress;
	}
	
	public long getRequestId() 
	{
		return _requestId;
	}

	public void setRequestId(long requestId) 
	{
		_requestId = requestId;
	}
	
	public String getRequestThreadId() 
	{
		if (_requestThreadId == null)
			return "";
		return _requestThreadId;
	}

	public void setRequestThreadId(String requestThreadId) 
	{
		_requestThreadId = requestThreadId;
	}
	
	public String getRequestSessionId() 
	{
		if (_requestSessionId == null)
			return "";
		return _requestSessionId;
	}

	public void setRequestSessionId(String requestSessionId) 
	{
		_requestSessionId =  requestSessionId;
	}
	
	public String getRequestUserName() 
	{
		if (_requestUserName == null)
			return "";
		return _requestUserName;
	}

	public void setRequestUserName(String requestUserName) 
	{
		_requestUserName =  requestUserName;
	}

	/**
	 * For events built by the field constructors this may hold the address and branch joined by a
	 * pipe.
	 */
	public String getRequestAddress() 
	{
		if (_requestAddress == null)
			return "";
		return _requestAddress;
	}

	/**
	 * Stored as given: no branch folding is applied here.
	 */
	public void setRequestAddress(String requestAddress) 
	{
		_requestAddress =  requestAddress;
	}
	
	public String getRequestApplicationName() 
	{
		if (_requestApplicationName == null)
			return "";
		return _requestApplicationName;
	}

	public void setRequestApplicationName(String requestApplicationName) 
	{
		_requestApplicationName =  requestApplicationName;
	}
	
	public String getRequestApplicationModule() 
	{
		if (_requestApplicationModule == null)
			return "";
		return _requestApplicationModule;
	}

	public void setRequestApplicationModule(String requestApplicationModule) 
	{
		_requestApplicationModule = requestApplicationModule;
	}
	
	public String getRequestApplicationProgram() 
	{
		if (_requestApplicationProgram == null) 
			return ""; 
		return _requestApplicationProgram;
	}

	public void setRequestApplicationProgram(String requestApplicationProgram) 
	{
		_requestApplicationProgram = requestApplicationProgram;
	}
	
	public String getRequestApplicationParameters() 
	{
		if (_requestApplicationParameters == null)
			return "";
		return _requestApplicationParameters;
	}

	public void setRequestApplicationParameters(String requestApplicationParameters) 
	{
		_requestApplicationParameters = requestApplicationParameters;
	}
	
	public String getRelatedEventId()
	{
		if (_relatedEventId == null)
			return "";
		return _relatedEventId;
	}

	public void setRelatedEventId(String relatedEventId) 
	{
		_relatedEventId = relatedEventId;
	}
	
	public long getRelatedEventTime() 
	{
		return _relatedEventTime;
	}

	public void setRelatedEventTime(long relatedEventTime) 
	{
		_relatedEventTime = relatedEventTime;
	}


	// ---------- data Members ----------
	String  _eventType;
	// Header
	String  _eventId;	
	/**
	 * Set from Utils.getTime() by the field constructors and written as "evttim".
	 */
	long    _eventTime;	
	String  _eventName;
	String  _eventVersion;
	String  _eventSource;
	String  _entityClass;
	String  _entityName;
	String  _entityAction;
	String  _entityVersion;	
	String  _entityInstance;
	String  _serverType;
	String  _serverName;
	String  _serverAddress;
	/**
	 * Unlike the string fields, reads as 0 when unset, and toJSON writes it even then.
	 */
	long    _requestId;
	String  _requestThreadId;	// Thread id
	String  _requestSessionId;
	String  _requestUserName;
	/**
	 * Request address, with the branch appended after "|" when the request had a non-blank branch.
	 */
	String  _requestAddress;
	String  _requestApplicationName;
	String  _requestApplicationModule;
	String  _requestApplicationProgram;
	String  _requestApplicationParameters;
	// Related event info
	String _relatedEventId;
	/**
	 * The subclasses pass GXutil.newNullDate().getTime() here, together with an empty id,
	 * when there is no related event.
	 */
	long   _relatedEventTime;
	
}

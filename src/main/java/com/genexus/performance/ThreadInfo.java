/*
 * Holds per-thread request state for auditing and data access: a BTServer and BTRequest that
 * describe the current request, "last" values for the user, procedure, statement and connection,
 * and small string-keyed caches and flags. Most request setters write into _request and return
 * this, so several can be chained in one expression. clearRequest swaps in a new BTRequest, so
 * every request value set before it is dropped while the other fields keep their values. The event
 * factories build BT events from the current _server and _request and most pass them to
 * Utils.sendEventToLog. Two table maps rewrite table names inside SQL text by whole-word, literal
 * substitution.
 */
package com.genexus.performance;

import com.genexus.Application;
import com.genexus.auditer.Auditer;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.Utils;
import com.genexus.auditer.events.BTBaseEvent;
import com.genexus.auditer.events.BTUserEvent;
import com.genexus.auditer.events.BTWebExceptionEvent;
import com.genexus.auditer.events.BTWebRequestEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All fields are declared near the end of the class; skipaudit and skipprofiler start true, so
 * auditing and profiling count as skipped for the thread until they are set to false.
 */
public class ThreadInfo
{
	   /**
	    * Builds a new map instead of clearing the old one; prompt vars added afterwards go into
	    * the new map.
	    */
	   public void clearRequestPromptVars()
	   {
		   _requestpromptvars = new HashMap<String, String>();
	   }
	   public void addRequestPromptVar(String key, String data)
	   {
		   _requestpromptvars.put(key,  data);
	   }
	   public boolean isRequestPromptVar(String key)
	   {
		   return _requestpromptvars.containsKey(key);
	   }
	   /**
	    * A missing key and a key stored with a null value both yield "", so only
	    * isRequestPromptVar tells an absent key apart from one stored as empty or null.
	    */
	   public String getRequestPromptVar(String key)
	   {
		   String data = _requestpromptvars.get(key);
		   if (data != null)
		   {
			   return data;
		   }
		   return "";
	   }

	   public void clearRequestCache()
	   {
		   _requestcache = new HashMap<String, String>();
	   }
	   public void addToRequestCache(String key, String data)
	   {
		   _requestcache.put(key,  data);
	   }
	   /**
	    * As with the prompt vars, a miss returns "" rather than null, so callers cannot tell a
	    * missing entry from an empty cached value.
	    */
	   public String getFromRequestCache(String key)
	   {
		   String data = _requestcache.get(key);
		   if (data != null)
		   {
			   return data;
		   }
		   return "";
	   }
	   /**
	    * Returns true only when at least one table mapping has been stored.
	    */
	   public boolean useSQLRewriteTables()
	   {
		   if (SQLRewriteTables == null)
			   return false;
		   if (SQLRewriteTables.isEmpty())
			   return false;
		   return true;
	   }
	   /**
	    * Hashtable.put throws NullPointerException on a null table or rewritten name, and it
	    * replaces any value already stored under the same table name.
	    */
	   public void rewriteTable(String table, String rewrittentable)
	   {
		   if (SQLRewriteTables.contains(table))
		   {
			 SQLRewriteTables.remove(table);
		   }
		   SQLRewriteTables.put(table, rewrittentable);
	   }
	   /**
	    * Example: with CUSTOMER mapped to CUSTOMER_TMP, "SELECT * FROM CUSTOMER" becomes "SELECT *
	    * FROM CUSTOMER_TMP", while "CUSTOMERS" is left alone because the lookahead rejects a
	    * following word character or $; matching is case-sensitive.
	    */
	   public String rewriteSQL(String sql)
	   {

		      // Hashtable key order is not defined, so when a replacement holds another key, the
		      // result depends on which key comes first.
		      for(String key : SQLRewriteTables.keySet()) {
					// A plain contains check skips compiling the regex for keys that cannot occur
					// in the statement.
					if (sql.contains(key)) {
						// The key is replaced literally, and only where it is not part of a longer name.
						sql = sql.replaceAll("(?<![\\w$])" + Pattern.quote(key) + "(?![\\w$])", Matcher.quoteReplacement(SQLRewriteTables.get(key)));
					}
		      }
		      // quoteReplacement above makes $ and backslash in the new name be copied as text
		      // instead of read as group references.
		      return sql;
	   }
	   /**
	    * Turns the special-table mode off and drops every mapping, so rewriteSpecialTablesSQL then
	    * returns statements unchanged.
	    */
	   public void resetSpecialTables()
	   {
	   		this.useSpecialTables = false;
	   		this.specialTables.clear();
	   }
	   public boolean useSpecialTables()
	   {
		   return this.useSpecialTables;
	   }

	   /**
	    * When the two arrays differ in length the method returns at once and the earlier flag and
	    * mapping stay as they were. Otherwise only the first len pairs are stored: for oldtables
	    * {A,B}, newtables {A1,B1} and len 1, only A to A1 is kept; a len larger than the arrays
	    * throws ArrayIndexOutOfBoundsException.
	    */
	   public void useSpecialTables(String[] oldtables, String[] newtables, int len)
	   {
		   if (oldtables.length != newtables.length)
		   {
			   return;
		   }
		   this.useSpecialTables = true;
		   this.specialTables.clear();
		   for(int i = 0; i < len; i++)
		   {
			   this.specialTables.put(oldtables[i], newtables[i]);
		   }
	   }
	   /**
	    * Each mapping is skipped when the statement already contains its new name anywhere. For
	    * example, with ORDERS mapped to ORDERS_H, "SELECT * FROM ORDERS_H" is returned unchanged
	    * instead of becoming ORDERS_H_H. The skip test is a plain substring check, so the new name
	    * inside a longer identifier also blocks the rewrite, and key order is not defined.
	    */
	   public String rewriteSpecialTablesSQL(String sql)
	   {
		      for(String oldtable : specialTables.keySet()) {
		    	  String newtable = specialTables.get(oldtable);
					if (!sql.contains(newtable))
					{
						if (sql.contains(oldtable))
						{
							// The old name is replaced literally, and only where it is not part of a
							// longer name.
							sql = sql.replaceAll("(?<![\\w$])" + Pattern.quote(oldtable) + "(?![\\w$])", Matcher.quoteReplacement(newtable));
						}
					}
			}
		   return sql;
	   }
	   public void setLastException(Exception exception)
	    {
	    	lastexception = exception;
	    }		    
	    
	    public Exception getLastException()
	    {
	    	return lastexception;
	    }

		public void setLastRequestId(long requestid)
		{
			lastrequestid = requestid;
		}

		public long getLastRequestId()
		{
			return lastrequestid;
		}

	    public void setLastSessionId(String sessionid)
	    {
	    	lastsessionid = sessionid;
	    }
	    
	    public String getLastSessionId()
	    {
	    	return lastsessionid;
	    }
	    
	    public void setLastUserId(int userid)
	    {
	    	lastuserid = userid;
	    }
	    
	    public int getLastUserId()
	    {
	    	return lastuserid;
	    }

	    public void setLastUser(String user)
	    {
	    	lastuser = user;
	    }
	    
	    public String getLastUser()
	    {
	    	return lastuser;
	    }

	    public void setLastIP(String ip)
	    {
	    	lastip = ip;
	    }
	    
	    public String getLastIP()
	    {
	    	return lastip;
	    }

	    public void setLastURL(String url)
	    {
	    	lasturl = url;
	    }

		public String getLastURL()
	    {
	    	return lasturl;
	    }

		public void setLastURI(String uri)
	    {
		   	lasturi = uri;
	    }

		public String getLastURI()
	    {
	    	return lasturi;
	    }

		/**
		 * Reads the URI held in _request; it is stored apart from lasturi, and each is set by its
		 * own setter.
		 */
		public String getRequestURI()
		{
			return _request.getURI();
		}

		public ThreadInfo setRequestURI(String uri)
		{
			_request.setURI(uri);
	    	return this;
	    }

		public void setEnableCommitRollback(boolean enable)
	    {
	    	enableCommitRollback = enable;
	    }

		public boolean isEnabledCommitRollback ()
	    {
	    	return enableCommitRollback;
	    }

		public void setLastProcedureId(int procedureid)
	    {
		   	lastprocedureid = procedureid;
	    }

		public int getLastProcedureId()
	    {
	    	return lastprocedureid;
	    }

		public void setLastProcedure(String procedure)
	    {
		   	lastprocedure = procedure;
	    }

		public String getLastProcedure()
	    {
	    	return lastprocedure;
	    }

		public void setLastProcedureInParameters(Map parameters)
	    {
		   	lastprocedureinparameters = parameters;
	    }

		public Map getLastProcedureInParameters()
	    {
	    	return lastprocedureinparameters;
	    }

		public void setLastProcedureOutParameters(Map parameters)
	    {
		   	lastprocedureoutparameters = parameters;
	    }

		public Map getLastProcedureOutParameters()
	    {
	    	return lastprocedureoutparameters;
	    }

		public String getLastConnectionId()
	    {
	    	return lastconnectionid;
	    }

		public void setLastConnectionId(String connectionid)
	    {
		   	lastconnectionid = connectionid;
	    }

		public void setLastStatementId(int statementid)
	    {
		   	laststatementid = statementid;
	    }

		public int getLastStatementId()
	    {
	    	return laststatementid;
	    }

		public String getLastStatement()
	    {
	    	return laststatement;
	    }

		public void setLastStatement(String statement)
	    {
		   	laststatement = statement;
	    }

		public String getLastStatementMethod()
	    {
	    	return laststatementmethod;
	    }

		public void setLastStatementMethod(String statementmethod)
	    {
		   	laststatementmethod = statementmethod;
	    }

		public Map getLastStatementInParameters()
	    {
	    	return laststatementinparameters;
	    }

		public void setLastStatementInParameters(Map parameters)
	    {
		   	laststatementinparameters = parameters;
	    }

		public Map getLastStatementOutParameters()
	    {
	    	return laststatementoutparameters;
	    }

		public void setLastStatementOutParameters(Map parameters)
	    {
		   	laststatementoutparameters = parameters;
	    }

		public void setSkipAudit(boolean skipaudit)
		{
			this.skipaudit = skipaudit;
		}

		public void setSkipProfiler(boolean skipprofiler)
		{
			this.skipprofiler = skipprofiler;
		}

		/**
		 * Takes the field values at call time, so setLastRequestId, setLastIP, setLastUser and
		 * setLastURL must come first, and later changes show only after another call. Example:
		 * request id 7 with no user set yields "[7][serverip][ip][null][url]", since StringBuffer
		 * appends a null String as "null".
		 */
		public void setAuditServerMessage()
		{	
			StringBuffer sb = new StringBuffer();
			sb = sb.append("[").append((new Long(lastrequestid)).toString()).append("]")
			.append("[").append(Application.getServerIP()).append("]")
			.append("[").append(lastip).append("]")
			.append("[").append(lastuser).append("]")
			.append("[").append(lasturl).append("]");
					
			this.serverauditmessage = sb.toString();			
		}
		
		public String getAuditServerMessage()
		{	
			return this.serverauditmessage;			
		}
		
		/**
		 * Returns the live table, so changes made by the caller change the stored input variables;
		 * these are separate from the input variables kept in _request.
		 */
		public Hashtable<String,String> getInputVariable()
		{
			return invars;
		}
		public void addInputVariable(String name, String value)
		{
			invars.put(name, value);
		}
		/**
		 * Returns null for an unknown name, unlike the request cache getters, which return "".
		 */
		public String getInputVariableValue(String name)
		{
			return invars.get(name);
		}
		/**
		 * outvars is private and has no adder here, so entries reach it only through the table
		 * this method returns.
		 */
		public Hashtable<String,String> getOutputVariable()
		{
			return outvars;
		}
		public Hashtable<String,String> getRequestOutputVariables()
		{
			return _request.getOutVariables();
		}
		public ThreadInfo setRequestOutputVariables(Hashtable<String,String> parametersout)
		{
			_request.setOutVariables(parametersout);
			return this;
		}
		public ThreadInfo setRequestOutputVariable(String varname, String varvalue)
		{
			_request.setOutVariable(varname, varvalue);
			return this;
		}
		public String getOutputVariableValue(String name)
		{
			return outvars.get(name);
		}
		
		public boolean getSkipAudit()
		{
			return this.skipaudit;
		}
		
		public boolean getSkipProfiler()
		{
			return this.skipprofiler;
		}
		public void setForEachMaxEnabled(boolean enabled)
		{
			foreachmaxenabled = enabled;
		}
		public boolean IsForEachMaxEanbled()
		{
			return foreachmaxenabled;
		}
		public void setForEachMaxRecords(int maxrecords)
		{
			foreachmaxrecords = maxrecords;
		}
		public int getForEachMaxRecords()
		{
			return foreachmaxrecords;
		}
		public void setEventName(String name)
		{
			eventname = name;			
		}
		public String getRequestEvent()
		{
			return _request.getEvent();
		}
		public String getEventName()
		{
			return eventname;			
		}
		/**
		 * The map is used as a set with each handle as both key and value, so adding the same
		 * handle twice keeps one entry.
		 */
		public void addHandle( int handle )
		{
			_handles.put(handle, handle);
		}
		public void removeHandle( int handle )
		{
			_handles.remove(handle);
		}
		public void resetHandles()
		{
			_handles.clear();
		}
		/**
		 * keySet is a live view of the map: removing from it removes the handle, and later
		 * addHandle calls show up in it.
		 */
		public Set<Integer> getHandles()
		{
			return _handles.keySet();
		}
		
		/**
		 * The event is built from the current _server and _request, logged at once and then
		 * returned.
		 */
		public BTWebExceptionEvent createBTExceptionEvent()
		{
			BTWebExceptionEvent bte = new BTWebExceptionEvent(_server, _request);
			Utils.sendEventToLog(bte);
			return bte;
		}
		
		public BTWebRequestEvent createBTWebRequestEvent()
		{
			BTWebRequestEvent btwr = new BTWebRequestEvent(_server, _request);
			// empty click events are not logged
			if (btwr.getEntityAction().equalsIgnoreCase("EHTMLTXTEMPTYEVENT.CLICK"+"."))
				return btwr;
			Utils.sendEventToLog(btwr);
			return btwr;
		}
		
	 	public BTUserEvent createBTUserEvent(
				String application,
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
				String data,
				long relatedEventTime,
				String relatedEventId
		) {
	 		// The constructor takes _server and _request after data, then relatedEventTime before
	 		// relatedEventId, matching this method's parameter order.
	 		BTUserEvent btue = new BTUserEvent(
				 application,
				 applicationModule,
				 applicationProgram,
				 applicationParameters,
				 eventName,
				 eventVersion,
				 eventSource,
				 entityClass,
				 entityName,
				 entityVersion,
				 entityInstance,
				 entityAction,
				 data,
				 _server,
				 _request,
				 relatedEventTime,
				 relatedEventId
			);
	 		Utils.sendEventToLog(btue);
			return btue;
		}
	 	
	 	/**
	 	 * Builds the same kind of event as createBTUserEvent but never logs it; note its
	 	 * parameters take relatedEventId before relatedEventTime, while the constructor call still
	 	 * passes the time first.
	 	 */
	 	public BTBaseEvent getBTBaseEvent(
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
	 	    	String data,
	 	    	
	 	    	String relatedEventId, 
	 	    	long relatedEventTime
	){
 		
		return new BTUserEvent(
				applicationName, 
				applicationModule, 
				applicationProgram,
				applicationParameters,
				
				eventName,
				eventVersion,
				eventSource,
				
				entityClass,
				entityName, 
				entityVersion,
				entityInstance,
				entityAction,
				data,
				_server,
				_request,
				relatedEventTime,				
				relatedEventId );
						 		
 	}
	    
	   public BTServer getBTServer()
	   {
		   return _server;
	   }
	   
	   public BTRequest getBTRequest()
	   {
		   return _request;
	   }
	   
	   public ThreadInfo setRequestLastException(Throwable e)
	   {
		   _request.setLastException(e);
		   return this;
	   }	   
	   
	   public String getRequestURL()
	   {
		   return _request.getURL();
	   }
	   
	   public ThreadInfo setRequestURL(String url)
	   {
		   _request.setURL(url);
		   return this;
	   }

	   	/**
	   	 * Kept apart from _request, so clearRequest does not reset it.
	   	 */
	   	private boolean isredirect = false;
		public boolean isRedirec() {
			return this.isredirect;
		}
		public void setIsRedirect(boolean isredirect) {
			this.isredirect=isredirect;
		}

		public Hashtable<String,String> getRequestInputVariable()
		{
			return _request.getInVariables();
		}

		/**
		 * A whole table is stored as given; only the single-variable setter below masks values.
		 */
		public ThreadInfo setRequestInputVariables(Hashtable<String,String> parametersin)
		{
			_request.setInVariables(parametersin);
			return this;
		}
		public ThreadInfo setRequestInputVariable(String varname, String varvalue)
		{
			// password values are masked before being stored in the request
			if (Auditer.isPasswordField(varname))
			{
				// Auditer.isPasswordField decides by name alone, and the stored text is always the
				// same three characters whatever the real value's length.
				_request.setInVariable(varname, "***");
			}
			else
			{
				_request.setInVariable(varname, varvalue);
			}
			return this;
		}

		public void resetConDataCount() 
		{ 
			condatacount=0; 
		}
		public void incConDataCount() 
		{ 
			condatacount++; 
		}
		public long getConDataCount() 
		{
			return condatacount; 
		}
	   
		/**
		 * isOnHost is always cleared, but onHostDataSet is cleared only when
		 * Application.isFullServices() is false, so under full services an earlier data-set flag
		 * survives the reset.
		 */
		public void resetIsOnHost()
		{
			isOnHost = false;
			if (!Application.isFullServices())
			{
				onHostDataSet = false;
			}
		}
	   
		/**
		 * Keeps an existing BTServer, so a name given earlier through setServerName is not lost.
		 */
		public ThreadInfo setServer()
		{
			if (_server == null)
			{
				_server = new BTServer();
			}
			return this;
		}
	   public ThreadInfo setRequestId(long requestid)
	   {
		   _request.setId(requestid);
		   return this;		   
	   }

	   public ThreadInfo setRequestSessionId(String session)
	   {
		   _request.setSession(session);
		   return this;		   
	   }

	   public ThreadInfo setServerName(String name)
	   {
		   _server.setName(name);
		   return this;		   
	   }	 

	   public ThreadInfo setRequestQueryString(String queryString)
	   {
		   _request.setQueryString(queryString);
		   return this;	   
	   }
	   
	   public ThreadInfo setRequestEvent(String event)
	   {
		   _request.setEvent(event);	
		   return this;
	   }

	   public ThreadInfo setRequestThreadId(String threadid)
	   {
		   _request.setThread(threadid);		   
		   return this;
	   }

	   public ThreadInfo setRequestApplication(String applicationname)
	   {
		   _request.setApplication(applicationname);
		   return this;		   
	   }

	   public ThreadInfo setRequestApplicationModule(String applicationmodule)
	   {
		   _request.setApplicationModule(applicationmodule);
		   return this;
	   }

	   public ThreadInfo setRequestAddress(String address)
	   {
		   _request.setAddress(address);		   
		   return this;
	   }

	   public ThreadInfo setRequestApplicationProgram(String applicationprogram)
	   {
		   _request.setApplicationProgram(applicationprogram);
		   return this;
	   }

	   public ThreadInfo setRequestMethod(String method)
	   {
		   _request.setMethod(method);
		   return this;
	   }

	   public ThreadInfo setRequestApplicationParameters(String applicationparameters)
	   {
		   _request.setApplicationParameters(applicationparameters);
		   return this;		   
	   }

	   public int getRequestUser()
	   {
		   return _request.getUser();
	   }

	   public ThreadInfo setRequestUser(int userid)
	   {
		   _request.setUser(userid);
		   return this;
	   }

	   public String getRequestUserLanguage()
	   {
		   return _request.getLanguage();
	   }

	   public ThreadInfo setRequestUserLanguage(String language)
	   {
		   _request.setLanguage(language);
		   return this;		   
	   }

	   public boolean isRequestUserTranslateLogEnabled()
	   {
		   return _request.isTranslateLogEnabled();
	   }

	   public ThreadInfo enableRequestUserTranslateLog(boolean value)
	   {
		   _request.enableTranslateLog(value);
		   return this;		   
	   }

	   /**
	    * onHostDataSet is cleared when no application user was stored before, or when the given
	    * user differs from the stored one; the new user is stored in both cases.
	    */
	   public ThreadInfo setRequestApplicationUser(String user)
	   {
		   if (_request.getApplicationUser() == null)
		   {
			   onHostDataSet = false;
		   } else if (!_request.getApplicationUser().equals(user))
		   {
			   onHostDataSet = false;
		   }
		   // Passing null stores null, so the next call takes the first branch and clears the flag
		   // again whatever user it brings.
		   _request.setApplicationUser(user);
		   return this;		   
	   }

	   public ThreadInfo setRequestBranch(String branch)
	   {
		   _request.setBranch(branch);
		   return this;		   
	   }

	   public String getRequestQueryString()
	   {
		   return _request.getQueryString();
	   }
	   
	   /**
	    * Only the request is replaced: _server, the last* fields, invars, outvars, the caches and
	    * the flags keep their values.
	    */
	   public ThreadInfo clearRequest()
	   {
		   _request = new BTRequest();
		   return this;
	   }
	   
	   /**
	    * Always returns false, and restores both the program and the user to their default values.
	    */
	   public boolean resetIsCadena()
	   {
			isCadena = false;
			cadenaNeedsUpdateSave = false;
			cadenaProgram = "CADENA";
			cadenaUser = "CADENA";
			return isCadena;
	   }
	   
	   /**
	    * Like the two-argument overload, but it also puts the program and user back to their
	    * defaults.
	    */
	   public boolean setIsCadena()
	   {
			isCadena = true;
			cadenaNeedsUpdateSave = true;
			cadenaProgram = "CADENA";
			cadenaUser = "CADENA";
			return isCadena;
	   }
	   
	   /**
	    * Null or empty arguments keep the current values, which this overload does not reset.
	    * Example: after setIsCadena("U1","P1"), a call setIsCadena("", null) still leaves user U1
	    * and program P1.
	    */
	   public boolean setIsCadena(String user, String program)
	   {
			isCadena = true;
			cadenaNeedsUpdateSave = true;
			if (program != null && program.length() > 0)
			{
				cadenaProgram = program;
			}
			if (user != null && user.length() > 0)
			{
				cadenaUser = user;
			}
			return isCadena;
	   }
	   
	   /**
	    * Set to true by both setIsCadena overloads and cleared only by resetIsCadena or
	    * setCadenaNeedsAuditSave(false).
	    */
	   public boolean cadenaNeedsAuditSave() 
	   {
		   return cadenaNeedsUpdateSave;
	   }
	   
	   public void setCadenaNeedsAuditSave(boolean cadenaneedsupdatesave) 
	   {
		   cadenaNeedsUpdateSave = cadenaneedsupdatesave;
	   }
	   
	   public String getCadenaProgram()
	   {
		   return cadenaProgram;
	   }
	   
	   public String getCadenaUser()
	   {
		   return cadenaUser;
	   }
	   
	   public boolean isCadena()
	   {
		   return isCadena;
	   }
  	   
	 	private boolean isCadena = false;
	 	private boolean cadenaNeedsUpdateSave = false;
	 	private String cadenaProgram = "CADENA"; 
		private String cadenaUser = "CADENA"; 
	 	
	   private long condatacount = 0;	   	   
	   private boolean isOnHost = false;
	   private boolean onHostDataSet = false;

	   /**
	    * Both are package-private and created with the instance, so other classes in this package
	    * can read or replace them directly.
	    */
	   BTServer _server = new BTServer(); 
	   BTRequest _request = new BTRequest();

	    private Exception lastexception;
	    private String lastsessionid;
	    private long lastrequestid;
	    private String lasturl;
	    private String lasturi;
	    private String eventname;
	    private int lastuserid;
	    private String lastuser;
	    private String lastip;
	    private int lastprocedureid;
	    private String lastprocedure;
	    private Map lastprocedureinparameters;
	    private Map lastprocedureoutparameters;
	    private String lastconnectionid;
	    private int laststatementid;
	    private String laststatement;
	    private String laststatementmethod;
	    private Map laststatementinparameters;
	    private Map laststatementoutparameters;
	    private String serverauditmessage;
	    private Hashtable<String,String> invars = new Hashtable<String,String>();
	    private Hashtable<String,String> outvars = new Hashtable<String,String>();
	    private boolean skipaudit = true;
	    private boolean skipprofiler = true;
	    private boolean enableCommitRollback = true;
	    private boolean foreachmaxenabled = false; 
	    private int foreachmaxrecords = 0;
	    /**
	     * Hashtable rejects null keys and values; no method in this class empties this map, and
	     * clearRequest leaves it as it is.
	     */
	    private Hashtable<String,String> SQLRewriteTables = new Hashtable<String,String>();
	    private boolean useSpecialTables = false; 
	    private Hashtable<String,String> specialTables = new Hashtable<String,String>(); 

	    /**
	     * Package-private, so classes in the same package can reach these maps without the
	     * accessors above.
	     */
	    HashMap<String, String> _requestcache = new HashMap<String, String>();
	    HashMap<String, String> _requestpromptvars = new HashMap<String, String>();
	    HashMap<Integer,Integer> _handles=new HashMap<Integer,Integer>();
	    
	    /**
	     * The flags from here on are independent of _request and are changed only through their
	     * own setters.
	     */
	    private boolean isProcessServer = false;
	    
	    public void setProcessServer(boolean isprocessserver)
	    {
	    	isProcessServer = isprocessserver;
	    }

	    public boolean isProcessServer()
	    {
	    	return isProcessServer;
	    }

	    private boolean isdbauditrunning = false;

	    public void setDBAuditingRunning(boolean isdbauditingrunning)
	    {
	    	isdbauditrunning = isdbauditingrunning;
	    }

	    public boolean isDBAuditingRunning()
	    {
	    	return isdbauditrunning;
	    }

	    private boolean auditonlyconnection = false;

	    public void setAuditOnlyConnection(boolean auditonlyconnection)
	    {
	    	this.auditonlyconnection = auditonlyconnection;
	    }

	    public boolean getAuditOnlyConnection()
	    {
	    	return auditonlyconnection;
	    }
	    
	    private boolean auditonlyuserdata = false;

	    public void setAuditOnlyUserData(boolean auditonlyuserdata)
	    {
	    	this.auditonlyuserdata = auditonlyuserdata;
	    }

	    public boolean getAuditOnlyUserData()
	    {
	    	return auditonlyuserdata;
	    }
	    private String packagename=null;
	/**
	 * The cached name is reused only when it is non-null and starts with a fixed prefix; in any
	 * other case it is read again from the client preferences on every call and stored. If
	 * getPACKAGE returns null, string concatenation makes the result start with "null.".
	 */
	public String getPackageName(String program) 
	{
		if (packagename!=null && packagename.startsWith("com.dlya"))
			return packagename+"."+program;

		packagename = com.genexus.Application.getClientContext().getClientPreferences().getPACKAGE();
		return packagename+"."+program;
	}

}

/*
 * Records one web request as an audit event and converts it to and from JSON and two XML forms.
 * The constructors take the method, URL, URI, query string, event name and the in/out variable
 * maps from a BTRequest, and derive the entity name from the URI for the base event. getVariables
 * and getVarValue merge the two maps, and getGrids, getGridColumns and getGXEventName read
 * particular variable names through them. toJSON writes the body under "evtbdy" after the base
 * class has filled its part, and fromJSON reads it back through the setters.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Output variables take precedence over input variables wherever a single value is looked up by
 * name.
 */
public class BTWebRequestEvent extends BTBaseEvent {
	private String _method;
	private String _url;
	private String _uri;
	private String _queryString;
	private String _event;
	private Map<String,String> _inVariables = new HashMap<String,String>();
	private Map<String,String> _outVariables = new HashMap<String,String>();

	public static String EntityClass = "BTWebRequest";
	public static String EntityName = "BTWebRequestEvent";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction = "START";

	public BTWebRequestEvent()
	{	
	}
	/**
	 * The entity name is the URI text after its last '.', with a fixed package-name text removed,
	 * then uppercased. For example "/servlet/com.x.hlogin" gives "HLOGIN" and the event name
	 * "BTWebRequestExecute.HLOGIN". A URI with no '.' gives lastIndexOf -1, so the whole URI is
	 * used. The query string goes to the base event with commas turned into '|', or "" when it is
	 * null.
	 */
	public BTWebRequestEvent(BTServer server, BTRequest request) 
	{
		super("BTWebRequestEvent", 
			  "BTWebRequestExecute." + request.getURI().substring(request.getURI().lastIndexOf('.') + 1).replaceAll("com.dlya.bantotal", "").toUpperCase(), 
			  "1.0.0", 
			  "BTRuntime", 
			  EntityClass, request.getURI().substring(request.getURI().lastIndexOf('.') + 1).replaceAll("com.dlya.bantotal","").toUpperCase(), EntityVersion, 
			  (request.getQueryString() != null ? request.getQueryString().replace(",", "|") : ""), EntityDefaultAction, 
			  server, 
			  request, 
			  GXutil.newNullDate().getTime(),
			  "");
		
		_method = request.getMethod();
		_url = request.getURL();
		_uri = request.getURI();

		_queryString = request.getQueryString();
		_event = request.getEvent();
		// A non-blank request event replaces the default "START" action. A null or whitespace-only
		// event keeps the default.
		if (_event != null && _event.trim().length() > 0)
			_entityAction = _event;
		
		_inVariables = request.getInVariables();
		_outVariables = request.getOutVariables();
	}
	/**
	 * Same as the two-argument constructor, but it starts from the given action instead of
	 * "START". A non-blank request event still overrides that action.
	 */
	public BTWebRequestEvent(String action, BTServer server, BTRequest request) 
	{
		super("BTWebRequestEvent", 
			  "BTWebRequestExecute." + request.getURI().substring(request.getURI().lastIndexOf('.') + 1).replaceAll("com.dlya.bantotal", "").toUpperCase(), 
			  "1.0.0", 
			  "BTRuntime", 
			  EntityClass, 
			  request.getURI().substring(request.getURI().lastIndexOf('.') + 1).replaceAll("com.dlya.bantotal","").toUpperCase(), 
			  EntityVersion, 
			  (request.getQueryString() != null ? request.getQueryString().replace(",", "|") : ""), 
			  action,  
			  server, 
			  request, 
			  GXutil.newNullDate().getTime(),
			  "");
		
		_method = request.getMethod();
		_url = request.getURL();
		_uri = request.getURI();
		_uri = request.getURI();


		_queryString = request.getQueryString();
		_event = request.getEvent();
		if (_event != null && _event.trim().length() > 0)
			_entityAction = _event;
		
		_inVariables = request.getInVariables();
		_outVariables = request.getOutVariables();
	}
	/**
	 * Returns input names first and then output names, so a name present in both maps appears
	 * twice. Order within each part follows the map's iteration order.
	 */
	public ArrayList<String> getVariables()
	{
		ArrayList<String> vars = new ArrayList<String>();
		
		Iterator it = _inVariables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            vars.add((String)pairs.getKey());	
        }
		it = _outVariables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            vars.add((String)pairs.getKey());	
        }		
        return vars;
	}
	/**
	 * Returns "" rather than null for an unknown name. A name present in both maps returns the
	 * output value.
	 */
	public String getVarValue(String var)
	{
		if (_outVariables.containsKey(var))
			return _outVariables.get(var);
		else if (_inVariables.containsKey(var))
			return _inVariables.get(var);
		else
			return "";
	}

	/**
	 * Maps each grid's suffix to its row count, taken from the variables whose names start with
	 * "nRC_Grid". For example "nRC_Grid1" = "10" becomes "1" -> 10. A value that is not an integer
	 * makes Integer.parseInt throw NumberFormatException, and a duplicated name simply overwrites
	 * the same key.
	 */
	public Map getGrids()
	{
		Map<String, Integer> grids = new HashMap<String, Integer>();
		
		for (String var : getVariables())
		{
			if (var.startsWith("nRC_Grid"))
			{
				int rows=0;
				rows = Integer.parseInt(getVarValue(var));
				grids.put(var.replace("nRC_Grid", ""), rows);
			}
		}
		return grids;
	}
	/**
	 * Equivalent to getVarValue("_EventName"), so it returns "" when that variable is absent.
	 */
	public String getGXEventName()
	{
		for (String var : getVariables())
		{
			if (var.equals("_EventName"))
				return getVarValue(var);
		}
		return "";
	}
	/**
	 * Column names come from the variables of row 1 only. String.replace removes every "_0001" in
	 * the name, so "CUSTNAME_0001" gives "CUSTNAME". A name listed in both maps is added twice.
	 */
	public ArrayList<String> getGridColumns()
	{
		ArrayList<String> cols = new ArrayList<String>();
		
		for (String var : getVariables())
		{
			if (var.endsWith("_0001")) // row = 1
			{
				cols.add(var.replace("_0001", ""));
			}
		}
		return cols;
	}
	/**
	 * Classifies names by prefix, suffix or exact match, so any name not matched by one of these
	 * five tests counts as a user variable.
	 */
	public boolean isFrameworkVariable(String var)
	{
		return (
				var.startsWith("_ZG1_") ||
				var.startsWith("nRC_Grid") ||
				var.endsWith("_ROW") ||
				var.equals("sCallerURL") ||
				var.startsWith("_Event")
			   );
	}
	public boolean isUserVariable(String var)
	{
		return !isFrameworkVariable(var);
	}
	public String getMethod()
	{
		return _method;
	}	
	public void setMethod(String _method)
	{
		this._method = _method;
	}	
	public String getUrl()
	{
		return _url;
	}	
	public void setUrl(String url)
	{
		this._url = url;
	}
	public String getEvent()
	{
		return _event;
	}	
	public void setEvent(String event)
	{
		this._event = event;
	}		
	public Map<String, String> getInVariables()
	{
		return _inVariables;
	}	
	public String getInVariable(String varname)
	{
		return _inVariables.get(varname);
	}	
	/**
	 * Replaces the whole map held by this event instead of merging into it.
	 */
	public void setInVariables(HashMap<String, String> inVariables)
	{
		this._inVariables = inVariables;
	}
	public void setInVariable(String varname, String varvalue)
	{
		_inVariables.put(varname, varvalue);
	}		
	public Map<String,String> getOutVariables()
	{
		return _outVariables;
	}
	public String getOutVariable(String varname)
	{
		return _outVariables.get(varname);
	}	
	public void setOutVariables(HashMap<String, String> outVariables)
	{
		this._outVariables = outVariables;
	}
	public void setOutVariable(String varname, String varvalue)
	{
		_outVariables.put(varname, varvalue);
	}	
	
	/**
	 * Reads the "evthdr" header and the "evtbdy" body that toJSON produces. A text key that toJSON
	 * leaves out for a null field reads back as null. A missing header, body or number ends
	 * parsing, and the event comes back holding only the fields set before it.
	 */
	static public BTWebRequestEvent fromJSON(String json)
	{
		BTWebRequestEvent requestevent = new BTWebRequestEvent();
		try
		{
			JSONObject jo = new JSONObject(json);
	
			JSONObject hdrjo = jo.getJSONObject("evthdr");
			
			requestevent.setEventType(hdrjo.optString("evtyp", null));
			requestevent.setEventTime(hdrjo.getLong("evttim"));
			requestevent.setEventId(hdrjo.optString("evtid", null));
			requestevent.setEventVersion(hdrjo.optString("evtver", null));
			requestevent.setEventName(hdrjo.optString("evtnam", null));
			
			requestevent.setEventSource(hdrjo.optString("evtsrc", null));
			requestevent.setEntityClass(hdrjo.optString("entcls", null));
			requestevent.setEntityName(hdrjo.optString("entnam", null));
			requestevent.setEntityAction(hdrjo.optString("entact", null));
			requestevent.setEntityVersion(hdrjo.optString("entver", null));
	
			requestevent.setEntityInstance(hdrjo.optString("entins", null));
			requestevent.setServerType(hdrjo.optString("srvtyp", null));
			requestevent.setServerName(hdrjo.optString("srvnam", null));
			requestevent.setServerAddress(hdrjo.optString("srvadr", null));
			
			requestevent.setRequestId(hdrjo.getLong("reqid"));
			requestevent.setRequestThreadId(hdrjo.optString("reqthr", null));
			requestevent.setRequestSessionId(hdrjo.optString("reqses", null));
			requestevent.setRequestUserName(hdrjo.optString("requsr", null));
			
			requestevent.setRequestAddress(hdrjo.optString("reqadr", null));
			requestevent.setRequestApplicationName(hdrjo.optString("reqapp", null));
			requestevent.setRequestApplicationModule(hdrjo.optString("reqmod", null));
			requestevent.setRequestApplicationProgram(hdrjo.optString("reqpgm", null));
			requestevent.setRequestApplicationParameters(hdrjo.optString("reqpar", null));
			
			JSONObject bdyjo = jo.getJSONObject("evtbdy");
			
			requestevent.setMethod(bdyjo.optString("reqmet", null));
			requestevent.setUrl(bdyjo.optString("requrl", null));
			requestevent.setEvent(bdyjo.optString("reqevn", null));
			
			JSONObject varinpjo = bdyjo.getJSONObject("reqinp");
			Iterator<?> keysinp = varinpjo.keys();
			while( keysinp.hasNext() ) {
			    String key = (String)keysinp.next();
			    requestevent.setInVariable(key, varinpjo.getString(key));
			}			

			JSONObject varoutjo = bdyjo.getJSONObject("reqout");
			Iterator<?> keysout = varoutjo.keys();
			while( keysout.hasNext() ) {
			    String key = (String)keysout.next();
			    requestevent.setOutVariable(key, varoutjo.getString(key));
			}			
			
		}
		catch(JSONException je)
		{
			
		}		
		return requestevent;
	}

	public String toJSON()
	{
		JSONObject jo = new JSONObject();
		
		// The base class fills jo before the body is added, so "evtbdy" sits next to whatever the
		// base writes.
		super.toJSON(jo);
	
		JSONObject bdyjo = new JSONObject();
		
		try
		{
			// org.json drops a key whose value is null, so a null method, URL or event leaves its
			// key out of the body.
			bdyjo.put("reqmet", _method );
			bdyjo.put("requrl", _url );
			bdyjo.put("reqevn", _event );
			
			JSONObject injo = new JSONObject();
			
			for (Map.Entry<String, String> entry : _inVariables.entrySet()) 
			{
				  injo.put(entry.getKey(), entry.getValue());
			}
			bdyjo.put("reqinp", injo);
			
			JSONObject outjo = new JSONObject();
			
			for (Map.Entry<String, String> entry : _outVariables.entrySet()) 
			{
				  outjo.put(entry.getKey(), entry.getValue());
			}
			bdyjo.put("reqout", outjo);
			// The body is attached last. A JSONException thrown before this point therefore
			// returns the JSON without "evtbdy".
			jo.put("evtbdy", bdyjo);
		}
		catch(JSONException je)
		{
			
		}
		
		return jo.toString();		
	}
	
	/**
	 * Builds the base fields as XML in the "BT" namespace, in a fixed element order. Text fields
	 * pass through xmlText, while the numeric event time and request id are appended as they are.
	 */
	public String getSDTEvtBase()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<sBTEvtBase xmlns=\"BT\">");
		sb.append("<EventId>");
		sb.append(xmlText(_eventId));
		sb.append("</EventId>");
		sb.append("<EventTime>");
		sb.append(_eventTime);
		sb.append("</EventTime>");
		sb.append("<EventName>");
		sb.append(xmlText(_eventName));
		sb.append("</EventName>");
		sb.append("<EventVersion>");
		sb.append(xmlText(_eventVersion));
		sb.append("</EventVersion>");
		sb.append("<EventSource>");
		sb.append(xmlText(_eventSource));
		sb.append("</EventSource>");
		sb.append("<EntityClass>");
		sb.append(xmlText(_entityClass));
		sb.append("</EntityClass>");
		sb.append("<EntityName>");
		sb.append(xmlText(_entityName));
		sb.append("</EntityName>");
		sb.append("<EntityAction>");
		sb.append(xmlText(_entityAction));
		sb.append("</EntityAction>");
		sb.append("<EntityVersion>");
		sb.append(xmlText(_entityVersion));
		sb.append("</EntityVersion>");
		sb.append("<EntityInstance>");
		sb.append(xmlText(_entityInstance));
		sb.append("</EntityInstance>");
		sb.append("<ServerName>");
		sb.append(xmlText(_serverName));
		sb.append("</ServerName>");
		sb.append("<ServerType>");
		sb.append(xmlText(_serverType));
		sb.append("</ServerType>");
		sb.append("<ServerAddress>");
		sb.append(xmlText(_serverAddress));
		sb.append("</ServerAddress>");
		sb.append("<RequestId>");
		sb.append(_requestId);
		sb.append("</RequestId>");
		sb.append("<RequestThread>");
		sb.append(xmlText(_requestThreadId));
		sb.append("</RequestThread>");
		sb.append("<RequestSession>");
		sb.append(xmlText(_requestSessionId));
		sb.append("</RequestSession>");
		sb.append("<RequestUser>");
		sb.append(xmlText(_requestUserName));
		sb.append("</RequestUser>");
		sb.append("<RequestAddress>");
		sb.append(xmlText(_requestAddress));
		sb.append("</RequestAddress>");
		sb.append("<RequestApplication>");
		sb.append(xmlText(_requestApplicationName));
		sb.append("</RequestApplication>");
		sb.append("<RequestModule>");
		sb.append(xmlText(_requestApplicationModule));
		sb.append("</RequestModule>");
		sb.append("<RequestProgram>");
		sb.append(xmlText(_requestApplicationProgram));
		sb.append("</RequestProgram>");
		sb.append("<RequestParameters>");
		sb.append(xmlText(_requestApplicationParameters));
		sb.append("</RequestParameters>");
		sb.append("</sBTEvtBase>");
		
		return sb.toString();
	}
	private String getSDTEvtBaseUnused()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(_entityAction);	
		sb.append("</EntityAction>");		
		sb.append("<EntityVersion>");
		sb.append(_entityVersion);	
		sb.append("</EntityVersion>");
		sb.append("<EntityInstance>");
		sb.append(_entityInstance);	
		sb.append("</EntityInstance>");		
		sb.append("<ServerName>");
		sb.append(_serverName);	
		sb.append("</ServerName>");
		sb.append("<ServerType>");
		sb.append(_serverType);	
		sb.append("</ServerType>");		
		sb.append("<ServerAddress>");
		sb.append(_serverAddress);	
		sb.append("</ServerAddress>");
		sb.append("<RequestId>");
		sb.append(_requestId);	
		sb.append("</RequestId>");		
		sb.append("<RequestThread>");
		sb.append(_requestThreadId);	
		sb.append("</RequestThread>");		
		sb.append("<RequestSession>");
		sb.append(_requestSessionId);	
		sb.append("</RequestSession>");		
		sb.append("<RequestUser>");
		sb.append(_requestUserName);	
		sb.append("</RequestUser>");		
		sb.append("<RequestAddress>");
		sb.append(_requestAddress);	
		sb.append("</RequestAddress>");		
		sb.append("<RequestApplication>");
		sb.append(_requestApplicationName);
		sb.append("</RequestApplication>");		
		sb.append("<RequestModule>");
		sb.append(_requestApplicationModule);
		sb.append("</RequestModule>");
		sb.append("<RequestProgram>");
		sb.append(_requestApplicationProgram);	
		sb.append("</RequestProgram>");						
		sb.append("<RequestParameters>");
		sb.append(_requestApplicationParameters);	
		sb.append("</RequestParameters>");									
		sb.append("</sBTEvtBase>");		
		
		return sb.toString();
	}
	/**
	 * Emits the request fields, then one BTWebVar element per input variable and one per output
	 * variable. Variable names go through xmlText, which lets null through. Values go straight to
	 * escapeXml, which requires a non-null string.
	 */
	public String getSDTEvtWebRequest()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<sBTEvtWebRequest xmlns=\"BT\">");
		sb.append("<EventId>");
		sb.append(xmlText(_eventId));
		sb.append("</EventId>");
		sb.append("<EventTime>");
		sb.append(_eventTime);
		sb.append("</EventTime>");
		sb.append("<RequestId>");
		sb.append(_requestId);
		sb.append("</RequestId>");
		sb.append("<RequestMethod>");
		sb.append(xmlText(_method));
		sb.append("</RequestMethod>");
		sb.append("<RequestURL>");
		sb.append(xmlText(_url));
		sb.append("</RequestURL>");						
		sb.append("<RequestEvent>");
		sb.append(xmlText(_event));
		sb.append("</RequestEvent>");
		sb.append("<InVariables>");
		for (String key : _inVariables.keySet())
		{
			sb.append("<BTWebVar>");			
			sb.append("<Name>");
			sb.append(xmlText(key));
			sb.append("</Name>");
			sb.append("<Value>");
			sb.append(escapeXml( _inVariables.get(key)));
			sb.append("</Value>");
			sb.append("</BTWebVar>");			
		}
		sb.append("</InVariables>");
		sb.append("<OutVariables>");		
		for (String key : _outVariables.keySet())
		{
			sb.append("<BTWebVar>");			
			sb.append("<Name>");
			sb.append(xmlText(key));
			sb.append("</Name>");
			sb.append("<Value>");
			sb.append(escapeXml( _outVariables.get(key)));
			sb.append("</Value>");
			sb.append("</BTWebVar>");			
		}
		sb.append("</OutVariables>");
		sb.append("</sBTEvtWebRequest>");
		
		return sb.toString();
	}
	/**
	 * The '&' must be replaced first. Otherwise the '&' in entities added later would be escaped
	 * again. For example, "a<b&c" becomes "a&lt;b&amp;c".
	 */
	static public String escapeXml(String s)
	{
		return s.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("\'","&apos;");
	}	
	/**
	 * Returns null for null input, so callers append it as given instead of escaping. Any other
	 * object is escaped through its String.valueOf form.
	 */
	private static String xmlText(Object o)
	{
		return o == null ? null : escapeXml(String.valueOf(o));
	}
}

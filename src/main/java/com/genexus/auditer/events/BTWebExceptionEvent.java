/*
 * Captures a web request's method, URL, event and last exception for an audit event and renders
 * them as one XML element through getSDTEvtWebException. Only the constructor that takes a server
 * and a request copies these values out of the request. The no-argument and action constructors
 * leave them null; only the exception fields can be filled in later through setters. The base
 * event id, time and request id are read into the XML as they stand after construction.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

/*
 *  Event class to publish web request exception data through the App Auditer.
 *  Information includes: 
 *   - BTBaseEvent
 *   - request method, URL, event and last exception 
 */
public class BTWebExceptionEvent extends BTBaseEvent {
	private String _method;
	private String _url;
	private String _event;
	private String _exceptionType;
	private String _exceptionMessage;
	private String _exceptionStacktrace;

	public static String EntityClass = "BTException";
	public static String EntityName  = "BTException";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction = "ExceptionThrown";

    /**
     * Sets none of this class's fields, so method, URL, event and all exception values start null.
     */
    public BTWebExceptionEvent()
    {
    }

    /*
	 * Constructor for exception thrown event 
	 */
	public BTWebExceptionEvent(BTServer server, BTRequest request) {
		super("BTExceptionEvent", "BTRuntimeException", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "", 
				EntityDefaultAction, server, request, GXutil.newNullDate().getTime(),"");
		_method = request.getMethod();
		_url = request.getURL();
		_event = request.getEvent();
		if (request.getLastException()!=null) {
			_exceptionType = request.getLastException().getType();
			_exceptionMessage = request.getLastException().getMessage();
			if (_exceptionMessage !=null) {
				// Line breaks become '|', so a two-line message "a" then "b" is stored as "a|b"; a
				// null message is stored as an empty string.
				_exceptionMessage = _exceptionMessage.replace('\n','|');
			} else {
				_exceptionMessage = "";
			}
			_exceptionStacktrace = request.getLastException().getStackTrace();
		}
	}

	/*
	 * Constructor for generic event action
	 */
	public BTWebExceptionEvent(String action, BTServer server, BTRequest request) {
		super("BTExceptionEvent", "BTRuntimeException", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "", 
				action, server, request, GXutil.newNullDate().getTime(),"");
	}
	
	public String getExceptionType() {
		return _exceptionType;
	}
	public void setExceptionType(String exceptionType) {
		_exceptionType = exceptionType;
	}
	public String getExceptionMessage() {
		return _exceptionMessage;
	}
	public void setExceptionMessage(String exceptionMessage) {
		_exceptionMessage = exceptionMessage;
	}
	public String getExceptionStacktrace() {
		return _exceptionStacktrace;
	}
	public void setExceptionStacktrace(String exceptionStacktrace) {
		_exceptionStacktrace = exceptionStacktrace;
	}	

	/**
	 * Builds the XML by appending each value, escaped, between fixed tags. A null field is written
	 * as the text "null". Event id, time and request id come from the base fields.
	 */
	public String getSDTEvtWebException() {
		StringBuilder sb = new StringBuilder();
		sb.append("<sBTEvtWebException xmlns=\"BT\"><EventId>");
		// Event id, time and request id are appended without escaping, unlike the request and
		// exception values further down.
		sb.append(_eventId);
		sb.append("</EventId><EventTime>");
		sb.append(_eventTime);
		sb.append("</EventTime><RequestId>");
		sb.append(_requestId);
		sb.append("</RequestId><RequestMethod>");
		sb.append(BTWebRequestEvent.escapeXml(String.valueOf(_method)));
		sb.append("</RequestMethod><RequestURL>");
		sb.append(BTWebRequestEvent.escapeXml(String.valueOf(_url)));
		sb.append("</RequestURL><RequestEvent>");
		sb.append(BTWebRequestEvent.escapeXml(String.valueOf(_event)));
		sb.append("</RequestEvent><ExceptionType>");
		sb.append(BTWebRequestEvent.escapeXml(String.valueOf(_exceptionType)));
		sb.append("</ExceptionType><ExceptionMessage>");
		sb.append(BTWebRequestEvent.escapeXml(String.valueOf(_exceptionMessage)));
		sb.append("</ExceptionMessage><ExceptionStackTrace>");
		sb.append(BTWebRequestEvent.escapeXml(String.valueOf(_exceptionStacktrace)));
		sb.append("</ExceptionStackTrace></sBTEvtWebException>");
		return sb.toString(); 
	}
}

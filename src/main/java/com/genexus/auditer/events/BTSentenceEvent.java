/*
 * Holds the details of one data sentence execution for an audit event: data source, connection,
 * provider and cursor details, together with the sentence's parameters and result set, each kept
 * as a single string. The constructors fix the base event and entity descriptors, entity instance
 * "0" and the null-date time as related event time; the action is the only choice they offer. No
 * constructor sets any detail field, so each stays null until its setter runs, and readers of this
 * event must allow for null in any detail they did not set.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

/*
 *  Event class to publish data sentence execution data through the App Auditer.
 *  Information includes: 
 *   - BTBaseEvent
 *   - data source, connection and cursor data 
 */
public class BTSentenceEvent extends BTBaseEvent {
	String _dataSourceName;
	String _connectionPoolName;
	String _connectionId;
	String _dataProviderName;
	String _cursorName;
	String _cursorType;
	String _cursorSentenceName;
	/**
	 * The input parameters, output parameters and result set are each one plain string rather than
	 * a collection, so any structure inside them is defined by whoever calls the setters.
	 */
	String _cursorSentenceParametersIn;
	String _cursorSentenceParametersOut;
	String _cursorSentenceResultSet;
		
	public static String EntityClass = "BTSentence";
	public static String EntityName  = "BTSentenceRequest";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction = "Execute";
	/*
	 * Constructor for sentence event
	 */
	public BTSentenceEvent(BTServer server, BTRequest request) {
		super("BTSentenceEvent", "BTSentenceExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				EntityDefaultAction, server, request, GXutil.newNullDate().getTime(),"");
	}

	/*
	 * Constructor for generic event action
	 */
	public BTSentenceEvent(String action, BTServer server, BTRequest request) {
		super("BTSentenceEvent", "BTSentenceExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				action, server, request, GXutil.newNullDate().getTime(),"");
	}
	
	public String getDataSourceName() {
		return _dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this._dataSourceName = dataSourceName;
	}

	public String getConnectionPoolName() {
		return _connectionPoolName;
	}

	public void setConnectionPoolName(String connectionPoolName) {
		this._connectionPoolName = connectionPoolName;
	}

	public String getConnectionId() {
		return _connectionId;
	}

	public void setConnectionId(String connectionId) {
		this._connectionId = connectionId;
	}

	public String getDataProviderName() {
		return _dataProviderName;
	}

	public void setDataProviderName(String dataProviderName) {
		this._dataProviderName = dataProviderName;
	}

	public String getCursorName() {
		return _cursorName;
	}

	public void setCursorName(String cursorName) {
		this._cursorName = cursorName;
	}

	public String getCursorType() {
		return _cursorType;
	}

	public void setCursorType(String cursorType) {
		this._cursorType = cursorType;
	}

	public String getCursorSentenceName() {
		return _cursorSentenceName;
	}

	public void setCursorSentenceName(String cursorSentenceName) {
		this._cursorSentenceName = cursorSentenceName;
	}

	public String getCursorSentenceParametersIn() {
		return _cursorSentenceParametersIn;
	}

	public void setCursorSentenceParametersIn(String cursorSentenceParametersIn) {
		this._cursorSentenceParametersIn = cursorSentenceParametersIn;
	}

	public String getCursorSentenceParametersOut() {
		return _cursorSentenceParametersOut;
	}

	public void setCursorSentenceParametersOut(String cursorSentenceParametersOut) {
		this._cursorSentenceParametersOut = cursorSentenceParametersOut;
	}

	public String getCursorSentenceResultSet() {
		return _cursorSentenceResultSet;
	}

	public void setCursorSentenceResultSet(String cursorSentenceResultSet) {
		this._cursorSentenceResultSet = cursorSentenceResultSet;
	}
}

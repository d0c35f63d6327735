/*
 * Carries a user name for a security audit event, with base event fields fixed by its
 * constructors. The first constructor uses the default "Login" action and the second the caller's
 * action; both pass entity instance "0" and the null-date time as related event time. The user is
 * stored as given, null included.
 */
package com.genexus.auditer.events;

import com.genexus.GXutil;
import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

/*
 *  Event class to publish security data for user events through the App Auditer.
 *  Information includes: 
 *   - BTBaseEvent
 *   - user 
 */
public class BTSecurityEvent extends BTBaseEvent {
	String _user;
	
	public static String EntityClass = "BTSecurity";
	public static String EntityName  = "Service";
	public static String EntityVersion = "1.0.0";
	public static String EntityDefaultAction = "Login";

	/*
	 * Constructor for default login event
	 */
	public BTSecurityEvent(String user, BTServer server, BTRequest request) {
		super("BTSecurityEvent", "BTServiceExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				EntityDefaultAction, server, request, GXutil.newNullDate().getTime(),"");
		_user = user;
	}
	/**
	 * Passes the same base arguments as the login constructor; only the action comes from the
	 * caller.
	 */
	public BTSecurityEvent(String user, String action, BTServer server, BTRequest request) {
		super("BTSecurityEvent", "BTServiceExecute", "1.0.0", "BTRuntime", 
				EntityClass, EntityName, EntityVersion, "0", 
				action, server, request, GXutil.newNullDate().getTime(),"");
		_user = user;
	}
	public String getUser() {
		return _user;
	}

	public void setUser(String user) {
		this._user = user;
	}

	
}

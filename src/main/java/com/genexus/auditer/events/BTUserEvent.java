/*
 * Carries caller-supplied event descriptors and a free-form data payload for a user log event;
 * only the event type name is fixed. Names, versions, entity fields and the related event time and
 * id all come from the caller. After the base constructor runs, the application name, module,
 * program and parameters are written through the base setters.
 */
package com.genexus.auditer.events;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;

/*
 *  Event class to publish user data for log events through the App Auditer.
 */
public class BTUserEvent extends BTBaseEvent {
	String _data;

	/*
	 * Constructor for generic User event
	 */
	public  BTUserEvent (String application,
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
					BTServer server, BTRequest request,
					long relatedEventTime, String relatedEventId) {
		super("BTUserEvent", eventName, eventVersion, eventSource, 
				entityClass, entityName, entityVersion, entityInstance, entityAction, 
				server, request, relatedEventTime, relatedEventId);
		super.setRequestApplicationName(application);
		super.setRequestApplicationModule(applicationModule);
		super.setRequestApplicationProgram(applicationProgram);
		super.setRequestApplicationParameters(applicationParameters);
		// A null payload becomes an empty string here, but setData stores whatever it receives, so
		// getData and getSDTEvtUserEvent can still return null later.
		_data = data != null ? data : "";
	}
	public String getData() {
		return _data;
	}

	public void setData(String _data) {
		this._data = _data;
	}

	public String getSDTEvtUserEvent (){
		return _data;
	}
}

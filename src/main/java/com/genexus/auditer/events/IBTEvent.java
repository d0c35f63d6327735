/*
 * Declares paired getters and setters for an audit event's identity (type, id, time, name,
 * version, source) and for the entity it concerns (class, name, version, instance, action). Event
 * time is the only numeric field, held as a long, and every other field is a String.
 */
package com.genexus.auditer.events;

public interface IBTEvent 
{
	public String getEventType();
	public String getEventId();
	public long getEventTime();
	public String getEventName();
	public String getEventVersion();
	public String getEventSource();
	
	public void setEventType(String eventType);
	public void setEventId(String eventId);
	public void setEventTime(long eventTime);
	public void setEventName(String eventName);
	public void setEventVersion(String eventVersion);
	public void setEventSource(String eventSource);
	
	public String getEntityClass();
	public String getEntityName();
	public String getEntityVersion();
	public String getEntityInstance();
	public String getEntityAction();
		
	public void setEntityClass(String entityClass);
	public void setEntityName(String entityName);
	public void setEntityVersion(String entityVersion);
	public void setEntityInstance(String entityInstance);
	public void setEntityAction(String entityAction);
}

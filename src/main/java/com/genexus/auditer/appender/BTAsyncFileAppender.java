/*
 * Buffers log4j events and, on each flush, turns every event that carries a BTBaseEvent in its MDC
 * under "BTEvent" into a JSON object logged at debug level through this class's own logger. append
 * snapshots the event's thread-bound data, stores it in buffer and calls flushBuffer once
 * bufferSize events are pending. flushBuffer runs execute on each event and then empties the
 * buffer. execute builds a header of length-capped fields plus a BTEVDETAIL array that splits the
 * event's payload text into 4000-char rows, all sharing one generated id and timestamp. close
 * drains whatever is still buffered.
 */
package com.genexus.auditer.appender;

import com.genexus.GXutil;
import com.genexus.auditer.Utils;
import com.genexus.auditer.events.BTBaseEvent;
import com.genexus.auditer.events.BTUserEvent;
import com.genexus.auditer.events.BTWebExceptionEvent;
import com.genexus.auditer.events.BTWebRequestEvent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

public class BTAsyncFileAppender extends AppenderSkeleton implements Appender {
    /**
     * Number of pending events that triggers a flush; with the default 1 every append is written
     * at once, and any value below 1 behaves the same way.
     */
    protected int bufferSize = 1;
    /**
     * Events appended but not yet passed to execute.
     */
    protected ArrayList buffer;
    /**
     * Shared by all instances; the JSON built by execute goes to this logger, so where it ends up
     * depends on how the log4j configuration routes this class's logger name.
     */
    protected static Logger log = LogManager.getLogger(BTAsyncFileAppender.class.getName());
    /**
     * Scratch list reused by flushBuffer to collect the events it processed; it is emptied at the
     * end of every flush.
     */
    protected ArrayList removes;
    /**
     * When true, append also captures the caller's location, which log4j derives from a stack
     * trace and so costs more per event.
     */
    private boolean locationInfo = false;

    /**
     * Default constructor 
     */
    public BTAsyncFileAppender() {
        buffer = new ArrayList(bufferSize);
        removes = new ArrayList(bufferSize);
    }

    public boolean getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(boolean flag) {
        locationInfo = flag;
    }

    public void append(LoggingEvent event) {
        // Each getter caches its value inside the event, so the NDC, MDC, thread name, message and
        // stack trace of the logging thread survive until the buffered event is processed later.
        event.getNDC();
        event.getThreadName();
        event.getMDCCopy();
        if (locationInfo){
		event.getLocationInformation();
		}
        event.getRenderedMessage();
        event.getThrowableStrRep();
        buffer.add(event);

        // Uses >= so that a buffer already at or above a lowered bufferSize still flushes on the
        // next append.
        if (buffer.size() >= bufferSize) {
           flushBuffer();
        }
    }
  
    protected void execute(LoggingEvent event) {


	// Reads from the MDC copy taken in append; a missing entry or an object of another type makes
	// the event produce no output at all.
	Object evobj = event.getMDC("BTEvent");
	BTBaseEvent ev = null;
	// Timestamp and id are taken once, so the header and every detail row carry the same pair.
	Timestamp now = new Timestamp(GXutil.now().getTime());
    String id = Utils.getUUID();
	if (evobj instanceof BTBaseEvent) 
	{
		ev = (BTBaseEvent)evobj;	
	}

	if (ev==null) return;
	
	try 
	 	{	                	 
			JSONObject jsonEvent = new JSONObject();
			
			jsonEvent.put("BTEVMSTID", id);
			// Each text field keeps at most 49 characters (99 for the event id, 799 for parameters
			// and entity instance): a 60-char server name keeps its first 49, while a 20-char one
			// stays whole. A null value throws here and is reported by the catch below.
			jsonEvent.put("BTEVTMSTTIM", now.toString().substring(0,Math.min(now.toString().length(),49)));
			jsonEvent.put("BTEVTIM", ev.getEventTime());
			jsonEvent.put("BTEVID", ev.getEventId().substring(0,Math.min(ev.getEventId().length(),99)));
			jsonEvent.put("BTEVNAM", ev.getEventName().substring(0,Math.min(ev.getEventName().length(),49)));
			jsonEvent.put("BTEVVER", ev.getEventVersion().substring(0,Math.min(ev.getEventVersion().length(),49)));
			jsonEvent.put("BTEVSRC", ev.getEventSource().substring(0,Math.min(ev.getEventSource().length(),49)));
			jsonEvent.put("BTEVSRVTYP", ev.getServerType().substring(0,Math.min(ev.getServerType().length(),49)));
			jsonEvent.put("BTEVSRVNAM", ev.getServerName().substring(0,Math.min(ev.getServerName().length(),49)));
			jsonEvent.put("BTEVSRVADD", ev.getServerAddress().substring(0,Math.min(ev.getServerAddress().length(),49)));
			jsonEvent.put("BTEVREQUSR", ev.getRequestUserName().substring(0,Math.min(ev.getRequestUserName().length(),49)));
			jsonEvent.put("BTEVREQADD", ev.getRequestAddress().substring(0,Math.min(ev.getRequestAddress().length(),49)));
			jsonEvent.put("BTEVREQTHR", ev.getRequestThreadId().substring(0,Math.min(ev.getRequestThreadId().length(),49)));
			jsonEvent.put("BTEVREQSES", ev.getRequestSessionId().substring(0,Math.min(ev.getRequestSessionId().length(),49)));
			jsonEvent.put("BTEVREQID", ev.getRequestId());
			jsonEvent.put("BTEVREQAPP", ev.getRequestApplicationName().substring(0,Math.min(ev.getRequestApplicationName().length(),49))); 
			jsonEvent.put("BTEVREQMOD", ev.getRequestApplicationModule().substring(0,Math.min(ev.getRequestApplicationModule().length(),49))); 
			jsonEvent.put("BTEVREQPGM", ev.getRequestApplicationProgram().substring(0,Math.min(ev.getRequestApplicationProgram().length(),49)));
			jsonEvent.put("BTEVREQPAR", ev.getRequestApplicationParameters().substring(0,Math.min(ev.getRequestApplicationParameters().length(),799)));
			jsonEvent.put("BTEVENTCLS", ev.getEntityClass().substring(0,Math.min(ev.getEntityClass().length(),49)));
			jsonEvent.put("BTEVENTNAM", ev.getEntityName().substring(0,Math.min(ev.getEntityName().length(),49)));
			jsonEvent.put("BTEVENTACT", ev.getEntityAction().substring(0,Math.min(ev.getEntityAction().length(),49)));
			jsonEvent.put("BTEVENTVER", ev.getEntityVersion().substring(0,Math.min(ev.getEntityVersion().length(),49)));
			jsonEvent.put("BTEVENTINS", ev.getEntityInstance().substring(0,Math.min(ev.getEntityInstance().length(),799)));
			jsonEvent.put("BTEVRELTIM", ev.getRelatedEventTime());
			jsonEvent.put("BTEVRELID", ev.getRelatedEventId().substring(0,Math.min(ev.getRelatedEventId().length(),49))); 

			// The type string is matched case-insensitively; any other type leaves text as a
			// single space, which still yields one detail row. Each cast relies on the object's
			// class agreeing with its type string.
			String eventtype = ev.getEventType();
            String text = " ";
        
	    if (eventtype.equalsIgnoreCase("btwebrequestevent"))
		{
		
            text=((BTWebRequestEvent)ev).getSDTEvtWebRequest().trim();		
		}
	    if (eventtype.equalsIgnoreCase("btexceptionevent"))
		{
			text=((BTWebExceptionEvent)ev).getSDTEvtWebException().trim();
		}
		if (eventtype.equalsIgnoreCase("btuserevent"))
		{
			text=((BTUserEvent)ev).getSDTEvtUserEvent().trim();			
		}
			
            // Divide en n pedazos
		    int len = text.length();
		    // Splits the text into 4000-char chunks and always yields at least one. For example,
		    // 9000 chars give iter 3, with ranges 0-4000, 4000-8000 and 8000-9000, and 8000 give 2.
		    int iter = Math.max(1, (len + 3999) / 4000);
		    int posIni=0;
		    int posFin= (len > 4000 ? 4000 : len);
		    // Create an array 
		    JSONArray jsonArrayDetailEvent = new JSONArray();		

		    for (int i=0; i<iter; i++)
		    {
		    	JSONObject jsonDetailEvent = new JSONObject();
	    	
				jsonDetailEvent.put("BTEVMSTTIM", now.toString());
				jsonDetailEvent.put("BTEVMSTID", id);
				// Rows are numbered from 1, so the chunks can be joined back in order.
				jsonDetailEvent.put("BTEVCOR", i+1);
				jsonDetailEvent.put("BTEVDAT", text.substring(posIni,posFin));
				jsonArrayDetailEvent.put(i, jsonDetailEvent);
		    
		        posIni=posFin;
			    posFin= (len>(posFin+4000) ?posFin+4000 : len);
		    }

			jsonEvent.put("BTEVDETAIL", jsonArrayDetailEvent);
				
			log.debug(jsonEvent.toString());
			
		} 
		catch (Exception e) 
		{
			// Failures are reported through the appender's errorHandler and not rethrown, so one
			// bad event does not stop the flush.
			errorHandler.error("Failed to excute save JsonObject in disk " ,e,ErrorCode.FLUSH_FAILURE);
		}   	
	}

    
	/**
	 * Every event goes into removes in the finally block, so an event that fails is dropped rather
	 * than retried.
	 */
	public void flushBuffer() {
       //Set the capacity of the removes
       //ArrayList to the size of the buffer
       removes.ensureCapacity(buffer.size());

       for(Iterator i = buffer.iterator(); i.hasNext();) {
          LoggingEvent logEvent = (LoggingEvent)i.next();
          try {
            //execute the event against the plugin
            execute(logEvent);
          } catch(Exception e) {
            errorHandler.error("Failed to excute save in disk", e,ErrorCode.FLUSH_FAILURE);
          } finally {
            removes.add(logEvent);
          }
       }

       //remove from the buffer any events
       //that were reported on
       buffer.removeAll(removes);

       //clear the buffer of report events
       removes.clear();
    }


    public boolean requiresLayout() {
        return true;
    }

	/**
	 * Only presizes the lists; events already buffered stay until the next append or close
	 * triggers a flush.
	 */
	public void setBufferSize(int newBufferSize)
	 {
		bufferSize = newBufferSize;
		buffer.ensureCapacity(bufferSize);
		removes.ensureCapacity(bufferSize);
	 }

	public int getBufferSize()
	{
		return bufferSize;	
	}

	/**
	 * Loads the named class so that a JDBC driver can register itself; a failure goes to
	 * errorHandler instead of being thrown.
	 */
	public void setDriver(String driverClass) {
		try {
			Class.forName(driverClass);
		} 
		catch (Exception e) 
		{
			errorHandler.error("Failed to load driver", e,ErrorCode.GENERIC_FAILURE);
		}
	}
	
	/**
	 * Drains events still below the flush threshold, so they are not lost on shutdown.
	 */
	public void close() 
	{
		flushBuffer();
	}
	
}

/*
 * Buffers log4j events and writes each one that carries a BTBaseEvent in its MDC under "BTEvent"
 * to a database, as a header row in BTEV01 and one or more detail rows in BTEV02. append snapshots
 * and buffers events, and flushBuffer calls execute on each. execute gets the shared connection
 * from getConnection, inserts the header's 26 values and then batches the payload text in
 * 4000-char chunks, with header and details sharing one timestamp and id. Credentials may be
 * stored encrypted and are decrypted once with a site key. close flushes, then closes the
 * connection.
 */
package com.genexus.auditer.appender;

import com.genexus.GXutil;
import com.genexus.auditer.Utils;
import com.genexus.auditer.events.BTBaseEvent;
import com.genexus.auditer.events.BTUserEvent;
import com.genexus.auditer.events.BTWebExceptionEvent;
import com.genexus.auditer.events.BTWebRequestEvent;
import com.genexus.util.Encryption;
import com.genexus.util.IniFile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

public class BTJDBCAppender extends AppenderSkeleton implements Appender {

	/**
	 * Connection settings, normally replaced through setURL, setUser and setPassword; user and
	 * password may hold encrypted text that getConnection decrypts.
	 */
	protected String  databaseURL = "jdbc:odbc:myDB";
	protected String databaseUser = "me";
	protected String databasePassword = 	"mypassword";
	/**
	 * Single connection kept open across events; getConnection reopens it only after finding it
	 * closed, and close releases it.
	 */
	protected Connection connection = null;
	/**
	 * Path of a file that getSiteKey reads when no siteKey was set.
	 */
	protected String encryptionfile = null; 
	/**
	 * Key used for decryption; once getSiteKey resolves it, it is cached here, including the
	 * fallback value.
	 */
	protected String siteKey = null; 
	/**
	 * Passed unchanged as the third argument of Encryption.decrypt64.
	 */
	protected String encryption = "";
	/**
	 * Decrypted credentials, filled on the first connection and reused afterwards; setUser and
	 * setPassword do not clear them.
	 */
	private String decryptedUser = null;
	private String decryptedPassword = null;
	
	/**
	 * Pending events that trigger a flush; the default 1 writes every event as soon as it is
	 * appended.
	 */
	protected int bufferSize = 1;
	protected ArrayList buffer;
	protected ArrayList removes;
	private boolean locationInfo = false;

    /**
     * Default constructor initializes various fields.
     */
    public BTJDBCAppender() {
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
        // Each getter caches its value in the event, so buffered events keep the logging thread's
        // NDC, MDC, name, message and stack trace.
        event.getNDC();
        event.getThreadName();
        event.getMDCCopy();
        if (locationInfo){
			event.getLocationInformation();
			}
        event.getRenderedMessage();
        event.getThrowableStrRep();
        buffer.add(event);

        if (buffer.size() >= bufferSize) {
            flushBuffer();
        }
    }
    
	/**
	 * Column list and placeholders follow the same order as the 26 parameter indexes bound in
	 * execute; adding a column means changing both.
	 */
	public String getHeaderStatement() 
	{
		StringBuffer sqlBTEV01= new StringBuffer();
		sqlBTEV01.append("INSERT INTO BTEV01 (BTEVMSTTIM,BTEVMSTID,BTEVTIM,BTEVID,BTEVNAM,BTEVVER,BTEVSRC,BTEVSRVTYP,BTEVSRVNAM,BTEVSRVADD,BTEVREQUSR,BTEVREQADD,");
		sqlBTEV01.append("BTEVREQTHR,BTEVREQSES,BTEVREQID,BTEVREQAPP,BTEVREQMOD,BTEVREQPGM,BTEVREQPAR,BTEVENTCLS,BTEVENTNAM,BTEVENTACT,BTEVENTVER,BTEVENTINS,BTEVRELTIM,BTEVRELID) VALUES ");  
		sqlBTEV01.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return sqlBTEV01.toString();
	}

	/**
	 * Detail rows are keyed by the header's timestamp and id plus a 1-based chunk number.
	 */
	public String getDetailStatement() 
	{
		StringBuffer sqlBTEV02= new StringBuffer();
		sqlBTEV02.append("INSERT INTO BTEV02 (BTEVMSTTIM,BTEVMSTID,BTEVCOR,BTEVDAT) VALUES (?,?,?,?)");
		return sqlBTEV02.toString();
	}	    
    
    protected void execute(LoggingEvent event) throws SQLException 
	{
		
		Connection con = null;
		PreparedStatement psHeader = null;
		PreparedStatement psDetail = null;

		// Without a BTBaseEvent under "BTEvent", the method returns before any connection is
		// opened.
		Object evobj = event.getMDC("BTEvent");
		BTBaseEvent ev = null;
		
		if (evobj instanceof BTBaseEvent) 
		{
			ev = (BTBaseEvent)evobj;	
		}
		
		if (ev==null) return;
		
		try 
		{
			con = getConnection();

			Timestamp now = new Timestamp(GXutil.now().getTime());
			String id = Utils.getUUID();

			// Header ID 
			psHeader = con.prepareStatement(getHeaderStatement());
			// The same timestamp and id are bound into every detail row below, tying those rows to
			// this header.
			psHeader.setTimestamp(1, now);
			psHeader.setString(2, id.substring(0,Math.min(id.length(),49)));		
			psHeader.setLong(3, ev.getEventTime());
			// Strings keep at most 49 characters (99 for event id, 799 for parameters and entity
			// instance); for example, a 120-char event id keeps its first 99.
			psHeader.setString(4, ev.getEventId().substring(0,Math.min(ev.getEventId().length(),99)));
			psHeader.setString(5, ev.getEventName().substring(0,Math.min(ev.getEventName().length(),49)));
			psHeader.setString(6, ev.getEventVersion().substring(0,Math.min(ev.getEventVersion().length(),49)));
			psHeader.setString(7, ev.getEventSource().substring(0,Math.min(ev.getEventSource().length(),49)));
			psHeader.setString(8, ev.getServerType().substring(0,Math.min(ev.getServerType().length(),49)));
			psHeader.setString(9, ev.getServerName().substring(0,Math.min(ev.getServerName().length(),49)));
			psHeader.setString(10, ev.getServerAddress().substring(0,Math.min(ev.getServerAddress().length(),49)));
			psHeader.setString(11, ev.getRequestUserName().substring(0,Math.min(ev.getRequestUserName().length(),49)));
			psHeader.setString(12, ev.getRequestAddress().substring(0,Math.min(ev.getRequestAddress().length(),49)));
			psHeader.setString(13, ev.getRequestThreadId().substring(0,Math.min(ev.getRequestThreadId().length(),49)));
			psHeader.setString(14, ev.getRequestSessionId().substring(0,Math.min(ev.getRequestSessionId().length(),49)));
			psHeader.setLong(15, ev.getRequestId());
			psHeader.setString(16, ev.getRequestApplicationName().substring(0,Math.min(ev.getRequestApplicationName().length(),49)));
			psHeader.setString(17, ev.getRequestApplicationModule().substring(0,Math.min(ev.getRequestApplicationModule().length(),49)));  
			psHeader.setString(18, ev.getRequestApplicationProgram().substring(0,Math.min(ev.getRequestApplicationProgram().length(),49)));
			psHeader.setString(19, ev.getRequestApplicationParameters().substring(0,Math.min(ev.getRequestApplicationParameters().length(),799)));
			psHeader.setString(20, ev.getEntityClass().substring(0,Math.min(ev.getEntityClass().length(),49)));
			psHeader.setString(21, ev.getEntityName().substring(0,Math.min(ev.getEntityName().length(),49)));
			psHeader.setString(22, ev.getEntityAction().substring(0,Math.min(ev.getEntityAction().length(),49)));
			psHeader.setString(23, ev.getEntityVersion().substring(0,Math.min(ev.getEntityVersion().length(),49)));
			psHeader.setString(24, ev.getEntityInstance().substring(0,Math.min(ev.getEntityInstance().length(),799)));
			// The related event time is a millisecond count turned into a Timestamp, whereas the
			// event time at index 3 is stored as a raw long.
			psHeader.setTimestamp(25, new Timestamp(ev.getRelatedEventTime()));
			psHeader.setString(26, ev.getRelatedEventId().substring(0,Math.min(ev.getRelatedEventId().length(),49)));	
			// The header row runs on its own before the detail batch is built, so it has already
			// executed if a detail insert fails; whether it persists depends on the connection's
			// commit mode.
			psHeader.execute();

			//Detail Event
			psDetail = con.prepareStatement(getDetailStatement());

			// The type is matched case-insensitively; any other type leaves text as a single
			// space, which still produces one detail row.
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
			// The chunk count is len divided by 4000, rounded up, and at least 1: 4001 chars give
			// 2 chunks (0-4000 and 4000-4001), and an empty trimmed payload gives one empty chunk.
			int iter = Math.max(1, (len + 3999) / 4000);
			int posIni=0;
			int posFin= (len > 4000 ? 4000 : len);
			
			for (int i=0; i<iter; i++)
			{
			  psDetail.setTimestamp(1, now);
			  psDetail.setString(2, id);
			  psDetail.setInt(3, i+1);
			  psDetail.setString(4, text.substring(posIni,posFin));
				// All chunks go out in a single executeBatch call after the loop rather than one
				// round trip each.
				psDetail.addBatch();
				posIni=posFin;
				posFin= (len>(posFin+4000) ?posFin+4000 : len);
			}
			psDetail.executeBatch();

		}
		finally 
		{
			// Statements are closed on every path; the connection is handed to closeConnection,
			// which by default leaves it open for reuse.
			if (psHeader != null) 
			{
				psHeader.close();
			}
			if (psDetail != null) 
			{
				psDetail.close();
			}
			closeConnection(con);
		}
	}
    
    /**
     * Override this method to make sure the connection gets properly passed back to the pool.
     * @param con
     */
    protected void closeConnection(Connection con) {
    }
    
	/*
	 * Retrieves a database connection
	 */
	protected Connection getConnection() throws SQLException 
	{	
		// Loads the JDBC-ODBC bridge by name only when no driver at all is registered; if that
		// class is absent, setDriver reports it and DriverManager.getConnection below then fails
		// with SQLException.
		if (!DriverManager.getDrivers().hasMoreElements()) 
		{
			setDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		
		// A connection found closed is replaced by a new one instead of being returned.
		if (connection != null && connection.isClosed())
		{
			connection = null;
		}
		
		if (connection == null) 
		{
			// Decryption runs only once; its result is reused for every later reconnect.
			if (decryptedUser == null) 
				decryptedUser = decryptUser(databaseUser);

			if (decryptedPassword == null) 
				decryptedPassword = decryptPassword(databasePassword);

			connection = DriverManager.getConnection(databaseURL, decryptedUser, decryptedPassword);
		}
		
		return connection;
	}
    
	public void close() 
	{
		// Flushes first so pending events are written over the still-open connection, then closes
		// it and sets closed, after which log4j's doAppend refuses new events.
		flushBuffer();
		
		try 
		{
			if (connection != null && !connection.isClosed()) 
			{
				connection.close();
			}
		} 
		catch (SQLException e) 
		{
			errorHandler.error("Error closing connection", e,ErrorCode.GENERIC_FAILURE);
		}
		this.closed = true;
	}

	/**
	 * Each event is added to removes in finally, so an event whose insert fails with SQLException
	 * is reported and dropped, not retried.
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
	          } catch(SQLException e) {
	            errorHandler.error("Failed to excute sql", e,ErrorCode.FLUSH_FAILURE);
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

	/**
	 * Runs close when the object is garbage-collected, flushing pending events and releasing the
	 * connection.
	 */
	@Override
	public void finalize() 
	{
		close();
	}

	public boolean requiresLayout() 
	{	
		return true;	
	}
	
	public void setUser(String user)
	 {
		this.databaseUser = user;	 
	 }


	/**
	 * Treats the value as encrypted only if it is longer than the checksum length. It decrypts
	 * with the site key, splits off the trailing checksum and, if that matches a fresh checksum of
	 * the rest, returns the rest. Otherwise the input comes back unchanged, so a plain user name
	 * passes through. For example, with a checksum length of 4, a 10-char decryption splits into 6
	 * plain and 4 checksum chars.
	 */
	private String decryptUser(String user)
	 {
		if (user != null)
		{
		 	int checksumLength = Encryption.getCheckSumLength();
		 
		 	if (user.length() > checksumLength)
		 	{
			    String key = getSiteKey();
				String decrypted = Encryption.decrypt64(user, key,encryption);
			
				if (decrypted.length() >= checksumLength)
				{
					String checksum = GXutil.right(decrypted, checksumLength);
					String plain  = GXutil.left(decrypted, decrypted.length() - checksumLength);
		
					if (checksum.equals (Encryption.checksum(plain, Encryption.getCheckSumLength())))
					{
						user = plain;
					}
				}
		   }
		  }
		  return user;	 
	 }

	public void setURL(String url)
	 {
		this.databaseURL = url;	 
	 }
	 

	public void setPassword(String password)
	 {
		this.databasePassword = password;	 
	 }
	 
	/**
	 * Same scheme as decryptUser but with a reordered key; the site key must have at least 32
	 * characters, and for longer keys only the first 32 are used: characters 16-31 come first,
	 * then 0-15.
	 */
	private String decryptPassword(String password)
	 {

		if (password != null)
		{
		 	int checksumLength = Encryption.getCheckSumLength();
		 
		 	if (password.length() > checksumLength)
		 	{
			    String key = getSiteKey();
			    // Swap the two halves of the site key
			    key = key.substring(16,32) + key.substring(0,16);
				String decrypted = Encryption.decrypt64(password, key,encryption);
			
				if (decrypted.length() >= checksumLength)
				{
					String checksum = GXutil.right(decrypted, checksumLength);
					String plain  = GXutil.left(decrypted, decrypted.length() - checksumLength);
		
					if (checksum.equals (Encryption.checksum(plain, Encryption.getCheckSumLength())))
					{
						password = plain;
					}
				}
		   }
		  }
		  return password;	 
	 }
	 
    /**
     * Only presizes the lists; pending events are not flushed until the next append or close.
     */
    public void setBufferSize(int newBufferSize) {
		bufferSize = newBufferSize;
		buffer.ensureCapacity(bufferSize);
		removes.ensureCapacity(bufferSize);
	 }

	public String getUser()
	 {
		return databaseUser;  
	 }


	public String getURL()
	 {
		return databaseURL;
	 }
	 

	public String getPassword()
	{
		return databasePassword;
	 }
	 
	public int getBufferSize()
	{
		return bufferSize;
		
		}
	/**
	 * A key set here means the encryption file is never read; it must be set before the first
	 * connection, because the decrypted credentials are cached then.
	 */
	public void setSiteKey(String siteKey)
	 {
	 	this.siteKey = siteKey;
	 }
	
	/**
	 * Resolution order is an explicit siteKey, then the key read from the encryption file through
	 * IniFile, then a fixed fallback. Whatever is resolved is stored in siteKey and returned
	 * directly by later calls while it is non-null.
	 */
	public String getSiteKey()
	 {
	 	if (siteKey != null)
	 	{
	 		return (siteKey);
	 	}
	 	
		if (getEncryptionFile()!=null)
			{ 
	 			InputStream stream = null;
	 			IniFile inifile = null;
	 			// Any error opening or reading the file is swallowed, and the fallback below is
	 			// used instead.
	 			try 
	 			{
	 				stream = new BufferedInputStream(new FileInputStream(getEncryptionFile()));
					
	 				if (stream != null)
	 				{
	 					inifile = new IniFile();
	 					inifile.setEncryptionStream(stream);
	 					siteKey = inifile.getSiteKey();
	 					return (siteKey);
	 				}
					
	 			}
	 			catch (Exception ex)
	 			{}
	 			finally
	 			{
	 				if (stream != null)
					{
	 					try
	 					{
	 						stream.close();
	 					}
	 					catch (Exception ex)
	 					{
	 					}
	 				}
	 			}
	 		}
	 		// Used when no key was set and the file supplied none; it is cached like the other
	 		// sources.
	 		siteKey = "YOUR_SITE_KEY_PLACEHOLDER_32CHAR";
	 		return siteKey;
	 	
	 }
	 
	 
	 public void setEncryption(String encryption)
	 {
	 	this.encryption = encryption;
	 }
	 
	 public String getEncryption()
	 {
	 	return this.encryption;
	 }
	 
	
	 
	 public void setEncryptionFile(String encryptionfile)
	 {
	 	this.encryptionfile = encryptionfile;
	 }
	 
	 public String getEncryptionFile()
	 {
	 	return this.encryptionfile;
	 }
	 
	 /**
	  * Loading the class lets a JDBC driver register with DriverManager; a missing class is
	  * reported to errorHandler and not thrown.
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
}

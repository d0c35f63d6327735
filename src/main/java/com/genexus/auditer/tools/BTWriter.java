package com.genexus.auditer.tools;

import com.genexus.GXutil;
import com.genexus.auditer.events.BTBaseEvent;
import com.genexus.auditer.events.BTUserEvent;
import com.genexus.auditer.events.BTWebExceptionEvent;
import com.genexus.auditer.events.BTWebRequestEvent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BTWriter implements Runnable, BTWriterMBean {

	private final String dbms;
	private final String dbURL;
	private final String user;
	private final String pwd;
	private Connection conn;
	private static final String SQL_HEADER = getHeaderSQLStatement();
	private static final String SQL_DETAIL = getDetailSQLStatement();
	private PreparedStatement psHeader;
	private PreparedStatement psDetail;
	private long totalTime = 0;
	private long lastBatchTime = 0;
	private final LinkedBlockingQueue<BTBaseEvent> eventQueue;
	private int batchSize;
	private int pending = 0;
	/**
	 * The events bound into the current batch, so that they can be bound again once reconnect()
	 * has closed the statements that held their rows.
	 */
	private final List<BTBaseEvent> batch = new ArrayList<BTBaseEvent>();
	private boolean resending = false;
	private Thread th;
	private boolean connected;
	private boolean installed = true;
	/**
	 * volatile, because stop() is called from a thread other than the writer thread.
	 */
	private volatile boolean end = false;
	private final String name;
	private static final String MBEAN_NAME = "com.dlya.bantotal.tools.events:type=Writer,name=";
	private String threadName = "";
	private long threadId = 0;
	public String connectionId;
	public long totalSent = 0;
	public Date lastTimeSent;
	public String lastIdSent;
	
	public BTWriter(String dbms, String dbURL, String user, String pwd, int batchSize, LinkedBlockingQueue<BTBaseEvent> eventQueue) {
		// A random UUID makes the MBean name unique when several writers run at once.
		name = UUID.randomUUID().toString();
		this.dbms = dbms;
		this.dbURL = dbURL;
		this.user = user;
		this.pwd = pwd;
		this.eventQueue = eventQueue;
		this.batchSize = batchSize;
	}
	
	public void start() {
		Utils.registerMBean(MBEAN_NAME + name, this);
		// The thread id and name are captured before start() so the MBean can report them.
		th = new Thread(this);
		threadId = th.getId();
		threadName = th.getName();
		th.start();
	}
	
	public void stop() {
		end = true;
	}
	
	public void reconnect() {
		connected = false;
		// Retries every 5 seconds until a connection prepares both statements. It returns early
		// with connected false once installed is false, when an attempt fails after stop(), or on
		// an interrupt, which is kept for the caller.
		while (installed && !connected) {
			close();
			try {
				connect();
			} catch (SQLException ex) {
				Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
				if (end) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ex1) {
					Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex1);
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}
	
	public void connect() throws SQLException {
		// AS/400 URLs pass system naming and extended dynamic through Properties, so the
		// credentials must go there as well.
		if (dbURL.contains("as400")) {
			Properties p = new Properties();
			p.put("naming", "system");
			p.put("extended dynamic", "true");
			p.put("user", user);
			p.put("password", pwd);
			conn = DriverManager.getConnection(dbURL, p);
		} else {
			conn = DriverManager.getConnection(dbURL, user, pwd);
		}
		// The connection id is read before auto-commit is turned off.
		connectionId = getDBMSConnectionId(dbms, conn);
		// With auto-commit off, header and detail rows become visible only together, at the commit
		// in writeBatch().
		conn.setAutoCommit(false);
		// Create prepared statements for generic database
		try {
			psHeader = conn.prepareStatement(SQL_HEADER);
			psDetail = conn.prepareStatement(SQL_DETAIL);
			connected = true;
		} catch (SQLException ex) {
			// A prepare failure sets installed to false, which ends the retry loop in reconnect().
			// connected stays false.
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
			installed = false;
		}
	}
	
	public void close() {
		try {
			if (psHeader != null) {
				psHeader.close();
			}
		} catch (SQLException ex) {
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
		try {
			if (psDetail != null) psDetail.close();
		} catch (SQLException ex) {
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
		try {
			if (conn != null) conn.close();
		} catch (SQLException ex) {
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public void write(BTBaseEvent event) {
		// Without prepared statements the event is dropped, so the queue keeps draining.
		if (event == null || !connected) {
			return;
		}
		try {
			// Counted before binding, so events that fail still count toward totalSent and the
			// average time.
			totalSent++;
			long init = System.currentTimeMillis();
			Timestamp now = new Timestamp(GXutil.now().getTime());
			String id = com.genexus.auditer.Utils.getUUID();

			lastTimeSent = now;
			lastIdSent = id;
			
			// Insert info into BTEV01
			psHeader.setTimestamp(1, now);
			// Each value is capped at 49 characters (99 for the event id, 799 for the parameters
			// and the entity instance). A null from any getter throws NullPointerException, which
			// the SQLException handler below does not catch.
			psHeader.setString(2, id.substring(0, Math.min(id.length(), 49)));
			psHeader.setLong(3, event.getEventTime());
			psHeader.setString(4, event.getEventId().substring(0, Math.min(event.getEventId().length(), 99)));
			psHeader.setString(5, event.getEventName().substring(0, Math.min(event.getEventName().length(), 49)));
			psHeader.setString(6, event.getEventVersion().substring(0, Math.min(event.getEventVersion().length(), 49)));
			psHeader.setString(7, event.getEventSource().substring(0, Math.min(event.getEventSource().length(), 49)));
			psHeader.setString(8, event.getServerType().substring(0, Math.min(event.getServerType().length(), 49)));
			psHeader.setString(9, event.getServerName().substring(0, Math.min(event.getServerName().length(), 49)));
			psHeader.setString(10, event.getServerAddress().substring(0, Math.min(event.getServerAddress().length(), 49)));
			psHeader.setString(11, event.getRequestUserName().substring(0, Math.min(event.getRequestUserName().length(), 49)));
			psHeader.setString(12, event.getRequestAddress().substring(0, Math.min(event.getRequestAddress().length(), 49)));
			psHeader.setString(13, event.getRequestThreadId().substring(0, Math.min(event.getRequestThreadId().length(), 49)));
			psHeader.setString(14, event.getRequestSessionId().substring(0, Math.min(event.getRequestSessionId().length(), 49)));
			psHeader.setLong(15, event.getRequestId());
			psHeader.setString(16, event.getRequestApplicationName().substring(0, Math.min(event.getRequestApplicationName().length(), 49)));
			psHeader.setString(17, event.getRequestApplicationModule().substring(0, Math.min(event.getRequestApplicationModule().length(), 49)));
			psHeader.setString(18, event.getRequestApplicationProgram().substring(0, Math.min(event.getRequestApplicationProgram().length(), 49)));
			psHeader.setString(19, event.getRequestApplicationParameters().substring(0, Math.min(event.getRequestApplicationParameters().length(), 799)));
			psHeader.setString(20, event.getEntityClass().substring(0, Math.min(event.getEntityClass().length(), 49)));
			psHeader.setString(21, event.getEntityName().substring(0, Math.min(event.getEntityName().length(), 49)));
			psHeader.setString(22, event.getEntityAction().substring(0, Math.min(event.getEntityAction().length(), 49)));
			psHeader.setString(23, event.getEntityVersion().substring(0, Math.min(event.getEntityVersion().length(), 49)));
			psHeader.setString(24, event.getEntityInstance().substring(0, Math.min(event.getEntityInstance().length(), 799)));
			// getRelatedEventTime() is taken as epoch milliseconds.
			psHeader.setTimestamp(25, new Timestamp(event.getRelatedEventTime()));
			psHeader.setString(26, event.getRelatedEventId().substring(0, Math.min(event.getRelatedEventId().length(), 49)));
			psHeader.addBatch();
			
			// Insert info into BTEV02
			// Obtain raw data
			String eventtype = event.getEventType();
			String text = " ";
			// The event type string chooses the cast. Any other type stores a single space.
			if (eventtype.equalsIgnoreCase("btwebrequestevent")) {
				text = ((BTWebRequestEvent)event).getSDTEvtWebRequest().trim();
			}
			if (eventtype.equalsIgnoreCase("btexceptionevent")) {
				text = ((BTWebExceptionEvent)event).getSDTEvtWebException().trim();
			}
			if (eventtype.equalsIgnoreCase("btuserevent")) {
				text = ((BTUserEvent)event).getSDTEvtUserEvent().trim();
			}
			// Split the raw data into chunks of 4000 characters
			int len = text.length();
			// Text is split into 4000-character rows, so a length of 9000 gives 3 rows (0-4000,
			// 4000-8000, 8000-9000) and 8000 gives 2. A length of 0 still gives one row holding an
			// empty string.
			int iter = Math.max(1, (len + 3999) / 4000);
			int posIni = 0;
			int posFin = len > 4000 ? 4000 : len;
			for (int i = 0; i < iter; i++) {
				psDetail.setTimestamp(1, now);
				psDetail.setString(2, id);
				// The chunk sequence number starts at 1, and each row repeats the header's
				// timestamp and id so it can be joined back to its BTEV01 row.
				psDetail.setInt(3, (i + 1));
				psDetail.setString(4, text.substring(posIni, posFin));
				psDetail.addBatch();
				posIni = posFin;
				posFin = (len > (posFin + 4000)) ? (posFin + 4000) : len;
			}
			pending++;
			batch.add(event);
			long elapsed = System.currentTimeMillis() - init;
			totalTime = totalTime + elapsed;
		} catch (SQLException ex) {
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
			// reconnect() closes the old statements with the rows already batched on them, so the
			// earlier events of the batch are bound again. This event is dropped.
			reconnect();
			rebind();
		}
	}

	/**
	 * Binds the events of the current batch again on the statements of a new connection. They
	 * have been counted in totalSent already.
	 */
	private void rebind() {
		List<BTBaseEvent> events = new ArrayList<BTBaseEvent>(batch);
		batch.clear();
		pending = 0;
		totalSent -= events.size();
		for (BTBaseEvent e : events) {
			write(e);
		}
	}

	public void writeBatch() {
		try {
			long init = System.currentTimeMillis();
			// The header batch runs before the detail batch. pending is reset only after a
			// successful commit.
			psHeader.executeBatch();
			psDetail.executeBatch();
			conn.commit();
			pending = 0;
			batch.clear();
			lastBatchTime = System.currentTimeMillis() - init;
		} catch (SQLException ex) {
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
			reconnect();
			// The batch is bound again on the new connection and sent once more; if that fails
			// too, it is dropped.
			if (resending) {
				batch.clear();
				pending = 0;
			} else {
				resending = true;
				rebind();
				if (pending > 0) {
					writeBatch();
				}
				resending = false;
			}
		}
	}

	@Override
	public void setBatchSize(int size) {
		// Sizes below 1 are ignored, so the flush threshold in run() stays at least 1.
		if (size < 1) {
			return;
		}
		batchSize = size;
	}

	@Override
	public int getBatchSize() {
		return batchSize;
	}

	@Override
	public long getAverageSendTime() {
		// Avoids division by zero before any event has been counted.
		if (totalSent == 0) {
			return 0;
		}
		return totalTime / totalSent;
	}

	@Override
	public long getLastBatchTime() {
		return lastBatchTime;
	}

	@Override
	public void run() {
		// poll() waits up to 5 seconds, and a null result flushes a partial batch. After stop(),
		// the loop ends once the current poll returns; the last event is then written, pending
		// rows are flushed and the connection is closed. An interrupt skips the flush and close,
		// but the MBean is still unregistered.
		reconnect();
		try {
			BTBaseEvent event = eventQueue.poll(5, TimeUnit.SECONDS);
			// An idle poll (null event) flushes pending rows
			while (!end) {
				if (event != null) {
					write(event);
				} else if (pending > 0) {
					writeBatch();
				}
				if (pending >= batchSize) {
					writeBatch();
				}
				event = eventQueue.poll(5, TimeUnit.SECONDS);
			}
			if (event != null) {
				write(event);
			}
			if (pending > 0) {
				writeBatch();
			}
			close();
		} catch (InterruptedException ex) {
			Logger.getLogger(BTWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
		Utils.unregisterMBean(MBEAN_NAME + name, this);
	}

	@Override
	public boolean getIsConnected() {
		return connected;
	}

	@Override
	public int getBatchPending() {
		return pending;
	}
	
	/**
	 * @return the INSERT SQL statement for BTEV01
	 */
	public static String getHeaderSQLStatement() {
		// Column order must match parameter indexes 1 to 26 set in write().
		StringBuilder sqlBTEV01 = new StringBuilder();
		sqlBTEV01.append("INSERT INTO BTEV01 (BTEVMSTTIM,BTEVMSTID,BTEVTIM,BTEVID,BTEVNAM,BTEVVER,BTEVSRC,BTEVSRVTYP,BTEVSRVNAM,BTEVSRVADD,BTEVREQUSR,BTEVREQADD,");
		sqlBTEV01.append("BTEVREQTHR,BTEVREQSES,BTEVREQID,BTEVREQAPP,BTEVREQMOD,BTEVREQPGM,BTEVREQPAR,BTEVENTCLS,BTEVENTNAM,BTEVENTACT,BTEVENTVER,BTEVENTINS,BTEVRELTIM,BTEVRELID) VALUES ");
		sqlBTEV01.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return sqlBTEV01.toString();

	}
	/**
	 * @return the INSERT SQL statement for BTEV02
	 */
	public static String getDetailSQLStatement() {
		StringBuilder sqlBTEV02 = new StringBuilder();
		// Four parameters: timestamp, id, chunk sequence and chunk text.
		sqlBTEV02.append("INSERT INTO BTEV02 (BTEVMSTTIM,BTEVMSTID,BTEVCOR,BTEVDAT) VALUES (?,?,?,?)");
		return sqlBTEV02.toString();
	}

	@Override
	public String getThreadName() {
		return threadName;
	}

	@Override
	public long getThreadId() {
		return threadId;
	}
	
	@Override
	public String getConnectionId() {
		return connectionId;
	}

	@Override
	public long getTotalSent() {
		return totalSent;
	}

	@Override
	public Date getLastTimeSent() {
		return lastTimeSent;
	}

	@Override
	public String getLastIdSent() {
		return lastIdSent;
	}
	
	/**
	 * Only "oracle7" (any case) yields an id. Every other DBMS gets an empty string.
	 */
	public static String getDBMSConnectionId(String dbms, Connection connection) {
		if (dbms.equalsIgnoreCase("oracle7"))
			return getOracleConnectionId(connection);
		
		return "";
	}
	
	public static String getOracleConnectionId(Connection connection) {
		
		ResultSet resultset = null;
		Statement stmt = null;
		
		try {
			String sql = "select sys_context('userenv','sid') from dual";
			stmt = connection.createStatement();
			resultset = stmt.executeQuery(sql);
		
			// If there are no rows, getInt throws SQLException, and the method returns "".
			resultset.next();
			int sid = resultset.getInt(1);
			resultset.close();
		
			return String.valueOf(sid);
		}
		catch (SQLException sqlexception) {
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
			if (resultset != null) {
				try {
					resultset.close();
				} catch (Exception e) {
				}
			}
		}

		return "";
	}

	@Override
	public String getDBMS() {
		return dbms;
	}

	@Override
	public String stack() {
		// Returns "" before start() has created the thread.
		if (th != null) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement stack:th.getStackTrace()) {
				if (sb.length() > 0) {
					sb.append("\n").append(stack.toString());
				} else {
					sb.append(stack.toString());
				}
			}
			return sb.toString();
		}
		return "";
	}
	
}

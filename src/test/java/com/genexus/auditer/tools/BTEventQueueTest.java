/*
 * Checks BTEventQueue and BTWriter against in-memory H2 databases: queued events are written in
 * batches by writer threads and exposed as platform MBeans, a writer that cannot prepare its
 * statements does not hold senders up, and a batch whose connection drops is written after
 * reconnecting. stopWriters sets the writer count to 0 after each test so no writer keeps running
 * into the next.
 */
package com.genexus.auditer.tools;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

public class BTEventQueueTest
{
	private BTEventQueue queue;

	@After
	public void stopWriters()
	{
		if (queue != null)
			queue.setWritersCount(0);
	}

	private static long count(Connection c, String sql) throws Exception
	{
		try (ResultSet rs = c.createStatement().executeQuery(sql))
		{
			rs.next();
			// COUNT(*) always returns one row, so next is not checked.
			return rs.getLong(1);
		}
	}

	@Test
	public void loadTestEventsAreWrittenInBatchesAndShownAsMBeans() throws Exception
	{
		String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:audit/btev.sql'";
		Connection c = DriverManager.getConnection(url, "sa", "");
		// These limits are static fields, so the values stay for the rest of the JVM.
		Utils.MAX_PARMIN = 60;
		Utils.MAX_PARMOUT = 150;
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		// Names present before the queue exists are kept so only this queue's MBeans are inspected
		// below.
		ObjectName all = new ObjectName("com.dlya.bantotal.tools.events:*");
		Set<ObjectName> before = mbs.queryNames(all, null);
		queue = new BTEventQueue(1, 10, "h2", url, "sa", "", 2);
		for (int i = 0; i < 4; i++)
			queue.send(Utils.getNewBTWebRequestEvent());

		// Writing happens off the sending thread, so the test polls for up to 10 seconds before
		// asserting.
		long deadline = System.currentTimeMillis() + 10000;
		while (count(c, "SELECT COUNT(*) FROM BTEV01") < 4 && System.currentTimeMillis() < deadline)
			Thread.sleep(50);
		assertEquals(4, count(c, "SELECT COUNT(*) FROM BTEV01 WHERE BTEVSRVNAM = 'PRUEBABT' AND BTEVENTACT = 'TEST'"));
		// each event's XML detail is split into 4000-character rows
		assertTrue(count(c, "SELECT COUNT(*) FROM BTEV02 WHERE BTEVCOR = 2") == 4);
		// Row 1 of every detail must start with the web-request XML and hold an input variable, so
		// no event's first piece is missing or misplaced.
		assertEquals(0, count(c, "SELECT COUNT(*) FROM BTEV02 WHERE BTEVCOR = 1 AND BTEVDAT NOT LIKE '<sBTEvtWebRequest%<Name>VAR_IN_%'"));

		Set<ObjectName> mine = mbs.queryNames(all, null);
		mine.removeAll(before);
		ObjectName writer = null;
		for (ObjectName n : mine)
		{
			// The queue's MBean counts sends; the other new MBean is taken as the writer.
			if (n.getKeyProperty("type").equals("EventQueue"))
				assertEquals(4L, mbs.getAttribute(n, "SentCount"));
			else
				writer = n;
		}
		assertEquals(Boolean.TRUE, mbs.getAttribute(writer, "IsConnected"));
		assertEquals(4L, mbs.getAttribute(writer, "TotalSent"));
		assertEquals("h2", mbs.getAttribute(writer, "DBMS"));
		c.close();
	}

	@Test(timeout = 20000)
	public void sendDoesNotBlockWhenTheWriterCanNotPrepareItsStatements() throws Exception
	{
		final List<LogRecord> logged = new Vector<LogRecord>();
		Handler handler = new Handler()
		{
			public void publish(LogRecord r) { logged.add(r); }
			public void flush() {}
			public void close() {}
		};
		Logger log = Logger.getLogger(BTWriter.class.getName());
		log.addHandler(handler);
		// a database without the audit tables
		queue = new BTEventQueue(1, 1, "h2", "jdbc:h2:mem:" + UUID.randomUUID(), "sa", "", 1);
		// The timeout plus exactly one logged SQLException show the five sends returned and the
		// failed prepare was reported once, not per event.
		for (int i = 0; i < 5; i++)
			queue.send(Utils.getNewBTWebRequestEvent());
		log.removeHandler(handler);
		// the failed prepare is reported
		assertTrue(logged.size() == 1 && logged.get(0).getThrown() instanceof SQLException);
	}

	@Test
	public void aBatchWhoseFlushFailsOnceIsWrittenOnTheNewConnection() throws Exception
	{
		String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:audit/btev.sql'";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Utils.MAX_PARMIN = 60;
		Utils.MAX_PARMOUT = 150;
		BTWriter w = new BTWriter("h2", url, "sa", "", 10, null);
		// reconnect opens the connection and prepares statements; write adds the event to the
		// batch that writeBatch sends.
		w.reconnect();
		w.write(Utils.getNewBTWebRequestEvent());
		// the database drops the writer's connection before the batch goes out
		try (ResultSet rs = c.createStatement().executeQuery("SELECT SESSION_ID FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID <> SESSION_ID()"))
		{
			// Every session other than this one is aborted, which cuts the writer's connection.
			while (rs.next())
				c.createStatement().execute("CALL ABORT_SESSION(" + rs.getInt(1) + ")");
		}
		// The flush meets the dead connection; the test expects writeBatch to reconnect and send
		// the same batch, leaving one header row and nothing pending.
		w.writeBatch();
		assertEquals(1, count(c, "SELECT COUNT(*) FROM BTEV01"));
		assertEquals(0, w.getBatchPending());
		w.close();
		c.close();
	}
}

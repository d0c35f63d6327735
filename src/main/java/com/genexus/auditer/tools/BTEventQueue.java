/*
 * Holds audit events in a bounded blocking queue that a pool of BTWriter threads drains. Each
 * writer gets the same DBMS, URL, credentials and batch size, plus the shared queue. The
 * constructor registers the instance for JMX under a name ending in a random UUID, then starts the
 * requested writers. setWritersCount later grows or shrinks the pool. send times each put, and the
 * getters turn those totals into averages.
 */
package com.genexus.auditer.tools;

import com.genexus.auditer.events.BTBaseEvent;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class BTEventQueue implements BTEventQueueMBean
{
	private final LinkedBlockingQueue<BTBaseEvent> eventQueue;
	private final List<BTWriter> writers = new LinkedList<BTWriter>();
	private String dbms;
	private String dbURL;
	private String user;
	private String pwd;
	private int batchSize;
	private volatile int currentWritersCount = 0;
	private final Object lock = new Object();
	private final String name;
	private final Date registrationTime;
	private final AtomicLong sendTime = new AtomicLong(0);
	private final AtomicLong sended   = new AtomicLong(0);
	private final AtomicLong lastSendTime = new AtomicLong();
	private final long initTime	= System.currentTimeMillis();
	private static final String MBEAN_NAME = "com.dlya.bantotal.tools.events:type=EventQueue,name=";

	public BTEventQueue(int numWriters, int maxPending, String dbms, String dbURL, String user, String pwd, int batchSize)
	{
		this.dbms = dbms;
		this.name = UUID.randomUUID().toString();
		// maxPending sets the capacity. It must be positive, or LinkedBlockingQueue throws
		// IllegalArgumentException, and put in send blocks while the queue is full.
		this.eventQueue = new LinkedBlockingQueue<BTBaseEvent>(maxPending);
		this.dbURL = dbURL;
		this.user = user;
		this.pwd = pwd;
		this.batchSize = batchSize;
		this.registrationTime = new Date();

		// The random UUID suffix gives each instance its own MBean name.
		Utils.registerMBean(MBEAN_NAME + name, this);
		
		for (int i = 0; i < numWriters; i++)
		{
			startWriter();
		}
	}
	
	public void send(BTBaseEvent e) throws InterruptedException
	{
		// With no writer running, the event is dropped without an error, because nothing would
		// drain the queue.
		if (currentWritersCount > 0)
		{
			long init = System.currentTimeMillis(); 
			this.eventQueue.put(e);
			long t = System.currentTimeMillis() - init;
			this.sendTime.addAndGet(t);
			this.sended.incrementAndGet();
			// Holds how many milliseconds the latest put took, not a time of day.
			this.lastSendTime.set(t);
		}
	}

	@Override
	public long getAverageSentBySecond()
	{
		long elapsedSeconds = ((System.currentTimeMillis() - this.initTime) / 1000);
		
		if (elapsedSeconds != 0)
		{
			// Integer division: 250 events after 100 s gives 2. Before the first full second has
			// passed, elapsed is 0 and the method returns 0.
			return (sended.get()) / elapsedSeconds;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public long getAverageSendTime()
	{
		if (this.sended.get() != 0)
		{
			// Total milliseconds spent in put divided by the count, so 7 ms over 3 sends gives 2.
			return this.sendTime.get() / this.sended.get();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public long getLastSendTime()
	{
		return this.lastSendTime.get();
	}

	@Override
	public long getSentCount()
	{
		return this.sended.get();
	}

	public void startWriter()
	{
		 synchronized(lock) { currentWritersCount ++; }
		 BTWriter w = new BTWriter(dbms, dbURL, user, pwd, batchSize, eventQueue);
		 writers.add(w);
		 w.start();
	}

	public void stopWriter()
	{
		 // Removes the oldest writer first. With no writers, LinkedList.remove(0) throws
		 // IndexOutOfBoundsException before the count changes.
		 BTWriter w = writers.remove(0);
		 w.stop();
		 synchronized(lock) { currentWritersCount --; }
	}

	@Override
	public void setWritersCount(int count)
	{
		// Holding lock keeps other resizes out, and the nested synchronized blocks in startWriter
		// and stopWriter re-enter it because Java monitors are reentrant. The loops count from the
		// starting value, so going from 2 to 5 makes three startWriter calls.
		synchronized(lock)
		{
			if (count > currentWritersCount)
			{
				for (int i = currentWritersCount; i < count; i++)
				{
					this.startWriter();
				}
			}
			else if (count < currentWritersCount)
			{
				for (int i = currentWritersCount; i > count; i--)
					this.stopWriter();
			}
		}
	}
	
	@Override
	public int getWritersCount()
	{
		return currentWritersCount;
	}

	@Override
	public Date getRegistrationTime()
	{
		return registrationTime;
	}

	@Override
	public int getCurrentQueueSize()
	{
		return eventQueue.size();
	}

}

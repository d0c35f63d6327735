/*
 * Hands each submission to a shared cached pool of daemon threads named SubmitThread-n, which call
 * ISubmitteable.submit with the given id and parameters.
 */
package com.genexus.util;

import com.genexus.ISubmitteable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs submitted work on background threads, so the caller (a web request) does not wait for it.
 */
public class SubmitThreadPool
{
	private static int threadNumber = 0;

	private static ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "SubmitThread-" + (++threadNumber));
			// Daemon threads do not keep the JVM alive, so pending work can stop when the JVM
			// exits.
			t.setDaemon(true);
			return t;
		}
	});

	public static void submit(final ISubmitteable obj, final int id, final Object[] parms)
	{
		pool.execute(new Runnable()
		{
			public void run()
			{
				obj.submit(id, parms);
			}
		});
	}
}

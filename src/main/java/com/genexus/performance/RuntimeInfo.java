/*
 * A single shared instance comes from getRuntime, and getThreadInfo gives each thread its own
 * ThreadInfo, made lazily, so per-thread data needs no locking.
 */
package com.genexus.performance;

/**
 * Runtime state of this JVM; each thread serving a request has its own ThreadInfo.
 */
public class RuntimeInfo
{
	private static RuntimeInfo runtime = new RuntimeInfo();

	private ThreadLocal<ThreadInfo> threadInfo = new ThreadLocal<ThreadInfo>()
	{
		protected ThreadInfo initialValue()
		{
			// Called once per thread, on that thread's first get.
			return new ThreadInfo();
		}
	};

	public static RuntimeInfo getRuntime()
	{
		return runtime;
	}

	/**
	 * The calling thread's ThreadInfo, created on its first call.
	 */
	public ThreadInfo getThreadInfo()
	{
		return threadInfo.get();
	}
}

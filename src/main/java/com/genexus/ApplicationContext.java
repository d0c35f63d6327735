/*
 * A single eagerly created instance holds two process-wide flags: whether this process is the
 * application server (false until set) and whether connections are pooled (true until set).
 */
package com.genexus;

/**
 * How this process runs, set once at its start.
 */
public class ApplicationContext
{
	private static ApplicationContext instance = new ApplicationContext();
	private boolean applicationServer;

	public static ApplicationContext getInstance()
	{
		return instance;
	}

	public void setApplicationServer(boolean applicationServer)
	{
		this.applicationServer = applicationServer;
	}

	private boolean poolConnections = true;

	public void setPoolConnections(boolean poolConnections)
	{
		this.poolConnections = poolConnections;
	}

	public boolean isApplicationServer()
	{
		return applicationServer;
	}
}

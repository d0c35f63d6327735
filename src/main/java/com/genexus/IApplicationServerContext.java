/*
 * Implemented by the host; ApplicationServer.startServers logs each server's start or failure
 * through addLog.
 */
package com.genexus;

/**
 * What a host (such as the service host NTService) gives the application servers it starts: a log,
 * and a way to stop or restart the whole server.
 */
public interface IApplicationServerContext
{
	public void addLog(String line);
	public void restartServer();
	public void stopServer();
}

/*
 * A host builds it with the configuration path and later calls startServers. A failure to read the
 * file is kept rather than thrown, so construction always succeeds and the error is reported
 * through the host's log when the servers start. Server preferences and GXApplicationServer are
 * set up before any server class is loaded, so the servers see them from their start.
 */
package com.genexus;

import com.genexus.distributed.GXApplicationServer;
import com.genexus.distributed.IStartableApplicationServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Starts the application servers that a configuration file names, for a host such as NTService.
 * The file holds name=value lines: SERVERS lists the IStartableApplicationServer classes to start,
 * separated by ';', LOCATION is the location the server runs as, and the rest are the
 * ServerPreferences.
 */
public class ApplicationServer
{
	private String cfg;
	private Properties settings = new Properties();
	private IOException cfgError;

	public ApplicationServer(String cfg)
	{
		this.cfg = cfg;
		try (FileInputStream in = new FileInputStream(cfg))
		{
			settings.load(in);
		}
		catch (IOException e)
		{
			cfgError = e;
		}
	}

	/**
	 * Sets up the server side, then gives each configured server the context and starts it. A
	 * server that fails is logged and the others still start. Without its configuration file the
	 * server can't run: that is logged and the process ends.
	 */
	public void startServers(IApplicationServerContext context)
	{
		if (cfgError != null)
		{
			context.addLog("Can't read configuration file " + cfg + ": " + cfgError.getMessage());
			// The process exits before any server setup, so nothing is left partly started.
			System.exit(1);
		}
		ServerPreferences.load(settings);
		GXApplicationServer.init(settings.getProperty("LOCATION", ""));

		// Example: SERVERS=p.A; p.B gives "p.A" and "p.B" after trimming; an absent setting starts
		// nothing.
		StringTokenizer servers = new StringTokenizer(settings.getProperty("SERVERS", ""), ";");
		while (servers.hasMoreTokens())
		{
			String name = servers.nextToken().trim();
			try
			{
				// Each class needs a public no-argument constructor. A class that is not an
				// IStartableApplicationServer fails the cast, and that is logged like any other
				// failure.
				IStartableApplicationServer server = (IStartableApplicationServer) Class.forName(name).getConstructor().newInstance();
				server.setContext(context);
				server.start();
				context.addLog("Started " + name);
			}
			catch (Exception e)
			{
				context.addLog("Can't start " + name + ": " + e);
			}
		}
	}

	/**
	 * Ends the server process; the host's stop, pause and terminate events come here.
	 */
	public static void shutDown()
	{
		System.out.println("Application server shut down");
		System.exit(0);
	}
}

/*
 * Runs the application server as a system service through the jsrvany service control library.
 * main parses the command line, registers this instance as a service control listener and starts
 * the server. The -debug option names a file that takes over both System.out and System.err. The
 * -cfg option gives the configuration path, with server.cfg as the default. Stop, pause and
 * terminate events shut the server down, while start, continue and interrogate only log. The
 * instance also serves as the IApplicationServerContext passed to startServers.
 */
package com.genexus.distributed;

import com.genexus.ApplicationServer;
import com.genexus.IApplicationServerContext;
import com.genexus.platform.NativeFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import net.sourceforge.jsrvany.ContinueServiceControlEvent;
import net.sourceforge.jsrvany.InterrogateServiceControlEvent;
import net.sourceforge.jsrvany.PauseServiceControlEvent;
import net.sourceforge.jsrvany.ServiceControlException;
import net.sourceforge.jsrvany.ServiceControlListener;
import net.sourceforge.jsrvany.ServiceControlManager;
import net.sourceforge.jsrvany.StartServiceControlEvent;
import net.sourceforge.jsrvany.StopServiceControlEvent;
import net.sourceforge.jsrvany.TerminateServiceControlEvent;
import net.sourceforge.jsrvany.util.CommandLineParser;

public class NTService implements ServiceControlListener, IApplicationServerContext
{
	private ApplicationServer appServer;
	private PrintStream log = System.err;
	private String serverCfgLocation = null;

	public static void main(String[] args)
	{
		CommandLineParser cmd = null;
		try
		{
			// A parse failure is ignored and leaves cmd null. The constructor's guarded lookups
			// then fail quietly and the defaults apply.
			cmd = new CommandLineParser(args);
		}
		catch(Exception e) {}

		ServiceControlManager scm = ServiceControlManager.getInstance();
		NTService ntService = new NTService(cmd);
		scm.addServiceControlListener(ntService);

		ntService.startService();
	}

	private NTService(CommandLineParser cmd)
	{
		try
		{
			// If -debug is missing or can't be opened, log stays System.err and neither stream is
			// replaced. Once both are redirected, later console output, including
			// showInformation's header, goes to the file.
			log = new PrintStream(new FileOutputStream(cmd.get("-debug")), true);
			System.setErr(log);
			System.setOut(log);
		}
		catch (Exception e)
		{
		}

		try
		{
			serverCfgLocation = cmd.get("-cfg");
		}
		catch (Exception e)
		{

		}
		showInformation();
	}

	private void showInformation()
	{
		System.out.println("NTService information:");
		// Errors from the native VM checks are swallowed, so a failure there never stops startup.
		try
		{
			String vmName = (NativeFunctions.isMicrosoft()) ? "Microsoft" : "JRE";
			if (NativeFunctions.is12())
			{
				vmName += " 1.2";
			}
			if (NativeFunctions.is13())
			{
				vmName += " 1.3";
			}
			addLog("Running VM: " + vmName);
			addLog("Execution Directory: " + new File("").getAbsolutePath());
			addLog("");
			addLog("ClassPath: " + System.getProperty("java.class.path"));
			addLog("");
		}
		catch (Throwable t)
		{

		}
	}

	public void startService()
	{
		addLog("Starting Service...");

		// A null location means no usable -cfg option was given, so server.cfg is used.
		String cfg = (serverCfgLocation == null) ?
			"server.cfg" : serverCfgLocation;
		addLog("Configuration File: " + cfg);
		appServer = new ApplicationServer(cfg);
		System.out.println("Starting services");
		// Passes this object as the server context.
		appServer.startServers(this);
	}

	public void restartServer()
	{
		ApplicationServer.shutDown();
	}

	public void stopServer()
	{
		ApplicationServer.shutDown();
	}

	public void handleServiceControlEvent(StartServiceControlEvent event)
	throws
	ServiceControlException
	{
		addLog("StartService...");
	}

	public void handleServiceControlEvent(StopServiceControlEvent event)
	throws
	ServiceControlException
	{
		addLog("StopService...");
		stopServer();

	}

	/**
	 * Pause shuts the server down just as stop does; the continue handler below only logs and
	 * starts nothing.
	 */
	public void handleServiceControlEvent(PauseServiceControlEvent event)
	throws
	ServiceControlException
	{
		addLog("PauseService...");
		stopServer();
	}

	public void handleServiceControlEvent(ContinueServiceControlEvent event)
	throws
	ServiceControlException
	{
		addLog("ContinueService...");
	}

	public void handleServiceControlEvent(TerminateServiceControlEvent event)
	throws
	ServiceControlException
	{
		addLog("TerminateService...");
		stopServer();
	}

	public void handleServiceControlEvent(InterrogateServiceControlEvent event)
	throws
	ServiceControlException
	{
		addLog("InterrogateService...");
	}

	/**
	 * Writes to the -debug file when one was opened, otherwise to the original System.err.
	 */
	public void addLog(String line)
	{
		log.println(line);
	}
}

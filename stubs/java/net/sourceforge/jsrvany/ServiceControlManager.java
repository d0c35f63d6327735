package net.sourceforge.jsrvany;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Stand-in for the Windows service control manager, which can't run here. Instead of the
 * operating system, a person drives the service from a terminal: each line read on standard
 * input (start, stop, pause, continue, interrogate, terminate) is delivered as that event to
 * every registered listener. The reading thread, started with the first listener, keeps the
 * service alive, as the host would, until standard input ends or the service exits.
 */
public class ServiceControlManager
{
	private static ServiceControlManager instance;
	private Vector listeners = new Vector();

	public static synchronized ServiceControlManager getInstance()
	{
		if (instance == null)
		{
			instance = new ServiceControlManager();
		}
		return instance;
	}

	/** The first listener starts the reading of events. */
	public synchronized void addServiceControlListener(ServiceControlListener listener)
	{
		listeners.addElement(listener);
		if (listeners.size() == 1)
		{
			new Thread(this::readEvents, "ServiceControlManager").start();
		}
	}

	private void readEvents()
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.trim().length() > 0)
				{
					notifyAllListeners(line.trim().toLowerCase());
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("ServiceControlManager: " + e);
		}
	}

	private void notifyAllListeners(String event)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ServiceControlListener listener = (ServiceControlListener) listeners.elementAt(i);
			try
			{
				switch (event)
				{
					case "start": listener.handleServiceControlEvent(new StartServiceControlEvent()); break;
					case "stop": listener.handleServiceControlEvent(new StopServiceControlEvent()); break;
					case "pause": listener.handleServiceControlEvent(new PauseServiceControlEvent()); break;
					case "continue": listener.handleServiceControlEvent(new ContinueServiceControlEvent()); break;
					case "interrogate": listener.handleServiceControlEvent(new InterrogateServiceControlEvent()); break;
					case "terminate": listener.handleServiceControlEvent(new TerminateServiceControlEvent()); break;
					default: System.err.println("Unknown service control event: " + event); return;
				}
			}
			catch (ServiceControlException e)
			{
				System.err.println(e.getMessage());
			}
		}
	}
}

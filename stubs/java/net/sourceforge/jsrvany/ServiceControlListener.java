package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's listener: one handler for each service control event.
 */
public interface ServiceControlListener
{
	public void handleServiceControlEvent(StartServiceControlEvent event) throws ServiceControlException;
	public void handleServiceControlEvent(StopServiceControlEvent event) throws ServiceControlException;
	public void handleServiceControlEvent(PauseServiceControlEvent event) throws ServiceControlException;
	public void handleServiceControlEvent(ContinueServiceControlEvent event) throws ServiceControlException;
	public void handleServiceControlEvent(TerminateServiceControlEvent event) throws ServiceControlException;
	public void handleServiceControlEvent(InterrogateServiceControlEvent event) throws ServiceControlException;
}

/*
 * Stand-in for the listener interface of an MDI extension of SWT that no registry serves.
 */
package org.eadfrith.swt.events;

/**
 * Told when an internal shell is added to, removed from, activated or deactivated on an MDIDesktop.
 */
public interface MDIDesktopListener
{
	public void shellAdded(MDIDesktopEvent event);
	public void shellRemoved(MDIDesktopEvent event);
	public void shellActivated(MDIDesktopEvent event);
	public void shellDeactivated(MDIDesktopEvent event);
}

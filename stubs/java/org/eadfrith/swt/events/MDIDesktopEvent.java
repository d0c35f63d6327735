/*
 * Stand-in for the event class of an MDI extension of SWT that no registry serves.
 */
package org.eadfrith.swt.events;

import java.util.EventObject;

import org.eclipse.swt.widgets.Decorations;

/**
 * Names the internal shell that an MDIDesktop change is about; the source is the desktop.
 */
public class MDIDesktopEvent extends EventObject
{
	private final Decorations shell;

	public MDIDesktopEvent(Object desktop, Decorations shell)
	{
		super(desktop);
		this.shell = shell;
	}

	public Decorations getShell()
	{
		return shell;
	}
}

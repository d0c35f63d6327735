/*
 * Creates a work panel's window either as an InternalShell on the MDI desktop or as a top-level
 * Shell on the display, then applies the title and size. MDI frames register with the SWTMDIFrame
 * instance when created, unregister when their shell is disposed, and become the desktop's
 * selected shell at once. Focus is saved in shellDeactivated and given back in shellActivated, so
 * the two must come in that order for the restore to have anything to use.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IFrame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.InternalShell;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The window of a work panel: a child of the MDI main window, or a shell of its own. A child
 * frame keeps the control that had the focus when it was deactivated and gives the focus back
 * to it when activated again.
 */
public class SWTFrame implements IFrame, SWTChildFrame
{
	public Object onDeactivateLastFocus = null;
	private Decorations shell;

	public SWTFrame(String title, boolean mdi, int width, int height)
	{
		if (mdi)
		{
			final SWTMDIFrame mdiFrame = SWTMDIFrame.getInstance();
			InternalShell internalShell = new InternalShell(mdiFrame.getMDIDesktop(), SWT.NONE);
			shell = internalShell;
			// Registered before the dispose hook is added, so removeFrame always has a matching
			// addFrame.
			mdiFrame.addFrame(this);
			shell.addDisposeListener(new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent e)
				{
					mdiFrame.removeFrame(SWTFrame.this);
				}
			});
			mdiFrame.getMDIDesktop().setSelectedShell(internalShell);
		}
		else
			shell = new Shell(SWTUIFactory.getDisplay());
		shell.setText(title);
		shell.setSize(width, height);
	}

	public String getTitle()
	{
		return shell.getText();
	}

	public Object getUIPeer()
	{
		return shell;
	}

	public Decorations getShell()
	{
		return shell;
	}

	public int getHandle()
	{
		return SWTUtil.getHandle(shell.getShell());
	}

	public boolean isVisible()
	{
		return shell.getVisible();
	}

	public boolean isEnabled()
	{
		return shell.getEnabled();
	}

	public void setEnabled(boolean enabled)
	{
		shell.setEnabled(enabled);
	}

	public void setEnabledNoActivate(boolean enabled)
	{
		shell.setEnabled(enabled);
	}

	public boolean hasToolBar()
	{
		// Only direct children are checked, so a toolbar nested inside another composite is not
		// found.
		Control[] children = shell.getChildren();
		for (int i = 0; i < children.length; i++)
			if (children[i] instanceof ToolBar)
				return true;
		return false;
	}

	public void shellActivated()
	{
		// Skips a saved focus that is null, is not a Control or has been disposed since.
		if (onDeactivateLastFocus instanceof Control && !((Control) onDeactivateLastFocus).isDisposed())
			((Control) onDeactivateLastFocus).setFocus();
		onDeactivateLastFocus = null;
	}

	public void shellDeactivated()
	{
		// Stores null when no control of the display has focus; shellActivated then leaves the
		// focus alone.
		onDeactivateLastFocus = shell.getDisplay().getFocusControl();
	}
}

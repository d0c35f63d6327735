/*
 * Stand-in for the MDI main window of an MDI extension of SWT that no registry serves.
 * It lives in SWT's own package, so the build puts SWT on the class path without its
 * signature files (see README).
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A top-level shell laid out as a toolbar on top, the MDIDesktop below it and a status bar
 * strip of the given height at the bottom. After each layout the resize listener is told.
 */
public class MDIShell extends Shell
{
	MDIDesktop desktop;
	private Composite toolBar;
	private int statusBarHeight;
	private ControlListener resizeListener;

	public MDIShell(Display display, int style)
	{
		super(display, style);
		addListener(SWT.Resize, new Listener()
		{
			public void handleEvent(Event event)
			{
				layoutMDI();
			}
		});
	}

	public void setToolBar(Composite toolBar)
	{
		this.toolBar = toolBar;
		layoutMDI();
	}

	public ToolBar getToolBar()
	{
		return (toolBar instanceof ToolBar) ? (ToolBar) toolBar : null;
	}

	public void setStatusBarHeight(int height)
	{
		statusBarHeight = height;
		layoutMDI();
	}

	public void setResizeListener(ControlListener listener)
	{
		resizeListener = listener;
	}

	/**
	 * The toolbar keeps the height it was given; a hidden or disposed one takes no room.
	 */
	void layoutMDI()
	{
		Rectangle area = getClientArea();
		int top = 0;
		if (toolBar != null && !toolBar.isDisposed() && toolBar.getVisible())
		{
			top = toolBar.getSize().y;
			toolBar.setBounds(area.x, area.y, area.width, top);
		}
		if (desktop != null && !desktop.isDisposed())
			desktop.setBounds(area.x, area.y + top, area.width, Math.max(0, area.height - top - statusBarHeight));
		if (resizeListener != null)
		{
			Event event = new Event();
			event.widget = this;
			resizeListener.controlResized(new ControlEvent(event));
		}
	}
}

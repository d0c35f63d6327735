/*
 * Stand-in for the desktop area of an MDI extension of SWT that no registry serves.
 */
package org.eclipse.swt.widgets;

import java.util.Vector;

import org.eadfrith.swt.events.MDIDesktopEvent;
import org.eadfrith.swt.events.MDIDesktopListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Holds the internal shells of an MDIShell. It tiles and cascades them, keeps one selected
 * (on top) and tells its listeners of shells added, removed, activated and deactivated.
 */
public class MDIDesktop extends Composite
{
	private static final int CASCADE_STEP = 24;
	private final Vector shells = new Vector();
	private final Vector listeners = new Vector();
	private InternalShell selected;

	public MDIDesktop(Composite parent, int style)
	{
		super(parent, style);
		if (parent instanceof MDIShell)
		{
			((MDIShell) parent).desktop = this;
			((MDIShell) parent).layoutMDI();
		}
	}

	public void addDesktopListener(MDIDesktopListener listener)
	{
		listeners.addElement(listener);
	}

	void addShell(InternalShell shell)
	{
		shells.addElement(shell);
		fire(0, shell);
	}

	void removeShell(InternalShell shell)
	{
		shells.removeElement(shell);
		if (selected == shell)
			selected = null;
		fire(1, shell);
	}

	private void fire(int kind, InternalShell shell)
	{
		MDIDesktopEvent event = new MDIDesktopEvent(this, shell);
		for (int i = 0; i < listeners.size(); i++)
		{
			MDIDesktopListener l = (MDIDesktopListener) listeners.elementAt(i);
			switch (kind)
			{
				case 0: l.shellAdded(event); break;
				case 1: l.shellRemoved(event); break;
				case 2: l.shellActivated(event); break;
				default: l.shellDeactivated(event);
			}
		}
	}

	public Decorations getSelectedShell()
	{
		return selected;
	}

	public void setSelectedShell(InternalShell shell)
	{
		if (shell == selected)
			return;
		InternalShell previous = selected;
		selected = shell;
		if (previous != null && !previous.isDisposed())
		{
			previous.redraw();
			fire(3, previous);
		}
		if (shell != null)
		{
			shell.moveAbove(null);
			shell.redraw();
			fire(2, shell);
		}
	}

	private Vector visibleShells()
	{
		Vector v = new Vector();
		for (int i = 0; i < shells.size(); i++)
			if (((InternalShell) shells.elementAt(i)).getVisible())
				v.addElement(shells.elementAt(i));
		return v;
	}

	/**
	 * Lays the visible shells out in a grid of equal cells, row by row.
	 */
	public void tileShells()
	{
		Vector v = visibleShells();
		int n = v.size();
		if (n == 0)
			return;
		Rectangle area = getClientArea();
		int cols = (int) Math.ceil(Math.sqrt(n));
		int rows = (n + cols - 1) / cols;
		for (int i = 0; i < n; i++)
		{
			int w = area.width / cols, h = area.height / rows;
			((InternalShell) v.elementAt(i)).setBounds(area.x + (i % cols) * w, area.y + (i / cols) * h, w, h);
		}
	}

	/**
	 * Stacks the visible shells, each one step right and down from the one before, all of the
	 * same size; the last one ends on top and selected.
	 */
	public void cascadeShells()
	{
		Vector v = visibleShells();
		int n = v.size();
		if (n == 0)
			return;
		Rectangle area = getClientArea();
		int w = Math.max(area.width - (n - 1) * CASCADE_STEP, area.width / 2);
		int h = Math.max(area.height - (n - 1) * CASCADE_STEP, area.height / 2);
		for (int i = 0; i < n; i++)
		{
			InternalShell shell = (InternalShell) v.elementAt(i);
			shell.setBounds(area.x + i * CASCADE_STEP, area.y + i * CASCADE_STEP, w, h);
			shell.moveAbove(null);
		}
		setSelectedShell((InternalShell) v.lastElement());
	}
}

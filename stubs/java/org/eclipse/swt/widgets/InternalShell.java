/*
 * Stand-in for the child window of an MDI extension of SWT that no registry serves.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A child window inside an MDIDesktop: a bordered Decorations with a painted title strip on
 * top; the client area starts below the strip. A mouse press on it selects it.
 */
public class InternalShell extends Decorations
{
	static final int TITLE_HEIGHT = 20;
	private final MDIDesktop desktop;

	public InternalShell(MDIDesktop desktop, int style)
	{
		super(desktop, style | SWT.BORDER);
		this.desktop = desktop;
		addListener(SWT.Paint, new Listener()
		{
			public void handleEvent(Event event)
			{
				paintTitle(event.gc);
			}
		});
		addListener(SWT.MouseDown, new Listener()
		{
			public void handleEvent(Event event)
			{
				InternalShell.this.desktop.setSelectedShell(InternalShell.this);
			}
		});
		addListener(SWT.Dispose, new Listener()
		{
			public void handleEvent(Event event)
			{
				InternalShell.this.desktop.removeShell(InternalShell.this);
			}
		});
		desktop.addShell(this);
	}

	public Rectangle getClientArea()
	{
		Rectangle area = super.getClientArea();
		return new Rectangle(area.x, area.y + TITLE_HEIGHT, area.width, Math.max(0, area.height - TITLE_HEIGHT));
	}

	public void setText(String string)
	{
		super.setText(string);
		redraw();
	}

	void paintTitle(GC gc)
	{
		boolean selected = desktop.getSelectedShell() == this;
		gc.setBackground(getDisplay().getSystemColor(selected ? SWT.COLOR_TITLE_BACKGROUND : SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
		gc.setForeground(getDisplay().getSystemColor(selected ? SWT.COLOR_TITLE_FOREGROUND : SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		gc.fillRectangle(0, 0, getSize().x, TITLE_HEIGHT);
		gc.drawString(getText(), 4, 3, true);
	}
}

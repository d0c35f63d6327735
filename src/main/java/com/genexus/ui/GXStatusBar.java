/*
 * Creates status text panels only when needed and keeps them in order, so any index can be
 * written.
 */
package com.genexus.ui;

import com.genexus.uifactory.swt.SWTTextField;

import java.util.Vector;

/**
 * A row of read-only text panels along a panel's top edge.
 */
public class GXStatusBar
{
	private static final int PANEL_WIDTH = 200, PANEL_HEIGHT = 22;
	private GXPanel panel;
	private Vector panels = new Vector();

	public GXStatusBar(GXPanel panel)
	{
		this.panel = panel;
	}

	/** Panels up to index are made as needed. */
	public void setStatusPanelText(int index, String text)
	{
		while (panels.size() <= index)
		{
			// Panel n sits at x = n * 200 on the top row, e.g. index 2 starts at 400. It is
			// disabled so it cannot be edited.
			SWTTextField field = new SWTTextField(panel, panels.size() * PANEL_WIDTH, 0, PANEL_WIDTH, PANEL_HEIGHT, 0, 1);
			field.setEnabled(false);
			panels.addElement(field);
		}
		((SWTTextField) panels.elementAt(index)).setText(text);
	}
}

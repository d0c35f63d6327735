/*
 * Multi-line, wrapping text field built on the single-line field. A wrap of 1 also adds a vertical
 * scroll bar.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

public class SWTTextArea extends SWTTextField {
	
	private int rows;
	private static String lineSep = System.getProperty("line.separator");

	public SWTTextArea(GXPanel panel, String text, int rows, int cols, int wrap, int align) {
		super(panel, 0, 0, 0, 0, 0, align, SWT.MULTI | SWT.WRAP | (wrap == 1 ? SWT.V_SCROLL : 0));
		this.rows = rows;
		// see recreatePeer
		control.setTextLimit(Text.LIMIT);
		setText(text);
	}

	protected void recreatePeer() {
		// The multi-line peer is never recreated
	}

	/**
	 * Left empty so a column count cannot shrink the text limit set in the constructor.
	 */
	public void setColumns(int columns) {
	}

	public void newLine() {
		control.insert(lineSep);
	}
}

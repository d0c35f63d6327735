/*
 * Implements an item collection with a read-only SWT Combo placed on the panel's Composite, with
 * items addressed by position in order of addition.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.IItemCollection;
import com.genexus.uifactory.IItemListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A read-only drop-down list.
 */
public class SWTComboBox extends SWTComponentBase implements IItemCollection
{
	private Combo combo;

	public SWTComboBox(GXPanel panel, int x, int y, int width, int height)
	{
		super(panel, x, y, width, height);
		// The panel's peer must already be a Composite, so the panel has to exist before its
		// fields.
		combo = new Combo((Composite) panel.getIPanel().getUIPeer(), SWT.READ_ONLY | SWT.DROP_DOWN);
		initializeBase(combo);
	}

	public void addItemListener(final IItemListener listener)
	{
		combo.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				// The event wraps no SWT event, so listeners get no key character, no popup
				// trigger and no prior consumption from it.
				listener.itemStateChanged(new SWTActionEvent(SWTComboBox.this, null));
			}
		});
	}

	public void addItem(String description)
	{
		combo.add(description);
	}

	public int getSelectedIndex()
	{
		return combo.getSelectionIndex();
	}

	public void select(int index)
	{
		// Any negative index, not just -1, clears the selection.
		if (index < 0)
			combo.deselectAll();
		else
			combo.select(index);
	}
}

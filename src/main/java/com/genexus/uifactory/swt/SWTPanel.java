/*
 * Wraps a plain SWT Composite; the no-argument constructor leaves the control unset until
 * initialize is called with a parent, and only after that do IComponent calls work.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A Composite that a GXPanel places its fields on. It may be made before its parent is known
 * and initialized on it later.
 */
public class SWTPanel extends SWTComponentBase implements IPanel
{
	public SWTPanel()
	{
		super(null, 0, 0, 0, 0);
	}

	public SWTPanel(Composite parent)
	{
		this();
		initialize(parent);
	}

	public void initialize(Composite parent)
	{
		initializeBase(new Composite(parent, SWT.NONE));
	}
}

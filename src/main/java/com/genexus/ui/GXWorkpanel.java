/*
 * Pairs a window with its MDI flag and records, in a static field shared by all instances, the
 * panel made most recently.
 */
package com.genexus.ui;

import com.genexus.uifactory.IFrame;

/**
 * A work panel of a generated program, in its window.
 * The last one made is the caller of the popups it opens.
 */
public class GXWorkpanel
{
	private static GXWorkpanel lastCaller;
	private IFrame frame;
	private boolean mdi;

	public GXWorkpanel(IFrame frame, boolean mdi)
	{
		this.frame = frame;
		this.mdi = mdi;
		// Each new panel overwrites this, and lastCaller gives null until the first one is made.
		lastCaller = this;
	}

	public static GXWorkpanel lastCaller()
	{
		return lastCaller;
	}

	public int getHandle()
	{
		return frame.getHandle();
	}

	/** True when the window is a child of the MDI main window. */
	public boolean isMDI()
	{
		return mdi;
	}

	public IFrame getFrame()
	{
		return frame;
	}
}

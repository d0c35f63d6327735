/*
 * Holds a grid's loading routine and runs it again whenever a reload is asked for.
 */
package com.genexus.ui;

/**
 * The grid of a work panel. Its flow is the program's code that loads the grid's lines.
 */
public class GXSubfile
{
	private Runnable flow;

	public GXSubfile(Runnable flow)
	{
		this.flow = flow;
	}

	public Runnable getFlow()
	{
		return flow;
	}

	/** Loads the grid again, for a variable it depends on has changed. */
	public void refreshWhileVariablesChange()
	{
		// The routine runs on the caller's thread.
		flow.run();
	}
}

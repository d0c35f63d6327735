/*
 * Gives access to a window's toolkit object and its native handle as an int.
 */
package com.genexus.uifactory;

/**
 * The window of a work panel.
 */
public interface IFrame
{
	public Object getUIPeer();
	public int getHandle();
}

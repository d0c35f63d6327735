/*
 * A mouse event that reports whether it should open a popup and can be marked consumed.
 */
package com.genexus.uifactory;

public interface IMouseEvent
{
	public boolean isPopupTrigger();
	public void consume();
}

/*
 * Receives focus gained and lost calls, each naming the object whose focus changed.
 */
package com.genexus.uifactory;

public interface IFocusListener
{
	public void focusGained(Object source);
	public void focusLost(Object source);
}

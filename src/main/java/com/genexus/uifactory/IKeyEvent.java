/*
 * A key event giving the typed character and whether some listener consumed it.
 */
package com.genexus.uifactory;

public interface IKeyEvent
{
	public char getKeyChar();
	public boolean isConsumed();
}

/*
 * Receives typed, pressed and released key events, each wrapped as an IKeyEvent.
 */
package com.genexus.uifactory;

public interface IKeyListener
{
	public void keyTyped(IKeyEvent e);
	public void keyPressed(IKeyEvent e);
	public void keyReleased(IKeyEvent e);
}

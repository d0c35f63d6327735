/*
 * Receives press, click, release, enter and exit mouse events, each as an IMouseEvent from the
 * component.
 */
package com.genexus.uifactory;

public interface IMouseListener
{
	public void mousePressed(IMouseEvent e);
	public void mouseClicked(IMouseEvent e);
	public void mouseReleased(IMouseEvent e);
	public void mouseEntered(IMouseEvent e);
	public void mouseExited(IMouseEvent e);
}

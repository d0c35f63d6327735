/*
 * Gives access to a control without its toolkit: listeners, font, colors, enabling, visibility and
 * geometry, with focus handling inherited. Colors travel as ints and bounds as AWT rectangles,
 * whatever toolkit draws the control. getUIPeer hands out that toolkit's own widget.
 */
package com.genexus.uifactory;

import com.genexus.ui.IFocusableControl;

import java.awt.Rectangle;

/**
 * A control of the UI factory, seen apart from the toolkit that draws it.
 */
public interface IComponent extends IFocusableControl
{
	public void addKeyListener(IKeyListener listener);
	public void setIFont(IFont font);
	public IFont getIFont();
	public void setEnabled(boolean enabled);
	public boolean isEnabled();
	public Object getUIPeer();
	public void addMouseListener(IMouseListener listener);
	public int getIForeground();
	public void setIForeground(int color);
	public int getIBackground();
	public void setIBackground(int color);
	public int getParentIBackground();
	/**
	 * Tells whether an event's source object belongs to this control.
	 */
	public boolean isEventSource(Object source);
	public void addFocusListener(IFocusListener listener);
	public void repaint();
	public boolean isVisible();
	public void setVisible(boolean visible);
	public void setBounds(int x, int y, int width, int height);
	public Rectangle getBounds();
	public void setSize(int width, int height);
	public void setLocation(int x, int y);
}

/*
 * Wraps a toolkit panel and tracks which components belong to it and which key listeners it
 * offers. Placing a component adds it to the list once and makes it visible; removing it hides it.
 * The position and size helpers read a component's current bounds and write them back with one
 * side changed. The three refresh methods all just repaint the toolkit panel.
 */
package com.genexus.ui;

import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IKeyListener;
import com.genexus.uifactory.IPanel;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A surface of a work panel on which fields are placed at absolute positions.
 */
public class GXPanel
{
	private IPanel panel;
	private Vector components = new Vector();
	private Vector keyListeners = new Vector();

	public GXPanel(IPanel panel)
	{
		this.panel = panel;
	}

	public IPanel getIPanel()
	{
		return panel;
	}

	public void add(IComponent c, int left, int top, int width, int height)
	{
		add(c);
		c.setBounds(left, top, width, height);
	}

	/** Adds a component at the place it already has. */
	public void add(IComponent c)
	{
		// A component added twice keeps one entry in the list, but it is made visible again either
		// way.
		if (!components.contains(c))
			components.addElement(c);
		c.setVisible(true);
	}

	/** The component is hidden and no longer belongs to the panel. */
	public void remove(IComponent c)
	{
		components.removeElement(c);
		c.setVisible(false);
	}

	/** Window key listeners, handed to each field placed on the panel afterwards. */
	public void addKeyListener(IKeyListener listener)
	{
		// Kept in the order added and returned by getKeyListeners.
		keyListeners.addElement(listener);
	}

	public Enumeration getKeyListeners()
	{
		return keyListeners.elements();
	}

	public void setShape(IComponent c, int left, int top, int width, int height)
	{
		// Moves and resizes only, without adding the component to the list or changing its
		// visibility.
		c.setBounds(left, top, width, height);
	}

	public int getComponentLeft(IComponent c)
	{
		return c.getBounds().x;
	}

	public int getComponentTop(IComponent c)
	{
		return c.getBounds().y;
	}

	public int getComponentWidth(IComponent c)
	{
		return c.getBounds().width;
	}

	public int getComponentHeight(IComponent c)
	{
		return c.getBounds().height;
	}

	public void setComponentLeft(IComponent c, int left)
	{
		// Starts from the current bounds so only the left edge changes; top, width and height stay
		// as they were.
		Rectangle r = c.getBounds();
		c.setBounds(left, r.y, r.width, r.height);
	}

	public void setComponentTop(IComponent c, int top)
	{
		Rectangle r = c.getBounds();
		c.setBounds(r.x, top, r.width, r.height);
	}

	public void setComponentWidth(IComponent c, int width)
	{
		Rectangle r = c.getBounds();
		c.setBounds(r.x, r.y, width, r.height);
	}

	public void setComponentHeight(IComponent c, int height)
	{
		Rectangle r = c.getBounds();
		c.setBounds(r.x, r.y, r.width, height);
	}

	public void invalidate()
	{
		panel.repaint();
	}

	public void refreshFrame()
	{
		panel.repaint();
	}

	public void repaint()
	{
		panel.repaint();
	}
}

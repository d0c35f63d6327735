/*
 * Registers itself as the SWT key listener of one control and fans each key event out, wrapped in
 * a single SWTActionEvent, to two ordered lists of IKeyListener. setUIPeer moves that registration
 * to a new control.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IGXKeyListener;
import com.genexus.uifactory.IKeyListener;

import java.util.Vector;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

/**
 * Hands the key events of a component's control to its key listeners. Listeners added from
 * the top hear each key last, after the others, so they see whether those consumed it.
 */
public class SWTGXKeyListener implements KeyListener
{
	private SWTComponentBase component;
	private Control peer;
	private Vector listeners = new Vector();
	private Vector topListeners = new Vector();

	public SWTGXKeyListener(SWTComponentBase component)
	{
		this.component = component;
	}

	public void setUIPeer(Control control)
	{
		// The old control is detached only while it still exists, since SWT throws when a listener
		// is removed from a disposed widget.
		if (peer != null && !peer.isDisposed())
			peer.removeKeyListener(this);
		peer = control;
		peer.addKeyListener(this);
	}

	public void addListener(IKeyListener listener)
	{
		listeners.addElement(listener);
	}

	public void removeListener(IGXKeyListener listener)
	{
		listeners.removeElement(listener);
	}

	public void addListenerFromTop(IKeyListener listener)
	{
		topListeners.addElement(listener);
	}

	private Vector all()
	{
		// A fresh copy for each event, so listeners added during dispatch wait for the next key;
		// normal listeners come first, then the top ones.
		Vector v = new Vector(listeners);
		v.addAll(topListeners);
		return v;
	}

	public void keyPressed(KeyEvent e)
	{
		SWTActionEvent event = new SWTActionEvent(component, e);
		Vector v = all();
		for (int i = 0; i < v.size(); i++)
		{
			((IKeyListener) v.elementAt(i)).keyPressed(event);
			// keyTyped goes to the same listener right after keyPressed, and only for keys that
			// produce a character.
			if (e.character != 0)
				((IKeyListener) v.elementAt(i)).keyTyped(event);
		}
	}

	public void keyReleased(KeyEvent e)
	{
		SWTActionEvent event = new SWTActionEvent(component, e);
		Vector v = all();
		for (int i = 0; i < v.size(); i++)
			((IKeyListener) v.elementAt(i)).keyReleased(event);
	}
}

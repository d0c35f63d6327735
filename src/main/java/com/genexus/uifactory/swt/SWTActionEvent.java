/*
 * Wraps an optional SWT typed event as the single event type handed to action, item, mouse and key
 * listeners, keeping the factory object as source. Consumption is tracked in a local flag and, for
 * key events, also in the SWT doit field, so either one counts.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IActionEvent;
import com.genexus.uifactory.IItemEvent;
import com.genexus.uifactory.IKeyEvent;
import com.genexus.uifactory.IMouseEvent;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TypedEvent;

/**
 * An SWT event handed to the factory's listeners, with the factory object it came from as
 * source. The SWT event may be null.
 */
public class SWTActionEvent implements IActionEvent, IItemEvent, IMouseEvent, IKeyEvent
{
	private Object source;
	private TypedEvent event;
	private boolean consumed = false;

	public SWTActionEvent(Object source, TypedEvent event)
	{
		this.source = source;
		this.event = event;
	}

	public Object getSource()
	{
		return source;
	}

	/** The right button (3) opens popups. */
	public boolean isPopupTrigger()
	{
		// False when there is no SWT event or it is not a mouse event.
		return (event instanceof MouseEvent) && ((MouseEvent) event).button == 3;
	}

	/** A consumed key goes no further, to the control either. */
	public void consume()
	{
		consumed = true;
		if (event instanceof KeyEvent)
			((KeyEvent) event).doit = false;
	}

	public boolean isConsumed()
	{
		// Also true when some SWT key listener cleared doit before this wrapper was asked.
		return consumed || ((event instanceof KeyEvent) && !((KeyEvent) event).doit);
	}

	public char getKeyChar()
	{
		// 0 when there is no key event, the same value SWT gives for keys that produce no
		// character.
		return (event instanceof KeyEvent) ? ((KeyEvent) event).character : 0;
	}
}

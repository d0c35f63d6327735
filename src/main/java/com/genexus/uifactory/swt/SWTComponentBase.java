/*
 * Holds the SWT control of a GXPanel field and implements IComponent by forwarding to it, keeping
 * its own copy of the bounds so size and location can be changed one at a time. Mouse and focus
 * listeners are recorded as type and listener pairs, so they can be attached again to a
 * replacement control. Key events go through one lazily created SWTGXKeyListener, which
 * initializeBase attaches. A font set through setIFont is created here and freed when it is
 * replaced or the control is disposed.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IFocusListener;
import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IKeyListener;
import com.genexus.uifactory.IMouseListener;

import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The IComponent side of an SWT control placed on a GXPanel. Subclasses make the control and
 * hand it to initializeBase; when they make it again, to reinitializeBase, which moves the
 * mouse and focus listeners over.
 */
public abstract class SWTComponentBase implements IComponent, DisposeListener
{
	protected GXPanel panel;
	private Control peer;
	/**
	 * Last bounds requested; setSize and setLocation take the half they leave unchanged from here,
	 * not from the control.
	 */
	private int x, y, width, height;
	/**
	 * Only stored and returned; this class does not apply it to the control.
	 */
	private boolean focusTraversable = true;
	private SWTGXKeyListener keyListener;
	/**
	 * The description last set or read back, returned by getIFont without asking the control
	 * again.
	 */
	private IFont font;
	/**
	 * The SWT font this object created and must dispose; null while the control uses a font it did
	 * not get from setIFont.
	 */
	private Font ownFont;
	/**
	 * Parallel vectors: the event type at index i goes with the listener at index i, in the order
	 * listen added them.
	 */
	private Vector listenerTypes = new Vector();
	private Vector listeners = new Vector();

	public SWTComponentBase(GXPanel panel, int x, int y, int width, int height)
	{
		this.panel = panel;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Must run once the subclass has made its control; until then peer is null and every
	 * forwarding method throws NullPointerException.
	 */
	protected void initializeBase(Control control)
	{
		peer = control;
		peer.addDisposeListener(this);
		getKeyListener().setUIPeer(control);
		// Zero width and height mean no bounds were given, so the control keeps its own size;
		// SWTPanel and SWTTreeControl pass 0, 0, 0, 0.
		if (width > 0 || height > 0)
			peer.setBounds(x, y, width, height);
	}

	protected void reinitializeBase(Control control)
	{
		// Unlike initializeBase, neither the key listener nor the bounds are applied here; the new
		// control gets only the dispose hook and the recorded mouse and focus listeners.
		peer = control;
		peer.addDisposeListener(this);
		for (int i = 0; i < listeners.size(); i++)
			peer.addListener(((Integer) listenerTypes.elementAt(i)).intValue(), (Listener) listeners.elementAt(i));
	}

	protected SWTGXKeyListener getKeyListener()
	{
		// Created on first use, which initializeBase forces; the same instance keeps every key
		// listener added later.
		if (keyListener == null)
			keyListener = new SWTGXKeyListener(this);
		return keyListener;
	}

	private void listen(int type, Listener l)
	{
		// Recorded before attaching, so reinitializeBase can replay the same pair on a new
		// control.
		listenerTypes.addElement(new Integer(type));
		listeners.addElement(l);
		peer.addListener(type, l);
	}

	/**
	 * Frees only the font this object made; colours come from the shared SWTColors cache and are
	 * not touched.
	 */
	public void widgetDisposed(DisposeEvent e)
	{
		if (ownFont != null)
			ownFont.dispose();
		ownFont = null;
	}

	public Object getUIPeer()
	{
		return peer;
	}

	public void invalidate()
	{
		peer.redraw();
	}

	public void repaint()
	{
		peer.redraw();
	}

	public void setVisible(boolean visible)
	{
		peer.setVisible(visible);
	}

	public boolean isVisible()
	{
		return peer.getVisible();
	}

	public void setEnabled(boolean enabled)
	{
		peer.setEnabled(enabled);
	}

	public boolean isEnabled()
	{
		return peer.getEnabled();
	}

	public boolean isFocusTraversable()
	{
		return focusTraversable;
	}

	public void setFocusTraversable(boolean b)
	{
		focusTraversable = b;
	}

	public void requestFocus()
	{
		peer.setFocus();
	}

	public boolean isEventSource(Object source)
	{
		// Events may name either the SWT control or this wrapper as source, so both match.
		return source == peer || source == this;
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		peer.setBounds(x, y, width, height);
	}

	public Rectangle getBounds()
	{
		org.eclipse.swt.graphics.Rectangle r = peer.getBounds();
		return new Rectangle(r.x, r.y, r.width, r.height);
	}

	public void setSize(int width, int height)
	{
		// Keeps the stored location: after setBounds(10, 20, 100, 30), setSize(50, 40) gives
		// bounds 10, 20, 50, 40.
		setBounds(x, y, width, height);
	}

	public void setLocation(int x, int y)
	{
		setBounds(x, y, width, height);
	}

	public int getIForeground()
	{
		return SWTColors.toInt(peer.getForeground());
	}

	public void setIForeground(int color)
	{
		peer.setForeground(SWTColors.getColor(color));
	}

	public int getIBackground()
	{
		return SWTColors.toInt(peer.getBackground());
	}

	public void setIBackground(int color)
	{
		peer.setBackground(SWTColors.getColor(color));
	}

	public int getParentIBackground()
	{
		return SWTColors.toInt(peer.getParent().getBackground());
	}

	/** The control gets a font of its own made from the description. */
	public void setIFont(IFont f)
	{
		// Underline and strikethrough map to no SWT style bits, so only bold and italic change the
		// drawn font; any nonzero flag counts as set.
		int style = (f.getGXBold() != 0 ? SWT.BOLD : 0) | (f.getGXItalic() != 0 ? SWT.ITALIC : 0);
		// The new font is set on the control before the old one is disposed, so the control is not
		// left holding a disposed font.
		Font old = ownFont;
		ownFont = new Font(peer.getDisplay(), f.getName(), f.getGXSize(), style);
		peer.setFont(ownFont);
		font = f;
		if (old != null)
			old.dispose();
	}

	public IFont getIFont()
	{
		if (font == null)
		{
			// With no font set yet, the first FontData of the control's current font is read;
			// underline and strikethrough start at 0.
			FontData fd = peer.getFont().getFontData()[0];
			font = new SWTFont(fd.getName(), fd.getHeight(), (byte) ((fd.getStyle() & SWT.BOLD) != 0 ? 1 : 0),
			                   (byte) ((fd.getStyle() & SWT.ITALIC) != 0 ? 1 : 0), (byte) 0, (byte) 0);
		}
		return font;
	}

	public void addKeyListener(IKeyListener listener)
	{
		getKeyListener().addListener(listener);
	}

	/** Press, release (also told as a click), enter and exit reach the listener. */
	public void addMouseListener(final IMouseListener l)
	{
		listen(SWT.MouseDown, new Listener()
		{
			public void handleEvent(Event e)
			{
				l.mousePressed(new SWTActionEvent(SWTComponentBase.this, new MouseEvent(e)));
			}
		});
		listen(SWT.MouseUp, new Listener()
		{
			public void handleEvent(Event e)
			{
				l.mouseReleased(new SWTActionEvent(SWTComponentBase.this, new MouseEvent(e)));
				// A click is reported on every release, right after mouseReleased, with a new
				// event object, so consuming one does not mark the other.
				l.mouseClicked(new SWTActionEvent(SWTComponentBase.this, new MouseEvent(e)));
			}
		});
		listen(SWT.MouseEnter, new Listener()
		{
			public void handleEvent(Event e)
			{
				l.mouseEntered(new SWTActionEvent(SWTComponentBase.this, new MouseEvent(e)));
			}
		});
		listen(SWT.MouseExit, new Listener()
		{
			public void handleEvent(Event e)
			{
				l.mouseExited(new SWTActionEvent(SWTComponentBase.this, new MouseEvent(e)));
			}
		});
	}

	public void addFocusListener(final IFocusListener l)
	{
		listen(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event e)
			{
				// Focus listeners get this wrapper as source, not the SWT control.
				l.focusGained(SWTComponentBase.this);
			}
		});
		listen(SWT.FocusOut, new Listener()
		{
			public void handleEvent(Event e)
			{
				l.focusLost(SWTComponentBase.this);
			}
		});
	}
}

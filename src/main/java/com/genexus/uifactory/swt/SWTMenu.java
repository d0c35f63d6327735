/*
 * Wraps one SWT menu entry: a cascade menu, a push or check item, or a separator, chosen by the
 * constructor used and its flags. Constructor arguments are only stored; widgets are built when a
 * parent passes its Menu to initialize through add. Until then only the caption can be read or
 * set, since the other accessors use the widgets. Item selections, or a cascade's arm events, go
 * to the one registered action listener as SWTActionEvent.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.IMenu;
import com.genexus.uifactory.IMenuItem;
import com.genexus.uifactory.UIFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SWTMenu implements IMenu,
								  SelectionListener, ArmListener
{
	MenuItem menuItem = null;
	Menu menu = null;
	/*constructor params*/
	String name;
	String initCaption;
	String initShortcut;
	int initModifier;

    int keyCode;
	boolean initChecked;
	boolean initEnabled;
	boolean initSeparator;
	boolean isMenu;

	private IActionListener actionListener;

	/**
	 * Cascade constructor: initialize will build a submenu for it.
	 */
	public SWTMenu(String caption, String name, String shortCut, int modifier,
				   boolean enabled)
	{
        /*constructor params*/
        this.initCaption = caption;
        this.name = name;
        this.initShortcut = shortCut;
        this.initModifier = modifier;
        this.initEnabled = enabled;
		isMenu = true;

	}

	/**
	 * Leaf constructor for push, check or separator entries.
	 */
	public SWTMenu(String caption, String name, String shortCut, int modifier,
				   boolean checked, boolean enabled, boolean separator,
                   int keyCode)
	{
        /*constructor params*/
        this.initCaption = caption;
        this.name = name;
        this.initShortcut = shortCut;
        this.initModifier = modifier;
        this.initChecked = checked;
        this.initEnabled = enabled;
        this.initSeparator = separator;
        this.keyCode = keyCode;
      	isMenu = false;
	}
    
	/**
	 * A separator wins over the other kinds. For items and separators, menu holds the parent menu;
	 * for cascades it holds the item's own submenu.
	 */
	protected void initialize(Menu menu)
	{
		if (initSeparator)
		{
            this.menu = menu;
            menuItem = new MenuItem(menu,  SWT.SEPARATOR);
		}
		else
		if (isMenu)
		{
			menuItem = new MenuItem(menu, SWT.CASCADE);
			this.menu = new Menu(menuItem);
			menuItem.setMenu(this.menu);
		}
        else
        {
          this.menu = menu;
          // A checked entry becomes a check item; otherwise it is a push item.
          menuItem = new MenuItem(menu, (initChecked)? SWT.CHECK : SWT.PUSH);
          menuItem.setSelection(initChecked);
        }
		menuItem.setText(initCaption);

		menuItem.setEnabled(initEnabled);

	}

	/**
	 * Runs on the UI thread through invokeAndWait and waits. For a cascade, it shows or hides the
	 * submenu; for an item, it changes the enabled state. Nothing happens once menu is disposed.
	 */
	public void setVisible(final boolean value)
	{
        UIFactory.invokeAndWait(new Runnable()
        {
          public void run()
          {
				if (!menu.isDisposed())
				{
					if (isMenu)
						menu.setVisible(value);
					else
						menuItem.setEnabled(value);
				}


          }
        });
	}

	public boolean getVisible()
	{
		// One-element array so the Runnable can hand back a result; it stays false if menu is
		// disposed.
		final boolean[] visible = new boolean[1];
        UIFactory.invokeAndWait(new Runnable()
        {
          public void run()
          {
				if (!menu.isDisposed())
				{
					if (isMenu)
						visible[0] = menu.getVisible();
					else
						visible[0] = menuItem.isEnabled();
				}


          }
        });


        return visible[0];
	}

	/**
	 * Only a cascade adds a separator, into its own submenu.
	 */
	public void addSeparator()
	{
		if (isMenu)
			new MenuItem(menu, SWT.SEPARATOR);
	}

	/**
	 * Replaces any earlier listener. Cascades report arming, items report selection.
	 */
	public void addActionListener(final IActionListener listener)
	{
		this.actionListener = listener;
		if (isMenu)
		{
			menuItem.addArmListener(this);
		}
		else
			menuItem.addSelectionListener(this);
	}

	/**
	 * UI framework specific code
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{

	}

	public void widgetSelected(SelectionEvent e)
	{

		actionListener.actionPerformed(new SWTActionEvent(this, e));
	}

	/* Liga los eventos ARM al arbol de menu para poder
	 * detectar el menu selccionado.
	 */
	public void widgetArmed(ArmEvent e)
	{
		// Wraps a fresh Event carrying only the armed widget, so the listener gets the same event
		// type as for a selection.
		Event event = new Event();
		event.widget =	e.widget;

		actionListener.actionPerformed(new SWTActionEvent(this, new SelectionEvent(event)));
	}

	/**
	 * mitem must be an SWTMenu; it is built inside this entry's menu, which for a cascade is its
	 * submenu.
	 */
	public com.genexus.uifactory.IMenuItem add(IMenuItem mitem)
	{
		((SWTMenu) mitem).initialize(menu);
		return mitem;
	}

	public String getName()
	{
		return name;
	}

	public Object getUIPeer()
	{
		return menuItem;
	}

	public void setText(String value)
	{
		if(menuItem == null)
		{
			this.initCaption = value;
		}
		else
		{
			menuItem.setText(value);
		}
	}

	public String getText()
	{
		return (menuItem == null)? initCaption: menuItem.getText();
	}
	public String getCaption()
	{
		return getText();
	}

	public void setCaption(String caption)
	{
		setText(caption);
	}

	/**
	 * GX visibility is mapped onto the enabled state; any nonzero value means true.
	 */
	public void setGXVisible(int visible)
	{
		setGXEnabled(visible);
	}

	public byte getGXVisible()
	{
		return getGXEnabled();
	}

	public void setGXEnabled(int enabled)
	{
		menuItem.setEnabled( (enabled != 0) );
	}

	public byte getGXEnabled()
	{
		return (menuItem.isEnabled())? (byte)1:(byte)0;
	}

	public void setGXChecked(int checked)
	{
		menuItem.setSelection( (checked != 0) );
	}

	public byte getGXChecked()
	{
		return (menuItem.getSelection())? (byte)1:(byte)0;
	}
	public int getMenuItemCount()
	{
		return menu.getItemCount();
	}
	/**
	 * Indexes this.menu, which for a leaf item is the parent menu.
	 */
	public void removeMenuItem(int index)
	{
		menu.getItem(index).dispose();
	}
}

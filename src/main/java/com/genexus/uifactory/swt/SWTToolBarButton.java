/*
 * Wraps one tool item so callers can change its caption, tooltip, enabled state and checked state
 * through GeneXus-style int flags. A click is forwarded to whatever action listener the owning
 * tool bar holds at that moment. Registering a listener through a button sets the bar's listener,
 * so it applies to every button.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.IToolBarButton;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ToolItem;

public class SWTToolBarButton implements IToolBarButton, SelectionListener {
	
	ToolItem item;
	SWTToolBar parent;
	String name;

	public SWTToolBarButton(SWTToolBar parent, ToolItem item, String name) {
		this.parent = parent;
		this.item = item;
		this.name = name;
		// Registering here routes every click on the item to widgetSelected below.
		item.addSelectionListener(this);
	}
	
	public String getName() {
		return name;
	}

	public Object getUIPeer() {
		return item;
	}
	
	public void addActionListener(IActionListener actionListener) {
		// Replaces the tool bar's single listener, so it also handles clicks on the other buttons.
		parent.addActionListener(actionListener);
	}

	public void setTooltip(String text) {
		item.setToolTipText(text);
	}

	/**
	 * Text and caption are the same value, the item's own text.
	 */
	public void setText(String text) {
		setCaption(text);
	}

	public String getText() {
		return getCaption();
	}

	public String getCaption() {
		return item.getText();
	}

	public void setCaption(String text) {
		item.setText(text);
	}

	public void setGXVisible(int value) {
		setVisible(value != 0);
	}

	public byte getGXVisible() {
		return (getVisible() ? (byte) 1 : (byte) 0);
	}
	
	public boolean getVisible() {
		// Always reports visible, since setVisible below never hides the item.
		return true;
	}

	public void setVisible(boolean visible) {
		// Tool items cannot be hidden
	}

	public void setGXEnabled(int enabled) {
		item.setEnabled(enabled != 0);
	}
	
	public byte getGXEnabled() {
		return (item.isEnabled() ? (byte) 1 : (byte) 0);
	}

	public void setGXChecked(int checked) {
		item.setSelection(checked != 0);
	}

	public byte getGXChecked() {
		return (item.getSelection() ? (byte) 1 : (byte) 0);
	}
	
	public void removeMenuItem(int index)
	{
		parent.removeMenuItem(index);
	}
	
	public int getMenuItemCount()
	{
		return parent.getMenuItemCount();
	}
	
	// ---- SelectionListener
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// Reads the tool bar's listener at click time, so a listener set after the button was
		// created still gets the event.
		parent.getActionListener().actionPerformed(new SWTActionEvent(this, e));
	}
}

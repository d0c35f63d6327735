/*
 * Shows a panel as one page of a tab folder and lets the page be hidden, shown and retitled.
 * Hiding disposes the tab item. Showing builds a new item from the saved title and panel control.
 * The title is held in a field so it outlives the disposed item.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.ITabControl;
import com.genexus.uifactory.ITabPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class SWTTabPage implements ITabPage{
	private SWTTabControl tabControl;
	private TabItem page;
	private Control control;
	private boolean visible = true;
	private String title;

	SWTTabPage(ITabControl tabControl, GXPanel panel, String text, int width, int height){
		this.tabControl = (SWTTabControl) tabControl;
		title = text;


		control = (Control) panel.getIPanel().getUIPeer();
		page = new TabItem((TabFolder) this.tabControl.getUIPeer(), SWT.NONE);
		page.setText(text);
		page.setControl(control);
	}

	public void setVisible(int value){
		// Setting the same state again returns here, so no duplicate tab item is created and no
		// item is disposed twice.
		if (visible == (value != 0))
			return;
		visible = (value != 0);
		if (visible){
			// SWT has no hidden tab item, so a new one is created; without an index it is added
			// after the folder's existing items.
			page = new TabItem((TabFolder) tabControl.getUIPeer(), SWT.NONE);
			page.setText(title);
			page.setControl(control);
		}else{
			page.dispose();
		}
	}

	public int getVisible(){
		return (visible ? 1 : 0);
	}

	public void setTitle(String text){
		title = text;
		// While hidden there is no live item to update; the stored title is applied when the page
		// is shown again.
		if (visible)
			page.setText(text);
	}
	
	public String getTitle(){
		return title;
	}
	
	public Object getUIPeer(){
		return page;
	}
}

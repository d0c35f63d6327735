/*
 * Horizontal tool bar placed at the top-left of a shell, holding push buttons and separators. Each
 * button is wrapped in an SWTToolBarButton, and all of them report clicks to the single listener
 * held here. The bar starts at zero size. The first getClientHeight call hooks the parent's resize
 * events, and after that each resize stretches the bar to the parent's width and to the tallest
 * button plus the gap. Button images are loaded once per name and shared by every tool bar.
 */
package com.genexus.uifactory.swt;

import com.genexus.platform.NativeFunctions;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.IToolBar;
import com.genexus.uifactory.IToolBarButton;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SWTToolBar implements IToolBar, ControlListener {
	/**
	 * Cache keyed by image name, shared by all instances, so each image is loaded only once.
	 */
	private static Hashtable images = new Hashtable();
	// Distance between toolbar components
	private int GAP = 7;
	private int currentHeight=0;
	ToolBar control;
	boolean initialized = false;
	IActionListener actionListener;

	protected SWTToolBar() {
		// Leaves the control uncreated
	}

	public SWTToolBar(Decorations shell) {
		// The gap is 7 on Windows and 25 on other platforms; it is added to button height below.
		if (NativeFunctions.isWindows()){
			GAP = 7;
		}
		else {
			GAP = 25;
		}
		control = new ToolBar(shell, SWT.HORIZONTAL | SWT.SHADOW_OUT);
		// The bar stays invisible at zero size until the first parent resize after
		// getClientHeight.
		control.setSize(0,0);
		control.setLocation(0,0);
	}

	public boolean getVisible() {
		return control.isVisible();
	}

	public void setVisible(boolean visible) {
		control.setVisible(visible);
	}

	public Object getUIPeer() {
		return control;
	}

	/**
	 * Returns only the gap, not the bar height. Its first call registers the resize listener, and
	 * the flag keeps later calls from adding it again.
	 */
	public int getClientHeight() {
		if (!initialized) {
			control.getParent().addControlListener(this);
			initialized = true;
		}
		return GAP;
	}


	//--------- ControlListener
	public void controlResized(ControlEvent e) {
		// Matches the parent width; the height is the tallest button plus the gap, e.g. a 22-pixel
		// button with gap 7 gives 29.
		control.setSize(control.getParent().getBounds().width, currentHeight);
	}

	public void controlMoved(ControlEvent e) {
	}
	
	public void addSeparator(){
		new ToolItem(control, SWT.SEPARATOR).setWidth(4);
	}

	public IToolBarButton addToolBarButton(String imgName, String name, String tooltip, boolean enabled, boolean separator) {
		if (separator) {
			ToolItem separatorItem = new ToolItem(control, SWT.SEPARATOR);
			return new SWTToolBarButton(this, separatorItem, name);
		} else {
			Image image = (Image) images.get(imgName);
			if (image == null) {
				image = SWTUIFactory.getImage(imgName);
				images.put(imgName, image);
			}
			ToolItem ti = new ToolItem(control, SWT.PUSH);
			ti.setImage(image);
			ti.setToolTipText(tooltip);
			ti.setEnabled(enabled);
			// Keeps currentHeight at the maximum over all buttons added so far; smaller buttons
			// leave it unchanged.
			if (currentHeight < (ti.getBounds().height + GAP)){
				currentHeight = ti.getBounds().height + GAP;
			}
			
			return new SWTToolBarButton(this, ti, name);
		}
	}

	public void addActionListener(IActionListener actionListener) {
		// Each call replaces the previous listener, and that one listener serves every button on
		// the bar.
		this.actionListener = actionListener;
	}


	public void dispose() {
		control.dispose();
	}

	public void removeMenuItem(int index)
	{
		// Do nothing, because here we have no menu
	}
	
	protected IActionListener getActionListener() {
		return actionListener;
	}
	
	public int getMenuItemCount() {
		// Counts every tool item, separators included.
		return control.getItemCount();
	}

}

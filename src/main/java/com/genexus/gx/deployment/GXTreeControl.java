/*
 * Swaps a string control for a tree control made by the UI factory, at the same position and on
 * the same panel. The original object is returned unchanged when the UI is AWT or the factory
 * gives null. Otherwise the panel is refreshed and a new wrapper bound to that panel is returned.
 */
package com.genexus.gx.deployment;

import com.genexus.ui.GUIObjectString;
import com.genexus.ui.GXComboBox;
import com.genexus.ui.GXPanel;
import com.genexus.ui.GXWorkpanel;
import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IGXButton;
import com.genexus.uifactory.UIFactory;

/*
 * Class implementaion to use Tree Controls
 */
public class GXTreeControl
{
	public static GUIObjectString setTreeControl(GUIObjectString guiString, String controlName,
				int imageWidth, IGXButton[] btn, GXWorkpanel wPanel)
	{
		int width = guiString.getWidth();
		int left = guiString.getLeft();
		int top = guiString.getTop();
		if (UIFactory.getUIName().equalsIgnoreCase("AWT"))
		{
		 	return guiString;
		}
		GXComboBox cb = UIFactory.getGXTreeControl((GXComboBox)guiString.getGXComponent(), controlName, btn, wPanel);
		if (cb == null)
		{
			return guiString;
		}
		GXPanel panel = guiString.getPanel();
		IComponent iControl = cb.getIComponent();
		panel.remove(guiString.getIComponent());
		// setSize takes width, then height, so imageWidth becomes the new control's height.
		iControl.setSize(width, imageWidth);
		iControl.setLocation(left,top);
		panel.add(iControl);
		panel.invalidate();
		panel.refreshFrame();
		panel.repaint();
		guiString = new GUIObjectString(cb);
		guiString.setPanel(panel);
		return guiString;
	}
}

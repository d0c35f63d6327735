/*
 * Provides the SWT display used throughout, loads images from a file or from the class path, and
 * builds a tree version of a combo box on the same panel.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXComboBox;

import java.io.File;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The SWT side of the UI factory: its display and images.
 */
public class SWTUIFactory
{
	/** The display of the UI thread, made on the first call; that thread is the UI thread. */
	public static Display getDisplay()
	{
		return Display.getDefault();
	}

	/**
	 * An image read from a file of that name, else from the class path; null when there is none
	 * or it can't be read.
	 */
	public static Image getImage(String name)
	{
		try
		{
			// A real file wins over a class-path resource of the same name.
			if (new File(name).isFile())
				return new Image(getDisplay(), name);
			InputStream in = SWTUIFactory.class.getClassLoader().getResourceAsStream(name);
			if (in != null)
			{
				try
				{
					return new Image(getDisplay(), in);
				}
				finally
				{
					// Closed in finally, whether or not the image could be decoded.
					in.close();
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("Can't load image " + name + ": " + e);
		}
		return null;
	}

	/** A tree on the combo box's panel with the same items, or null if it has no panel. */
	public static GXComboBox getGXTreeControl(GXComboBox comboBox)
	{
		SWTComponentBase old = (SWTComponentBase) comboBox.getIComponent();
		if (old.panel == null)
			return null;
		// Items are copied by value and description, in order, so positions match those of the
		// combo box.
		GXComboBox tree = new GXComboBox(new SWTTreeControl(old.panel));
		for (int i = 0; i < comboBox.getItemCount(); i++)
			tree.addItem(comboBox.getStringValue(i), comboBox.getDescription(i));
		return tree;
	}
}

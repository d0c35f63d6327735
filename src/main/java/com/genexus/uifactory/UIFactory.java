/*
 * Static helpers that route generic UI requests to SWT: the toolkit name, colour packing, running
 * code on the UI thread, and font changes. Each font setter reads the component's current IFont,
 * copies every attribute but one into a new SWTFont and hands that back through setIFont. A
 * component must therefore be able to report a font before any of these setters is called on it.
 */
package com.genexus.uifactory;

import com.genexus.Application;
import com.genexus.ClientPreferences;
import com.genexus.ui.GXComboBox;
import com.genexus.ui.GXWorkpanel;
import com.genexus.uifactory.swt.SWTFont;
import com.genexus.uifactory.swt.SWTUIFactory;

/**
 * Static entry to the UI factory. The only toolkit here is SWT.
 */
public class UIFactory
{
	/** True when the factory moves the focus itself instead of the toolkit. */
	public static boolean isManagingFocus = false;

	public static String getUIName()
	{
		return "SWT";
	}

	/** Colours are packed as 0xRRGGBB. */
	public static int getColor(int red, int green, int blue)
	{
		// Each channel is masked to 8 bits before shifting, so an out-of-range value cannot spill
		// into its neighbour; (255, 128, 0) gives 0xFF8000, and 256 for red packs as 0.
		return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
	}

	public static ClientPreferences getClientPreferences()
	{
		return Application.getClientPreferences();
	}

	public static void invokeLater(Runnable r)
	{
		// Queues r on the UI thread and returns at once, without waiting for it to run.
		SWTUIFactory.getDisplay().asyncExec(r);
	}

	/** Runs r on the UI thread and waits for it; on the UI thread it runs at once. */
	public static void invokeAndWait(Runnable r)
	{
		SWTUIFactory.getDisplay().syncExec(r);
	}

	public static void setFontBold(IComponent c, int value)
	{
		IFont f = c.getIFont();
		// The int is cast to byte, so only its low 8 bits survive: 1 stays 1, while 256 becomes 0
		// and so reads as not bold.
		c.setIFont(new SWTFont(f.getName(), f.getGXSize(), (byte) value, f.getGXItalic(), f.getGXUnderline(), f.getGXStrikethru()));
	}

	public static void setFontItalic(IComponent c, int value)
	{
		IFont f = c.getIFont();
		c.setIFont(new SWTFont(f.getName(), f.getGXSize(), f.getGXBold(), (byte) value, f.getGXUnderline(), f.getGXStrikethru()));
	}

	public static void setFontUnderline(IComponent c, int value)
	{
		IFont f = c.getIFont();
		c.setIFont(new SWTFont(f.getName(), f.getGXSize(), f.getGXBold(), f.getGXItalic(), (byte) value, f.getGXStrikethru()));
	}

	public static void setFontStrikethru(IComponent c, int value)
	{
		IFont f = c.getIFont();
		c.setIFont(new SWTFont(f.getName(), f.getGXSize(), f.getGXBold(), f.getGXItalic(), f.getGXUnderline(), (byte) value));
	}

	public static void setFontSize(IComponent c, int value)
	{
		IFont f = c.getIFont();
		c.setIFont(new SWTFont(f.getName(), value, f.getGXBold(), f.getGXItalic(), f.getGXUnderline(), f.getGXStrikethru()));
	}

	public static void setFontName(IComponent c, String value)
	{
		IFont f = c.getIFont();
		c.setIFont(new SWTFont(value, f.getGXSize(), f.getGXBold(), f.getGXItalic(), f.getGXUnderline(), f.getGXStrikethru()));
	}

	/**
	 * A tree control on the combo box's panel holding the combo box's items; null when the combo
	 * box is not on a panel of this factory.
	 */
	public static GXComboBox getGXTreeControl(GXComboBox comboBox, String controlName, IGXButton[] buttons, GXWorkpanel workpanel)
	{
		return SWTUIFactory.getGXTreeControl(comboBox);
	}
}

/*
 * Caches SWT Color objects by their 0xRRGGBB value, so each colour is created once and then
 * shared, and converts a Color back to that packed int.
 */
package com.genexus.uifactory.swt;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * SWT colours for the factory's 0xRRGGBB ints, made once each.
 */
public class SWTColors
{
	public static final Color GRAY = SWTUIFactory.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
	private static Hashtable colors = new Hashtable();

	public static synchronized Color getColor(int rgb)
	{
		// Bits above the low 24 are dropped, so 0x01FF0000 and 0xFF0000 share one cached red.
		Integer key = new Integer(rgb & 0xFFFFFF);
		Color c = (Color) colors.get(key);
		if (c == null)
		{
			c = new Color(SWTUIFactory.getDisplay(), (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
			colors.put(key, c);
		}
		return c;
	}

	public static int toInt(Color c)
	{
		RGB rgb = c.getRGB();
		return (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
	}
}

package com.genexus.ui;

import java.util.Vector;

/**
 * A list box: its items, each a key with the text shown for it, in the order they were added.
 */
public class GXListBox
{
	private Vector keys = new Vector();
	private Vector descriptions = new Vector();

	public void addItem(String key, String description)
	{
		keys.addElement(key);
		descriptions.addElement(description);
	}

	public boolean containsKey(String key)
	{
		return keys.contains(key);
	}
}

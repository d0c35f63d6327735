/*
 * A combo box whose keys can also be tested for membership.
 */
package com.genexus.ui;

import com.genexus.uifactory.IComponent;

/**
 * A list of items shown open; its keys are the list's values.
 */
public class GXListBox extends GXComboBox
{
	public GXListBox(IComponent component)
	{
		super(component);
	}

	public boolean containsKey(String key)
	{
		// Uses equals, so a String matches only a key stored as an equal String.
		return keys.contains(key);
	}
}

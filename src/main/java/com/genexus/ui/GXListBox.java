package com.genexus.ui;

import com.genexus.uifactory.IComponent;

import java.util.Enumeration;

/**
 * A list of items shown open; its keys are the list's values.
 */
public class GXListBox extends GXComboBox
{
	public GXListBox(IComponent component)
	{
		super(component);
	}

	public Enumeration getKeys()
	{
		return keys.elements();
	}

	public boolean containsKey(String key)
	{
		return keys.contains(key);
	}
}

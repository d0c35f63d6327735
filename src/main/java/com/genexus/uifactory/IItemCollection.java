/*
 * Items are added by description and addressed by zero-based position in order of addition, and
 * listeners hear selection changes.
 */
package com.genexus.uifactory;

/**
 * A control showing a list of items, one of them selected (-1 for none).
 */
public interface IItemCollection
{
	public void addItemListener(IItemListener listener);
	public void addItem(String description);
	public int getSelectedIndex();
	public void select(int index);
}

/*
 * Called with an IItemEvent whenever an item collection's selection changes.
 */
package com.genexus.uifactory;

public interface IItemListener
{
	public void itemStateChanged(IItemEvent e);
}

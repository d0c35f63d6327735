/*
 * Lets callers register listeners for changes to the checkbox's item.
 */
package com.genexus.uifactory;

public interface ICheckbox
{
	public void addItemListener(IItemListener listener);
}

/*
 * Carries the origin of an action to the listeners that handle it.
 */
package com.genexus.uifactory;

public interface IActionEvent
{
	/** The menu item, toolbar button or field that the action came from. */
	public Object getSource();
}

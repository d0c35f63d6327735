/*
 * Lets callers read and set tab traversal and move focus here.
 */
package com.genexus.ui;

/**
 * A control that can take the keyboard focus.
 */
public interface IFocusableControl
{
	public boolean isFocusTraversable();
	public void setFocusTraversable(boolean b);
	public void requestFocus();
}

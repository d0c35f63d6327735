/*
 * A button whose visibility is set with an int rather than a boolean.
 */
package com.genexus.uifactory;

public interface IGXButton
{
	public void setGXVisible(int visible);
}

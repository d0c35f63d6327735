/*
 * Lets a component be told whether to fill the whole of its parent.
 */
package com.genexus.uifactory;

public interface IFillParent
{
	public void setFillParent(boolean fill);
}

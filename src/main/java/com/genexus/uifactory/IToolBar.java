/*
 * A toolbar exposing its toolkit object and whether it is currently visible.
 */
package com.genexus.uifactory;

public interface IToolBar
{
	public Object getUIPeer();
	public boolean getVisible();
}

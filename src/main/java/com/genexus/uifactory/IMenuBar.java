/*
 * A menu bar exposing only the toolkit object it wraps.
 */
package com.genexus.uifactory;

public interface IMenuBar
{
	public Object getUIPeer();
}

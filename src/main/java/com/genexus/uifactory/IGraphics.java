/*
 * Wraps a drawing surface, exposing only the toolkit object behind it.
 */
package com.genexus.uifactory;

public interface IGraphics
{
	public Object getUIPeer();
}

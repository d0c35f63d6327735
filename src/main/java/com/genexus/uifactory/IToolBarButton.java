/*
 * A toolbar button exposing only the toolkit object behind it.
 */
package com.genexus.uifactory;

public interface IToolBarButton
{
	public Object getUIPeer();
}

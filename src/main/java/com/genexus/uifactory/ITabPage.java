/*
 * A tab page with a title and a visibility given as an int.
 */
package com.genexus.uifactory;

public interface ITabPage
{
	public void setVisible(int value);
	public int getVisible();
	public void setTitle(String text);
}

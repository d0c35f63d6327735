/*
 * A text control whose whole text is read and set as one string, with text-change and action
 * listeners.
 */
package com.genexus.uifactory;

public interface ITextArea
{
	public void addTextChangedListener(ITextChangedListener listener);
	public void addActionListener(IActionListener listener);
	public String getText();
	public void setText(String text);
}

/*
 * Told, with the source object, each time a text control's content changes.
 */
package com.genexus.uifactory;

public interface ITextChangedListener
{
	public void onTextChanged(Object source);
}

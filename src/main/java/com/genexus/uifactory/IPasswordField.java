/*
 * A password field that offers a call to cancel its context menu.
 */
package com.genexus.uifactory;

public interface IPasswordField
{
	public void cancelContextMenu();
}

/*
 * Called once for each action that a control reports.
 */
package com.genexus.uifactory;

public interface IActionListener
{
	public void actionPerformed(IActionEvent e);
}

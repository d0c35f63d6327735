/*
 * Anything that can hold a tooltip text, set and read back as a string.
 */
package com.genexus.uifactory;

public interface ITooltipable
{
	public void setTooltip(String tip);
	public String getTooltip();
}

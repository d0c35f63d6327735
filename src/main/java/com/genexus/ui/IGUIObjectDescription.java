/*
 * Reads and replaces the description text shown beside the value.
 */
package com.genexus.ui;

/**
 * A control that shows a description beside its value.
 */
public interface IGUIObjectDescription
{
	public String getDescription();
	public void setDescription(String description);
}

/*
 * Callbacks that the MDI main window makes on its child frames for activation and enabling.
 */
package com.genexus.uifactory.swt;

/**
 * A frame inside the MDI main window, told when the main window or the frame is (de)activated.
 */
public interface SWTChildFrame
{
	public void shellActivated();
	public void shellDeactivated();
	public void setEnabledNoActivate(boolean enabled);
}

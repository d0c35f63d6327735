package com.genexus.uifactory;

import com.genexus.ui.GXPanel;

public interface ITabControl
{
	public Object getUIPeer();
	/** The page panel's control must have been made on this tab control's peer. */
	public ITabPage addPage(GXPanel page, String title, int width, int height);
}

package com.genexus.uifactory;

import com.genexus.ui.GXPanel;

public interface IGetPanel
{
	public GXPanel getPanel();
}

package com.genexus.uifactory;

public interface IToolBar
{
	public Object getUIPeer();
	public boolean getVisible();
	public IToolBarButton addToolBarButton(String imgName, String name, String tooltip, boolean enabled, boolean separator);
	public void addActionListener(IActionListener listener);
}

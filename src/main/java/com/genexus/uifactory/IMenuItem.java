package com.genexus.uifactory;

public interface IMenuItem
{
	public void addActionListener(IActionListener listener);
	public String getName();
	public Object getUIPeer();
}

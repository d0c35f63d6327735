package com.genexus.uifactory;

public interface IMenuBar
{
	public int getClientHeight();
	public IMenu add(IMenu menu);
	public Object getUIPeer();
}

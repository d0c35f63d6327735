package com.genexus.uifactory;

public interface IMenu extends IMenuItem
{
	public IMenuItem add(IMenuItem item);
	public void addSeparator();
}

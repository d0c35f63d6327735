package com.genexus.uifactory;

public interface IToolBarButton
{
	public String getName();
	public Object getUIPeer();
	public void setCaption(String text);
}

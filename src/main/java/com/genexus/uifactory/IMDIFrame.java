package com.genexus.uifactory;

/**
 * The main window that holds the child frames of the work panels.
 */
public interface IMDIFrame
{
	public void setTitle(String title);
	public void setMenuBar(IMenuBar menuBar);
	public void setToolBar(IToolBar toolBar);
	public void tileFrames();
	public void cascadeFrames();
	public String[] listWindows();
	public void switchWindow(String childName, int ocurrence);
}

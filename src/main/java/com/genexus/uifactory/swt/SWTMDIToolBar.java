/*
 * Tool bar whose control is created at zero size on the shared MDI shell. Its visibility is a
 * stored flag that SWTMDIFrame.setToolBar applies, and disposal first detaches any tool bar from
 * that shell.
 */
package com.genexus.uifactory.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MDIShell;
import org.eclipse.swt.widgets.ToolBar;

public class SWTMDIToolBar extends SWTToolBar
{
	private boolean visible = true;

	public SWTMDIToolBar(SWTFrame frame)
	{
		super();
		control = new ToolBar(SWTMDIFrame.getInstance().getUIPeer(), SWT.HORIZONTAL | SWT.SHADOW_OUT);
		control.setSize(0,0);
		control.setLocation(0,0);
	}

	public boolean getVisible(){
		return visible;
	}

	public void setVisible(boolean b)
	{
		visible = b;
	}

	public void dispose()
	{
        ((MDIShell)SWTMDIFrame.getInstance().getUIPeer()).setToolBar(null);
        super.dispose();
	}
}

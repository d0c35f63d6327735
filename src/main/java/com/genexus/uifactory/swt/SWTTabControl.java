/*
 * Places an SWT TabFolder on the panel's Composite and creates SWTTabPage objects for added pages,
 * then sizes each page's control to the folder's client area on a later UI pass.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.ITabControl;
import com.genexus.uifactory.ITabPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A TabFolder on a panel. Page panels are made on its peer and added with addPage.
 */
public class SWTTabControl extends SWTComponentBase implements ITabControl
{
	public SWTTabControl(GXPanel panel, int x, int y, int width, int height)
	{
		super(panel, x, y, width, height);
		initializeBase(new TabFolder((Composite) panel.getIPanel().getUIPeer(), SWT.TOP));
	}

	public ITabPage addPage(GXPanel page, String title, int width, int height)
	{
		// The page's panel must already have its control, which is read right after this.
		ITabPage tabPage = new SWTTabPage(this, page, title, width, height);
		// The folder sizes a page's control when it is resized or selected, not when it is added;
		// its client area is known once the toolkit has laid it out.
		final Control control = (Control) page.getIPanel().getUIPeer();
		final TabFolder folder = (TabFolder) getUIPeer();
		control.getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				// The page may be disposed before the queued call runs, so it is checked first.
				if (!control.isDisposed())
					control.setBounds(folder.getClientArea());
			}
		});
		return tabPage;
	}
}

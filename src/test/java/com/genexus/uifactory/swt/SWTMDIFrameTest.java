/*
 * Walks the MDI main window through its whole life in one test: title, a menu bar whose items
 * forward selections to an action listener, a toolbar, tiling and cascading of two child frames,
 * listing and switching windows, a stretched background bitmap, and closing. The listener records
 * each event source in a Vector, so every step can check that an SWT event reached the right
 * wrapper. After the main window closes, getInstance returns a new instance, which the test also
 * cleans up.
 */
package com.genexus.uifactory.swt;

import static org.junit.Assert.*;

import com.genexus.ui.GXWorkpanel;
import com.genexus.uifactory.IActionEvent;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.IToolBarButton;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Assume;
import org.junit.Test;

public class SWTMDIFrameTest
{
	@Test
	public void mainWindowMenuToolBarChildFramesAndCleanup()
	{
		// Skipped rather than failed without a display.
		Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
		Display display = SWTUIFactory.getDisplay();
		final Vector sources = new Vector();
		IActionListener listener = new IActionListener()
		{
			public void actionPerformed(IActionEvent e)
			{
				sources.addElement(e.getSource());
			}
		};
		SWTMDIFrame mdi = SWTMDIFrame.getInstance();
		mdi.setTitle("Main");
		assertEquals("Main", mdi.getUIPeer().getText());

		SWTFrame a = new SWTFrame("A", true, 300, 200);
		SWTFrame b = new SWTFrame("B", true, 300, 200);
		GXWorkpanel wp = new GXWorkpanel(a, true);

		SWTMenuBar bar = new SWTMenuBar(wp);
		SWTMenu file = new SWTMenu("File", "file", "", 0, true);
		bar.add(file);
		SWTMenu open = new SWTMenu("Open", "open", "", 0, false, true, false, 0);
		file.add(open);
		open.addActionListener(listener);
		mdi.setMenuBar(bar);
		assertSame(bar.getUIPeer(), mdi.getUIPeer().getMenuBar());
		((MenuItem) open.getUIPeer()).notifyListeners(SWT.Selection, new Event());
		// The recorded source is the SWTMenu wrapper, not the SWT MenuItem that fired.
		assertSame(open, sources.lastElement());

		SWTMenu wrap = new SWTMenu("Wrap", "wrap", "", 0, true, true, false, 0);
		file.add(wrap);
		// Wrap starts checked, and setGXChecked(0) clears it.
		assertEquals(1, wrap.getGXChecked());
		wrap.setGXChecked(0);
		assertEquals(0, wrap.getGXChecked());

		SWTMDIToolBar toolBar = new SWTMDIToolBar(a);
		IToolBarButton button = toolBar.addToolBarButton("com/genexus/ui/example/tile.png", "tile", "Tile", true, false);
		toolBar.addActionListener(listener);
		mdi.setToolBar(toolBar);
		// mdiShell is read directly through package access; the toolbar's SWT peer is what the
		// shell holds.
		assertSame(toolBar.getUIPeer(), mdi.mdiShell.getToolBar());
		((ToolItem) button.getUIPeer()).notifyListeners(SWT.Selection, new Event());
		assertSame(button, sources.lastElement());

		// After tiling, the frames have equal widths and B begins where A ends.
		mdi.tileFrames();
		Rectangle ra = a.getShell().getBounds(), rb = b.getShell().getBounds();
		assertEquals(ra.width, rb.width);
		assertEquals(ra.x + ra.width, rb.x);
		mdi.cascadeFrames();
		// Cascading offsets each next frame by 24 pixels and leaves the last one selected.
		assertEquals(a.getShell().getLocation().x + 24, b.getShell().getLocation().x);
		assertSame(b.getShell(), mdi.getMDIDesktop().getSelectedShell());

		// switchWindow takes the title and its occurrence among the windows of that title
		String[] names = mdi.listWindows();
		Arrays.sort(names);
		assertEquals("[A, B]", Arrays.asList(names).toString());
		// The lowercase title still finds A, so the title match ignores case.
		mdi.switchWindow("a", 0);
		assertSame(a.getShell(), mdi.getMDIDesktop().getSelectedShell());
		mdi.switchWindow("B", 0);
		assertSame(b.getShell(), mdi.getMDIDesktop().getSelectedShell());

		// type 1 stretches the background bitmap over the desktop
		mdi.setMDIBitmap("com/genexus/ui/example/tile.png", 1);
		Rectangle desk = mdi.getMDIDesktop().getClientArea();
		// The bitmap is resized to the desktop's client area.
		assertEquals(new Point(desk.width, desk.height), mdi.bitmap.getSize());
		b.getShell().dispose();
		// A disposed frame drops out of the window list.
		assertEquals("[A]", Arrays.asList(mdi.listWindows()).toString());

		// closing the main window cleans the client up
		mdi.getUIPeer().close();
		// close is handled through events, so up to 100 are dispatched until the shell is
		// disposed, which keeps the test from hanging.
		for (int i = 0; i < 100 && !mdi.mdiShell.isDisposed(); i++)
			display.readAndDispatch();
		assertTrue(mdi.mdiShell.isDisposed());
		assertNotSame(mdi, SWTMDIFrame.getInstance());
		// The fresh instance made by getInstance is cleaned up as well.
		SWTMDIFrame.getInstance().cleanup();
	}
}

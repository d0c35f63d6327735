/*
 * Builds a demo application by hand with the SWT-backed UI factory, in the order a program would.
 * First come the MDI main window and its status bar, then a child frame with a panel and a work
 * panel record, then the menu and toolbar, and last the typed fields and a text area. Each field
 * is a GXEdit inside a GUIObject of the matching type, so setValue stores a decimal, date or text
 * that the edit control shows formatted. main then runs the SWT event loop until the MDI shell is
 * disposed.
 */
package com.genexus.ui.example;

import com.genexus.Application;
import com.genexus.ui.GUIObjectDate;
import com.genexus.ui.GUIObjectDecimal;
import com.genexus.ui.GUIObjectString;
import com.genexus.ui.GXEdit;
import com.genexus.ui.GXPanel;
import com.genexus.ui.GXStatusBar;
import com.genexus.ui.GXWorkpanel;
import com.genexus.uifactory.IActionEvent;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.UIFactory;
import com.genexus.uifactory.swt.SWTFrame;
import com.genexus.uifactory.swt.SWTMDIFrame;
import com.genexus.uifactory.swt.SWTMDIToolBar;
import com.genexus.uifactory.swt.SWTMenu;
import com.genexus.uifactory.swt.SWTMenuBar;
import com.genexus.uifactory.swt.SWTPanel;
import com.genexus.uifactory.swt.SWTTabControl;
import com.genexus.uifactory.swt.SWTTextArea;
import com.genexus.uifactory.swt.SWTTextField;
import com.genexus.uifactory.swt.SWTUIFactory;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Plays a generated program's part: the MDI main window with a menu and a toolbar, and one
 * work panel with typed fields in a tab page and a text area. File/Exit closes it.
 */
public class WorkPanelExample
{
	public static void main(String[] args)
	{
		Display display = SWTUIFactory.getDisplay();
		final SWTMDIFrame mdi = SWTMDIFrame.getInstance();
		mdi.setTitle("Work panel example");
		// Makes sure the main window starts restored rather than minimized, so the demo can be
		// seen.
		mdi.mdiShell.setMinimized(false);

		SWTPanel statusPanel = new SWTPanel();
		mdi.initializeStatusBar(statusPanel);
		// Index 0 creates the first status panel on demand.
		new GXStatusBar(new GXPanel(statusPanel)).setStatusPanelText(0, "Ready");

		SWTFrame frame = new SWTFrame("Customer", true, 540, 380);
		SWTPanel framePanel = new SWTPanel((Composite) frame.getUIPeer());
		Rectangle area = frame.getShell().getClientArea();
		// The panel fills the frame's client area, so fields are placed relative to it.
		framePanel.setBounds(area.x, area.y, area.width, area.height);
		GXPanel panel = new GXPanel(framePanel);
		// Made before the menu bar, which takes it. Creating it also makes it the last caller for
		// popups.
		GXWorkpanel workpanel = new GXWorkpanel(frame, true);

		SWTMenuBar menuBar = new SWTMenuBar(workpanel);
		SWTMenu file = new SWTMenu("File", "file", "", 0, true);
		menuBar.add(file);
		SWTMenu exit = new SWTMenu("Exit", "exit", "", 0, false, true, false, 0);
		file.add(exit);
		exit.addActionListener(new IActionListener()
		{
			public void actionPerformed(IActionEvent e)
			{
				Application.cleanupMDIClient();
			}
		});
		mdi.setMenuBar(menuBar);

		SWTMDIToolBar toolBar = new SWTMDIToolBar(frame);
		toolBar.addToolBarButton("com/genexus/ui/example/tile.png", "tile", "Tile windows", true, false);
		toolBar.addActionListener(new IActionListener()
		{
			public void actionPerformed(IActionEvent e)
			{
				mdi.tileFrames();
			}
		});
		mdi.setToolBar(toolBar);

		// White and black as the factory's int colors, passed to each field below.
		int white = UIFactory.getColor(255, 255, 255), black = UIFactory.getColor(0, 0, 0);
		SWTTabControl tabs = new SWTTabControl(panel, 10, 10, 500, 190);
		// The tab page gets its own GXPanel, so the positions given below are relative to the page
		// and not the frame.
		GXPanel page = new GXPanel(new SWTPanel((Composite) tabs.getUIPeer()));
		tabs.addPage(page, "General", 500, 190);
		// The text field's own bounds are all zero; its position and size are passed to the
		// GUIObject instead.
		GUIObjectString name = new GUIObjectString(new GXEdit(new SWTTextField(page, 0, 0, 0, 0, 30, 1)),
				page, 10, 10, 250, 26, white, black, null, true, "");
		name.setValue("Ada Lovelace");
		GUIObjectDecimal balance = new GUIObjectDecimal(new GXEdit(new SWTTextField(page, 0, 0, 0, 0, 12, 1)),
				page, 10, 46, 120, 26, white, black, null, true, "");
		balance.setValue(new BigDecimal("1250.75"));
		GUIObjectDate since = new GUIObjectDate(new GXEdit(new SWTTextField(page, 0, 0, 0, 0, 10, 1)),
				page, 10, 82, 120, 26, white, black, null, true, "");
		// Calendar months count from zero here.
		since.setValue(new GregorianCalendar(1843, 8, 1).getTime());

		SWTTextArea notes = new SWTTextArea(panel, "Wrote the first published program.", 4, 40, 1, 1);
		// The panel's add both sizes the text area and makes it visible.
		panel.add(notes, 10, 210, 500, 110);

		while (!mdi.mdiShell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		// Releases the display's native resources once the main window is gone.
		display.dispose();
	}
}

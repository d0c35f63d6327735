/*
 * Opens a modal date picker and blocks in its own event loop until it closes, passing the choice
 * back through a one-element array. execute builds the window and sets the calendar's starting
 * date. handleEvent, the listener of both buttons, records a date only for OK and then closes the
 * window. After the loop ends, execute copies that date out.
 */
package com.genexus.ui;

import com.genexus.GXutil;
import com.genexus.uifactory.swt.SWTUIFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A calendar to pick a date from, over the active window.
 */
public class wcalendar implements Listener
{
	private Shell shell;
	private DateTime calendar;
	/**
	 * Stays null unless OK is pressed, so closing from the title bar also leaves date[0]
	 * unchanged.
	 */
	private Date picked;

	/**
	 * The handle names the caller's native window; SWT parents the dialog on the active shell
	 * instead, which is that window.
	 */
	public wcalendar(int handle)
	{
	}

	/**
	 * Shows date[0] (today if it is empty) and returns when the calendar is closed; OK puts the
	 * picked date, at midnight, in date[0]; Cancel leaves it.
	 */
	public void execute(Date[] date)
	{
		Display d = SWTUIFactory.getDisplay();
		Shell parent = d.getActiveShell();
		shell = (parent != null) ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
		                         : new Shell(d, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Calendar");
		shell.setLayout(new GridLayout(2, true));
		calendar = new DateTime(shell, SWT.CALENDAR);
		calendar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		Calendar c = new GregorianCalendar();
		// A null date[0] is treated like the empty date, so the calendar keeps the current date.
		if (date[0] != null && !date[0].equals(GXutil.nullDate()))
			c.setTime(date[0]);
		// Calendar and SWT DateTime both count months from zero, so the month passes through
		// unchanged.
		calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		String[] keys = {"OK", "Cancel"};
		for (int i = 0; i < keys.length; i++)
		{
			Button b = new Button(shell, SWT.PUSH);
			b.setText(keys[i]);
			b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			b.addListener(SWT.Selection, this);
		}
		shell.pack();
		shell.open();
		while (!shell.isDisposed())
			if (!d.readAndDispatch())
				d.sleep();
		// Reached only after the shell is disposed, when handleEvent has had its last say.
		if (picked != null)
			date[0] = picked;
	}

	public void handleEvent(Event event)
	{
		// The date is built from the picked year, month and day only, in the default time zone, so
		// any time of day in the original date is dropped.
		if (((Button) event.widget).getText().equals("OK"))
			picked = new GregorianCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay()).getTime();
		shell.close();
	}
}

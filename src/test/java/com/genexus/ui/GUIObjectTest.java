/*
 * Exercises the typed field wrappers, byte through string, date and decimal, over real SWT text
 * fields and a combo box: setting and reading values, emptiness, placement, and the calculator and
 * calendar popups opened by a right click. Each test is skipped unless a DISPLAY variable is set.
 * setUp builds a frame, a panel sized to it and a workpanel on it, and tearDown disposes the
 * frame's shell. The assertion right after rightClick needs the popup already closed, so
 * answerPopup is always called first. It queues work that the display runs once the popup is open,
 * pressing its buttons by label.
 */
package com.genexus.ui;

import static org.junit.Assert.*;

import com.genexus.uifactory.UIFactory;
import com.genexus.uifactory.swt.SWTComboBox;
import com.genexus.uifactory.swt.SWTFrame;
import com.genexus.uifactory.swt.SWTPanel;
import com.genexus.uifactory.swt.SWTTextField;
import com.genexus.uifactory.swt.SWTUIFactory;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class GUIObjectTest
{
	static final int WHITE = UIFactory.getColor(255, 255, 255), BLACK = 0;
	Display display;
	SWTFrame frame;
	GXPanel panel;

	@Before
	public void setUp()
	{
		// Assume marks the test as skipped rather than failed on a machine without a display.
		Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
		display = SWTUIFactory.getDisplay();
		frame = new SWTFrame("fields", false, 400, 300);
		panel = new GXPanel(new SWTPanel((Composite) frame.getUIPeer()));
		panel.getIPanel().setBounds(0, 0, 400, 300);
		// Built only for its effect on frame; the reference is not kept.
		new GXWorkpanel(frame, false);
	}

	@After
	public void tearDown()
	{
		// frame stays null when the assumption stops setUp early, and tearDown still runs.
		if (frame != null)
			frame.getShell().dispose();
	}

	GXEdit edit()
	{
		// The text field is made with zero bounds; the GUIObject constructor that wraps it
		// supplies the real placement.
		return new GXEdit(new SWTTextField(panel, 0, 0, 0, 0, 20, 1));
	}

	Text text(GUIObject o)
	{
		return (Text) o.getUIPeer();
	}

	/** Clicks the buttons of the popup titled title once it is open; a date is picked first. */
	void answerPopup(final String title, final int[] date, final String... buttons)
	{
		// asyncExec only queues the runnable, which runs the next time the display processes
		// events, here from inside the open popup.
		display.asyncExec(new Runnable()
		{
			public void run()
			{
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getText().equals(title))
					{
						Control[] c = shells[i].getChildren();
						// The date is set before any button is pressed, so an OK press confirms
						// that date.
						for (int k = 0; k < c.length; k++)
							if (date != null && c[k] instanceof DateTime)
								((DateTime) c[k]).setDate(date[0], date[1], date[2]);
						// Buttons are pressed in the order given. The scan over children stops at
						// the first disposed control, which is what a press that closed the popup
						// leaves behind.
						for (int b = 0; b < buttons.length; b++)
							for (int k = 0; k < c.length && !c[k].isDisposed(); k++)
								if (c[k] instanceof Button && ((Button) c[k]).getText().equals(buttons[b]))
									c[k].notifyListeners(SWT.Selection, new Event());
					}
			}
		});
	}

	void rightClick(GUIObject o)
	{
		Event e = new Event();
		// Button 3 is the right mouse button in SWT events.
		e.button = 3;
		text(o).notifyListeners(SWT.MouseDown, e);
	}

	@Test
	public void typedFieldsSetReadClearAndPlace()
	{
		GUIObjectByte b = new GUIObjectByte(edit(), panel, 5, 6, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectShort s = new GUIObjectShort(edit(), panel, 5, 36, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectInt i = new GUIObjectInt(edit(), panel, 5, 66, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectLong l = new GUIObjectLong(edit(), panel, 5, 96, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectFloat f = new GUIObjectFloat(edit(), panel, 60, 6, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectDouble d = new GUIObjectDouble(edit(), panel, 60, 36, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectDecimal m = new GUIObjectDecimal(edit(), panel, 60, 66, 50, 24, WHITE, BLACK, null, true, "");
		GUIObjectDate t = new GUIObjectDate(edit(), panel, 60, 96, 90, 24, WHITE, BLACK, null, true, "");
		GUIObjectString str = new GUIObjectString(edit(), panel, 120, 6, 150, 24, WHITE, BLACK, null, true, "");
		assertTrue(b.Empty() && s.Empty() && i.Empty() && l.Empty() && f.Empty() && d.Empty() && m.Empty() && t.Empty() && str.Empty());

		// Each value exceeds the range of the next smaller type (300 is past byte, 70000 past
		// short, 5000000000 past int), so each field must keep its own range.
		b.setValue(7); s.setValue(300); i.setValue(70000); l.setValue(5000000000L);
		f.setValue(1.5); d.setValue(2.25); m.setValue(new BigDecimal("12.50"));
		// GregorianCalendar months are zero-based, so month 1 is the second month, shown as 02 in
		// the text.
		t.setValue(new GregorianCalendar(2024, 1, 29).getTime()); str.setValue("text");
		assertEquals(7, b.getValue());
		assertEquals(300, s.getValue());
		assertEquals(70000, i.getValue());
		assertEquals(5000000000L, l.getValue());
		assertEquals(1.5f, f.getValue(), 0);
		assertEquals(2.25, d.getValue(), 0);
		assertEquals(new BigDecimal("12.50"), m.getValue());
		// The date field shows month, day and four-digit year, separated by slashes.
		assertEquals("02/29/2024", text(t).getText());
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), t.getValue());
		assertEquals("text", str.getValue());
		assertFalse(i.Empty() || t.Empty() || str.Empty());

		// what the user types is the value
		text(i).setText("123");
		// getValue parses the text now in the control, not a stored value.
		assertEquals(123, i.getValue());
		i.Clear();
		assertTrue(i.Empty());
		// Clear writes "0" into a numeric field, and that text counts as empty.
		assertEquals("0", text(i).getText());

		assertEquals(60, t.getLeft());
		assertEquals(96, t.getTop());
		assertEquals(90, t.getWidth());
		assertEquals(24, t.getHeight());
		t.setLeft(200);
		// setLeft moves the SWT control itself, not just the stored coordinate.
		assertEquals(200, text(t).getBounds().x);
	}

	@Test
	public void decimalZeroWithDecimalsIsEmpty()
	{
		GUIObjectDecimal m = new GUIObjectDecimal(edit(), panel, 0, 0, 50, 24, WHITE, BLACK, null, true, "");
		// The text is set on the control directly, as if typed.
		text(m).setText("0.00");
		assertTrue(m.Empty());
	}

	@Test
	public void comboBoxItems()
	{
		GXComboBox combo = new GXComboBox(new SWTComboBox(panel, 0, 0, 0, 0));
		GUIObjectInt code = new GUIObjectInt(combo, panel, 10, 10, 100, 28, WHITE, BLACK, null, true, "");
		// Items are keyed by Long values. getItemValue(1) returns the second item's key, 20, as an
		// int.
		combo.addItem(new Long(10), "ten");
		combo.addItem(new Long(20), "twenty");
		assertEquals(20, code.getItemValue(1));
		// Setting a key selects the item that holds it, so 20 selects index 1.
		code.setValue(20);
		assertEquals(1, ((org.eclipse.swt.widgets.Combo) code.getUIPeer()).getSelectionIndex());
		assertEquals(20, code.getValue());
		// A plain string field has no items and gives "" for any index.
		assertEquals("", new GUIObjectString(edit()).getItemValue(0));
	}

	@Test
	public void calculatorPopupSetsNumericFields()
	{
		GUIObjectInt i = new GUIObjectInt(edit(), panel, 0, 0, 50, 24, WHITE, BLACK, null, true, "");
		i.setValue(3);
		// The field shows 3; pressing *, 4 and OK writes back 12.
		answerPopup("Calculator", null, "*", "4", "OK");
		rightClick(i);
		assertEquals(12, i.getValue());

		// Cancel discards the 9 just pressed and leaves 12.
		answerPopup("Calculator", null, "9", "Cancel");
		rightClick(i);
		assertEquals(12, i.getValue());

		GUIObjectByte b = new GUIObjectByte(edit(), panel, 0, 30, 50, 24, WHITE, BLACK, null, true, "");
		// A new byte field starts empty; 1 + 2 = gives 3.
		answerPopup("Calculator", null, "1", "+", "2", "=", "OK");
		rightClick(b);
		assertEquals(3, b.getValue());

		GUIObjectDecimal m = new GUIObjectDecimal(edit(), panel, 0, 60, 50, 24, WHITE, BLACK, null, true, "");
		m.setValue(new BigDecimal("1.5"));
		// 1.5 / 4 = 0.375, and compareTo ignores scale, so 0.375 and 0.3750 both pass.
		answerPopup("Calculator", null, "/", "4", "OK");
		rightClick(m);
		assertEquals(0, new BigDecimal("0.375").compareTo(m.getValue()));
	}

	@Test
	public void calendarPopupSetsDateFields()
	{
		GUIObjectDate t = new GUIObjectDate(edit(), panel, 0, 0, 90, 24, WHITE, BLACK, null, true, "");
		// DateTime months are zero-based like GregorianCalendar's, so the same triple names the
		// same day in both.
		answerPopup("Calendar", new int[] {2024, 1, 29}, "OK");
		rightClick(t);
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), t.getValue());

		// Cancel keeps the day picked before, whatever the calendar showed.
		answerPopup("Calendar", new int[] {2000, 0, 1}, "Cancel");
		rightClick(t);
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), t.getValue());

		// A day past the end of the month makes the field invalid with this message.
		text(t).setText("02/30/2024");
		assertFalse(t.isValid());
		assertEquals("Invalid date", t.getInvalidMessage());
	}

	@Test
	public void subfileRefreshesWhenTheUserChangesTheValue()
	{
		final int[] refreshes = {0};
		GUIObjectString s = new GUIObjectString(edit(), panel, 0, 0, 90, 24, WHITE, BLACK, null, true, "");
		s.refreshOnChange(new GXSubfile(new Runnable()
		{
			public void run()
			{
				refreshes[0]++;
			}
		}));
		// A change to the control's text counts as the user's and triggers one refresh; setValue
		// from the program triggers none.
		text(s).setText("typed");
		assertEquals(1, refreshes[0]);
		s.setValue("set by the program");
		assertEquals(1, refreshes[0]);
	}
}

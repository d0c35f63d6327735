/*
 * Checks the SWT text wrappers on a bare shell: alignment, password echo, upper-casing of typed
 * text, text-changed notification, the read-only form of disabling, a multi-line area, and tab
 * pages that hide by removing their tab. setAlignment remakes the SWT control, so the test also
 * checks that the text and the action listener survive the change. The shell is disposed in
 * finally, so a failing assertion leaves no window open.
 */
package com.genexus.uifactory.swt;

import static org.junit.Assert.*;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.IActionEvent;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.ITabPage;
import com.genexus.uifactory.ITextChangedListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Assume;
import org.junit.Test;

public class SWTTextFieldTest
{
	@Test
	public void textFieldTextAreaAndTabPage()
	{
		Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
		Shell shell = new Shell(SWTUIFactory.getDisplay());
		try
		{
			GXPanel panel = new GXPanel(new SWTPanel(shell));
			SWTTextField field = new SWTTextField(panel, 10, 10, 200, 24, 20, 1);
			// As built, this field's control is right-aligned.
			assertTrue((field.control.getStyle() & SWT.RIGHT) != 0);
			field.setText("abc");
			assertEquals("abc", field.getText());
			final int[] actions = {0};
			field.addActionListener(new IActionListener()
			{
				public void actionPerformed(IActionEvent e)
				{
					actions[0]++;
				}
			});
			// Alignment 2 gives a centred control, and the earlier text is carried over.
			field.setAlignment(2);
			assertTrue((field.control.getStyle() & SWT.CENTER) != 0);
			assertEquals("abc", field.getText());
			// the remade control still reports double-clicks
			field.control.notifyListeners(SWT.MouseDoubleClick, new Event());
			// One double-click gives one action.
			assertEquals(1, actions[0]);

			field.setIsPassword(1);
			// A password flag of 1 makes the control echo '*'.
			assertEquals('*', field.control.getEchoChar());

			final int[] changes = {0};
			field.addTextChangedListener(new ITextChangedListener()
			{
				public void onTextChanged(Object source)
				{
					changes[0]++;
				}
			});
			Event key = new Event();
			key.widget = field.control;
			key.character = 'x';
			// Once toUpperCase has seen a key event for 'x', inserting x after abc gives abcX.
			field.toUpperCase(new SWTActionEvent(field, new KeyEvent(key)));
			field.control.setSelection(3);
			field.control.insert("x");
			assertEquals("abcX", field.getText());
			// The insert counts as one change; a later setText from the program adds none.
			assertEquals(1, changes[0]);
			field.setText("set");
			assertEquals(1, changes[0]);

			// read-only mode of the client preferences (FC_READONLY=1 in the tests' settings, pom.xml);
			// the focused field, alone in its parent, gives the focus up
			shell.open();
			// Focus can only be checked on an open, active shell.
			shell.forceActive();
			field.control.forceFocus();
			assertTrue(field.control.isFocusControl());
			field.setEnabled(false);
			assertFalse(field.control.isFocusControl());
			// The SWT control stays enabled but stops being editable and gives up focus, while the
			// wrapper reports itself disabled.
			assertTrue(field.control.getEnabled());
			assertFalse(field.control.getEditable());
			assertFalse(field.isEnabled());

			SWTTextArea area = new SWTTextArea(panel, "first line", 3, 30, 1, 0);
			assertEquals("first line", area.getText());
			// The area is a MULTI-style text control.
			assertTrue((area.control.getStyle() & SWT.MULTI) != 0);

			SWTTabControl tabs = new SWTTabControl(panel, 10, 50, 300, 200);
			TabFolder folder = (TabFolder) tabs.getUIPeer();
			ITabPage page = tabs.addPage(new GXPanel(new SWTPanel(folder)), "General", 300, 200);
			assertEquals("General", folder.getItem(0).getText());
			// Hiding a page removes its tab from the folder. Showing it again adds the tab back
			// under the title set in between.
			page.setVisible(0);
			assertEquals(0, folder.getItemCount());
			page.setTitle("Other");
			page.setVisible(1);
			assertEquals(1, folder.getItemCount());
			assertEquals("Other", folder.getItem(0).getText());
			assertEquals(1, page.getVisible());
		}
		finally
		{
			shell.dispose();
		}
	}
}

/*
 * Builds a small SWT frame holding a panel, a work panel and a combo box with two keyed items. It
 * then asks GXTreeControl.setTreeControl to put a tree in the combo's place. The tree must take
 * the combo's left, top and width with the height passed in, carry the same items, texts and keys,
 * and leave the combo hidden.
 */
package com.genexus.gx.deployment;

import static org.junit.Assert.*;

import com.genexus.ui.GUIObjectString;
import com.genexus.ui.GXComboBox;
import com.genexus.ui.GXPanel;
import com.genexus.ui.GXWorkpanel;
import com.genexus.uifactory.swt.SWTComboBox;
import com.genexus.uifactory.swt.SWTFrame;
import com.genexus.uifactory.swt.SWTPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.junit.Assume;
import org.junit.Test;

public class GXTreeControlTest
{
	@Test
	public void comboBoxIsReplacedByATreeAtItsPlace()
	{
		// Skipped rather than failed when no X display is set, because SWT cannot open a shell
		// without one.
		Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
		SWTFrame frame = new SWTFrame("tree", false, 400, 300);
		try
		{
			GXPanel panel = new GXPanel(new SWTPanel((Composite) frame.getUIPeer()));
			panel.getIPanel().setBounds(0, 0, 400, 300);
			GXWorkpanel wp = new GXWorkpanel(frame, false);
			GXComboBox combo = new GXComboBox(new SWTComboBox(panel, 0, 0, 0, 0));
			combo.addItem("a", "first");
			combo.addItem("b", "second");
			// Placed at 20, 30 with width 150 and height 28; in the tree's expected bounds only
			// the height changes, to the 90 passed below.
			GUIObjectString field = new GUIObjectString(combo, panel, 20, 30, 150, 28, 0xFFFFFF, 0, null, true, "");

			GUIObjectString tree = GXTreeControl.setTreeControl(field, "tree", 90, null, wp);
			Tree peer = (Tree) tree.getUIPeer();
			assertEquals(new org.eclipse.swt.graphics.Rectangle(20, 30, 150, 90), peer.getBounds());
			assertEquals(2, peer.getItemCount());
			assertEquals("second", peer.getItem(1).getText());
			assertEquals("b", tree.getItemValue(1));
			assertFalse(((Control) field.getUIPeer()).getVisible());
			assertEquals(20, tree.getLeft());
			// Selecting the second item makes the tree's value that item's key b, not its text.
			peer.setSelection(peer.getItem(1));
			assertEquals("b", tree.getValue());
		}
		finally
		{
			// Disposing the shell frees the SWT widgets even when an assertion fails.
			frame.getShell().dispose();
		}
	}
}

/*
 * Implements an item collection with a single-selection SWT Tree whose top-level items stand for
 * the list entries, so positions line up with a combo box's.
 */
package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.IItemCollection;
import com.genexus.uifactory.IItemListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree whose top-level items are the items of a list, one selected at a time.
 */
public class SWTTreeControl extends SWTComponentBase implements IItemCollection
{
	private Tree tree;

	public SWTTreeControl(GXPanel panel)
	{
		// Zero bounds leave the tree at its own size until setBounds is called.
		super(panel, 0, 0, 0, 0);
		tree = new Tree((Composite) panel.getIPanel().getUIPeer(), SWT.SINGLE | SWT.BORDER);
		initializeBase(tree);
	}

	public void addItemListener(final IItemListener listener)
	{
		tree.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				listener.itemStateChanged(new SWTActionEvent(SWTTreeControl.this, null));
			}
		});
	}

	public void addItem(String description)
	{
		new TreeItem(tree, SWT.NONE).setText(description);
	}

	public int getSelectedIndex()
	{
		TreeItem[] selection = tree.getSelection();
		// Only the first selected item counts, and SWT.SINGLE allows at most one; nothing selected
		// gives -1.
		return selection.length == 0 ? -1 : tree.indexOf(selection[0]);
	}

	public void select(int index)
	{
		// Any negative index clears the selection; an index past the last item makes getItem
		// throw.
		if (index < 0)
			tree.deselectAll();
		else
			tree.setSelection(tree.getItem(index));
	}
}

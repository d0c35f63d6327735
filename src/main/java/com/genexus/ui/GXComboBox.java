/*
 * Keeps keys and descriptions in two parallel lists and mirrors the descriptions into an
 * item-collection control when there is one. The inherited value is the selected key. showValue
 * selects the index whose key matches it. getObject turns the selected index back into a key, and
 * falls back to the stored value when nothing is selected or the field is a detached copy. Numeric
 * keys compare by amount, so a value set as a Long still finds a BigDecimal key.
 */
package com.genexus.ui;

import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IItemCollection;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A field whose value is picked from a list: each item has a key (the value) and a description
 * (what is shown). Setting a value selects the item with that key.
 */
public class GXComboBox extends GXComponent
{
	/**
	 * Parallel with descriptions: index i in both lists belongs to the same item.
	 */
	protected Vector keys = new Vector();
	protected Vector descriptions = new Vector();

	/** The component must be an IItemCollection. */
	public GXComboBox(IComponent component)
	{
		super(component);
	}

	public void addItem(Object key, String description)
	{
		keys.addElement(key);
		descriptions.addElement(description);
		if (component == null)
			return;
		((IItemCollection) component).addItem(description);
		// Items may arrive after the value was set, so the matching item is selected as soon as it
		// is added.
		if (sameKey(key, value))
			showValue();
	}

	public int getItemCount()
	{
		return keys.size();
	}

	public String getDescription(int item)
	{
		return (String) descriptions.elementAt(item);
	}

	protected void showValue()
	{
		if (component == null)
			return;
		int index = -1;
		// The first matching key wins. With no match the index stays -1, and -1 is what select
		// receives.
		for (int i = 0; i < keys.size() && index < 0; i++)
			if (sameKey(keys.elementAt(i), value))
				index = i;
		((IItemCollection) component).select(index);
	}

	protected Object getObject()
	{
		int index = isDetached() ? -1 : ((IItemCollection) component).getSelectedIndex();
		// With keys 1, 2, 3 and the second item selected, the result is the key 2, not its
		// description.
		return index < 0 ? value : keys.elementAt(index);
	}

	/** Numbers match by value, whatever their type: 1, 1L and 1.00 are one key. */
	private static boolean sameKey(Object a, Object b)
	{
		// Compared with compareTo rather than equals, because BigDecimal equals also compares
		// scale and would treat 1.0 and 1.00 as different.
		if (a instanceof Number && b instanceof Number)
			return toDecimal(a).compareTo(toDecimal(b)) == 0;
		return a != null && a.equals(b);
	}

	public byte getByteValue(int item)
	{
		// Keys convert the same way as values in GXComponent: text that is no number gives 0, and
		// narrowing keeps the low bits, so a key of 300 gives 44 as a byte.
		return toNumber(keys.elementAt(item)).byteValue();
	}

	public short getShortValue(int item)
	{
		return toNumber(keys.elementAt(item)).shortValue();
	}

	public int getIntValue(int item)
	{
		return toNumber(keys.elementAt(item)).intValue();
	}

	public long getLongValue(int item)
	{
		return toNumber(keys.elementAt(item)).longValue();
	}

	public float getFloatValue(int item)
	{
		return toNumber(keys.elementAt(item)).floatValue();
	}

	public double getDoubleValue(int item)
	{
		return toNumber(keys.elementAt(item)).doubleValue();
	}

	public BigDecimal getDecimalValue(int item)
	{
		return toDecimal(keys.elementAt(item));
	}

	public Date getDateValue(int item)
	{
		return toDate(keys.elementAt(item));
	}

	public String getStringValue(int item)
	{
		return toText(keys.elementAt(item));
	}

	/** A list with no control: its items are kept but not shown. */
	public GXComboBox()
	{
		// With no control, addItem and showValue skip every call to it.
		this(null);
	}

	public void removeAllItems()
	{
		keys.removeAllElements();
		descriptions.removeAllElements();
	}

	public void removeItem(String key)
	{
		// Found by equals, so only a key stored as an equal String matches. The first match is
		// removed from both lists so they stay in step.
		int index = keys.indexOf(key);
		if (index != -1)
		{
			keys.removeElementAt(index);
			descriptions.removeElementAt(index);
		}
	}

	public Enumeration getKeys()
	{
		return keys.elements();
	}
}

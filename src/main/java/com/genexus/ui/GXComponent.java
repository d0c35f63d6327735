/*
 * Holds one field's value in whatever type it was last set with, and converts it on each read to
 * the type asked for. Every setter goes through setObject, which stores the value and calls
 * showValue. Every getter goes through getObject and the static helpers toNumber, toDecimal,
 * toDate and toText, which subclasses share. Subclasses override showValue to draw the value on
 * their control and getObject to read it back. copy produces a detached clone whose setters no
 * longer touch the control.
 */
package com.genexus.ui;

import com.genexus.GXutil;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IFocusListener;
import com.genexus.uifactory.ITextArea;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The value of a screen field and the control that shows it. The value keeps the type it was
 * set with (Long, Double, BigDecimal, Date or String); the getters convert it.
 */
public class GXComponent implements Cloneable
{
	protected IComponent component;
	/**
	 * Starts as empty text, so an untouched field reads as "" or as 0.
	 */
	protected Object value = "";
	/** A copy holds its value but does not show it. */
	private boolean detached = false;
	private String cursor = "";
	private String caption = "";

	public GXComponent(IComponent component)
	{
		this.component = component;
	}

	public IComponent getIComponent()
	{
		return component;
	}

	/** A copy of this field with its value, that does not show up on the screen. */
	public Object copy()
	{
		try
		{
			// Object.clone is shallow, so the copy shares this control object. It never draws on
			// it, because detached stops setObject from calling showValue.
			GXComponent c = (GXComponent) clone();
			// The copy takes the value as read now, e.g. what an edit control holds at this
			// moment, not just the last value set.
			c.value = getObject();
			c.detached = true;
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			// Not reachable, because this class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	protected boolean isDetached()
	{
		return detached;
	}

	/** Stores the value and, unless detached, shows it. */
	protected void setObject(Object v)
	{
		value = v;
		if (!detached)
			showValue();
	}

	/** The current value; subclasses read it back from their control. */
	protected Object getObject()
	{
		return value;
	}

	protected void showValue()
	{
	}

	public void setGXCursor(String cursor)
	{
		this.cursor = cursor;
	}

	public String getGXCursor()
	{
		return cursor;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public String getCaption()
	{
		return caption;
	}

	/** Shows the value again in its own format, so what was typed is tidied up. */
	public void onFocusLost()
	{
		// Reading and then writing back reformats the control; e.g. "007" typed into a
		// whole-number field is shown again as "7".
		setObject(getObject());
	}

	public void addActionListener(IActionListener listener)
	{
		// Only text areas take action listeners; for any other control this call does nothing.
		if (component instanceof ITextArea)
			((ITextArea) component).addActionListener(listener);
	}

	public void addFocusListener(IFocusListener listener)
	{
		component.addFocusListener(listener);
	}

	/** The value is set by GUIObject.Clear; a plain field has nothing more to reset. */
	public void Clear()
	{
	}

	public void setValue(long v)
	{
		// Whole numbers are kept as Long and reals as Double, so GXEdit later parses typed text
		// back into that same type.
		setObject(new Long(v));
	}

	public void setValue(double v)
	{
		setObject(new Double(v));
	}

	public void setValue(BigDecimal v)
	{
		setObject(v);
	}

	public void setValue(Date v)
	{
		setObject(v);
	}

	public void setValue(String v)
	{
		setObject(v);
	}

	public byte getByteValue()
	{
		return toNumber(getObject()).byteValue();
	}

	public short getShortValue()
	{
		return toNumber(getObject()).shortValue();
	}

	public int getIntValue()
	{
		return toNumber(getObject()).intValue();
	}

	public long getLongValue()
	{
		return toNumber(getObject()).longValue();
	}

	public float getFloatValue()
	{
		return toNumber(getObject()).floatValue();
	}

	public double getDoubleValue()
	{
		return toNumber(getObject()).doubleValue();
	}

	public BigDecimal getDecimalValue()
	{
		return toDecimal(getObject());
	}

	public Date getDateValue()
	{
		return toDate(getObject());
	}

	public String getStringValue()
	{
		return toText(getObject());
	}

	/** Text that is no number, and dates, count as 0. */
	static Number toNumber(Object o)
	{
		if (o instanceof Number)
			return (Number) o;
		// Anything else goes through toDecimal, so "12" gives 12, while "abc" or a Date gives 0.
		return toDecimal(o);
	}

	static BigDecimal toDecimal(Object o)
	{
		if (o instanceof BigDecimal)
			return (BigDecimal) o;
		// Float and Double go through their decimal text, so 0.1 becomes exactly 0.1 and not its
		// binary expansion.
		if (o instanceof Double || o instanceof Float)
			return new BigDecimal(o.toString());
		// Every other Number type is read as a long.
		if (o instanceof Number)
			return BigDecimal.valueOf(((Number) o).longValue());
		try
		{
			// Blanks around the text are allowed: " 12.5 " reads as 12.5.
			return new BigDecimal(o.toString().trim());
		}
		catch (RuntimeException e)
		{
			// Null and text that does not parse both count as 0; the exception from a null
			// toString is caught here too.
			return new BigDecimal(0);
		}
	}

	static SimpleDateFormat dateFormat()
	{
		// A new formatter is made on every call because SimpleDateFormat keeps mutable state.
		// Non-lenient parsing rejects a month of 13 instead of rolling it into the next year.
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
		f.setLenient(false);
		return f;
	}

	static Date toDate(Object o)
	{
		// Anything that is not a Date, numbers and text included, gives the empty date.
		return (o instanceof Date) ? (Date) o : GXutil.nullDate();
	}

	/** Numbers in plain digits, dates as MM/dd/yyyy, the empty date as "". */
	static String toText(Object o)
	{
		// toPlainString avoids exponent notation, so a value of 1E+3 shows as "1000".
		if (o instanceof BigDecimal)
			return ((BigDecimal) o).toPlainString();
		if (o instanceof Date)
			return GXutil.nullDate().equals(o) ? "" : dateFormat().format((Date) o);
		// Long, Double and String use their own toString; null gives "null".
		return String.valueOf(o);
	}
}

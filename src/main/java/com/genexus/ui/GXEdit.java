/*
 * Treats the control's text as the live value. showValue writes the formatted value into the text
 * control. getObject parses the typed text, using the type of the stored value as the target. When
 * the text does not parse, getObject returns the last stored value while isValid reports false,
 * which lets callers reject the input.
 */
package com.genexus.ui;

import com.genexus.GXutil;
import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.ITextArea;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

/**
 * A field typed into a text control. Its value is what the control shows, read back in the
 * type of the value last set; text that does not read as that type makes the field invalid.
 */
public class GXEdit extends GXComponent
{
	public GXEdit(IComponent component)
	{
		super(component);
	}

	protected void showValue()
	{
		((ITextArea) component).setText(toText(value));
	}

	public String getText()
	{
		return ((ITextArea) component).getText();
	}

	protected Object getObject()
	{
		// A detached copy returns its stored value and never reads the shared control.
		if (isDetached())
			return value;
		try
		{
			return parse(getText());
		}
		catch (Exception e)
		{
			return value;
		}
	}

	public boolean isValid()
	{
		try
		{
			parse(getText());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private Object parse(String text) throws ParseException
	{
		String t = text.trim();
		// Text values keep the untrimmed text, blanks included.
		if (value instanceof String)
			return text;
		if (value instanceof Date)
			return t.length() == 0 ? GXutil.nullDate() : dateFormat().parse(t);
		// Blank numeric text reads as 0, e.g. "" in a Double field gives 0.0.
		if (t.length() == 0)
			t = "0";
		if (value instanceof BigDecimal)
			return new BigDecimal(t);
		if (value instanceof Double)
			return Double.valueOf(t);
		// Long, and any type not handled above, parse as a whole number, so "1.5" fails here.
		return Long.valueOf(t);
	}
}

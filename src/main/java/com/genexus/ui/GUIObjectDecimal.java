/*
 * Wraps a GXComponent that holds a BigDecimal, with zero as its cleared and empty value. Both
 * constructors call setupCalculator, so a secondary click opens a Calculator when that preference
 * is on and the component is a password field.
 */
package com.genexus.ui;

import com.genexus.DecimalUtil;
import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IMouseEvent;

import java.math.BigDecimal;

public class GUIObjectDecimal extends GUIObject
{
	public GUIObjectDecimal(GXComponent c)
	{
        super(c);
        setupCalculator();
	}

	public GUIObject getNewInstance(GXComponent c)
	{
		return new GUIObjectDecimal(c);
	}

	public GUIObjectDecimal(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
                     int bg, int fg, IFont ft, boolean enabled, String Cursor)
	{
		super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
        setupCalculator();
	}

	public BigDecimal getValue()
	{
		return control.getDecimalValue();
	}

    public BigDecimal getItemValue(int item)
    {
    	if (control instanceof GXComboBox)
    	   return ((GXComboBox) control).getDecimalValue(item);
    	else
    	   return DecimalUtil.ZERO;
    }

    public boolean Empty()
    {
    	// compareTo ignores scale, so 0.00 counts as empty even though equals would treat it as
    	// different from 0.
    	return (this.getValue().compareTo(new BigDecimal(0.0)) == 0);
    }

	public void Clear()
	{
		control.setValue(new BigDecimal(0.0));
		control.Clear();
	}

	public void mousePressed(IMouseEvent e)
	{
		if (e.isPopupTrigger()) // Boton secundario
		{   
			e.consume();              
	   		// The current value is converted to double before it seeds the Calculator. The result
	   		// is then passed to setValue without any conversion.
	   		Calculator calc=new Calculator(this.getValue().doubleValue());
	   		if (!calc.isCancelled())
	   		{
	   			this.control.setValue(calc.getResult());
	   		}	   		
		}
	}

}

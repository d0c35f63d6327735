/*
 * Wraps a GXComponent that holds a double, with 0.0 as its cleared and empty value. Both
 * constructors call setupCalculator, so a secondary click on a password-field component opens a
 * Calculator seeded with the current value when the calculator preference is on.
 */
package com.genexus.ui;

import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IMouseEvent;

public class GUIObjectDouble extends GUIObject
{
	public GUIObjectDouble(GXComponent c)
	{
		super(c);
		setupCalculator();
	}

	public GUIObject getNewInstance(GXComponent c)
	{
		return new GUIObjectDouble(c);
	}

	public GUIObjectDouble(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
					     int bg, int fg, IFont ft, boolean enabled, String Cursor)
	{
		super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
		setupCalculator();
	}	

	public double getValue()
	{
		return control.getDoubleValue();
	}

    public double getItemValue(int item)
    {
    	if (control instanceof GXComboBox)
    	   return ((GXComboBox) control).getDoubleValue(item);
    	else
    	   return 0;
    }

    public boolean Empty()
    {
    	// Negative zero also compares equal to 0, so -0.0 counts as empty.
    	return (this.getValue() == 0);
    }

	public void Clear()
	{
		control.setValue(0.0);
		control.Clear();
	}

	public void mousePressed(IMouseEvent e)
	{
		if (e.isPopupTrigger()) // Boton secundario
		{   
			e.consume();              
	   		Calculator calc=new Calculator(this.getValue());
	   		if (!calc.isCancelled())
	   		{
	   			// A cancelled Calculator leaves the control unchanged.
	   			this.control.setValue(calc.getResult().doubleValue());
	   		}	   		
		}
	}

}

/*
 * Wraps a GXComponent that holds a float, read with getFloatValue, with zero as its cleared and
 * empty value. Both constructors call setupCalculator, so a secondary click opens a Calculator
 * only when the calculator preference is on and the component is a password field.
 */
package com.genexus.ui;

import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IMouseEvent;

public class GUIObjectFloat extends GUIObject
{
	public GUIObjectFloat(GXComponent c)
    {
        super(c);
        setupCalculator();
	}

	public GUIObjectFloat(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
                   int bg, int fg, IFont ft, boolean enabled,String Cursor)
    {
        super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
        setupCalculator();
    }

	public GUIObject getNewInstance(GXComponent c)
	{
		return new GUIObjectFloat(c);
	}

	public float getValue()
	{
 	    return control.getFloatValue();
	}

    public float getItemValue(int item)
    {
    	if (control instanceof GXComboBox)
    	   return ((GXComboBox) control).getFloatValue(item);
    	else
    	   return 0;
    }        

    public boolean Empty()
    {
    	return (this.getValue() == (float) 0);
    }

	public void Clear()
	{
		// The zero is passed as a double literal, and Empty reads it back through getFloatValue.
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
	   			// floatValue() rounds the Calculator result to float precision before it is
	   			// stored.
	   			this.control.setValue(calc.getResult().floatValue());
	   		}
		}
	}

}

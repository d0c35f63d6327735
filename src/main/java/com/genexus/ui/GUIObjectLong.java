/*
 * Wraps a GXComponent that holds a long, with zero as its cleared and empty value. Both
 * constructors call setupCalculator, so a secondary click opens a Calculator on the current value
 * when the calculator preference is on and the component is a password field.
 */
package com.genexus.ui;

import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IMouseEvent;

public class GUIObjectLong extends GUIObject
{
	public GUIObjectLong(GXComponent c)
	{
		super(c);
		setupCalculator();
	}

    public GUIObjectLong(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
                  int bg, int fg, IFont ft, boolean enabled, String Cursor)
    {
        super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
        setupCalculator();
    }

	public GUIObject getNewInstance(GXComponent c)
	{
		// The base clone() uses this to wrap a copied control in the same subclass. The
		// single-argument constructor then clears the copy and runs setupCalculator again.
		return new GUIObjectLong(c);
	}

	public long getValue()
	{
        return control.getLongValue();
	}

	public long getItemValue(int item)
	{
		if (control instanceof GXComboBox)
		   return ((GXComboBox) control).getLongValue(item);
		else
		   return 0;
	}

    public boolean Empty()
    {
        return (this.getValue() == 0);
    }

	public void Clear()
	{
		control.setValue(0L);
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
		   	// longValue() drops any fractional part of the result, so 7.9 is stored as 7.
		   	this.control.setValue(calc.getResult().longValue());
		   }
      }	                     
   }

}

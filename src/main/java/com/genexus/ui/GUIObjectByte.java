/*
 * Wraps a GXComponent that holds a byte, reading it with getByteValue and treating zero as both
 * the cleared and the empty value. Both constructors call setupCalculator after the base
 * constructor. A secondary click then opens a Calculator, but only when the calculator preference
 * is on and the component is a password field.
 */
package com.genexus.ui;

import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IMouseEvent;

public class GUIObjectByte extends GUIObject
{
	public GUIObjectByte(GXComponent c)
	{
		super(c);
		setupCalculator();
	}
	public GUIObject getNewInstance(GXComponent c)
	{
		return new GUIObjectByte(c);
	}

	public GUIObjectByte(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
				  int bg, int fg, IFont ft, boolean enabled,String Cursor)
	{
		super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
		setupCalculator();
	}

	public byte getValue() 
	{
		return control.getByteValue();
	}

    public byte getItemValue(int item)
    {
    	if (control instanceof GXComboBox)
    	   return ((GXComboBox) control).getByteValue(item);
    	else
    	   return (byte) 0;
    }        

    public boolean Empty()
    {
    	return (control.getByteValue() == (byte) 0);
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
	   			// byteValue() keeps only the low eight bits of the result, so a result of 300 is
	   			// stored as 44.
	   			this.control.setValue(calc.getResult().byteValue());
	   		}
	   		
		}
	}
	
}

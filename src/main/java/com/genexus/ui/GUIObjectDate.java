/*
 * Wraps a GXComponent that holds a date, using GXutil.nullDate() as the cleared and empty value
 * and reporting the client message keyed invaliddate when the date is invalid. Both constructors
 * call setupCalendar, which registers this object as mouse listener only when the calendar
 * preference is on and the component is a password field. A secondary click then opens wcalendar
 * on the current date.
 */
package com.genexus.ui;

import com.genexus.Application;
import com.genexus.GXutil;
import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IMouseEvent;
import com.genexus.uifactory.IMouseListener;

import java.util.Date;

public class GUIObjectDate extends GUIObject implements IMouseListener
{
	public GUIObjectDate(GXComponent c)
	{
		super(c);
		setupCalendar();
	}

	public GUIObject getNewInstance(GXComponent c)
	{
		return new GUIObjectDate(c);
	}

	public GUIObjectDate(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
					  int bg, int fg, IFont ft, boolean enabled, String Cursor)
	{
		super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
		setupCalendar();
	}

	public Date getValue()
	{
		return control.getDateValue();
    }

    public Date getItemValue(int item)
    {
    	if (control instanceof GXComboBox)
    	   return ((GXComboBox) control).getDateValue(item);
    	else
    	   return GXutil.nullDate();
    }

    public boolean Empty ()
	{
		 	return control.getDateValue().equals(GXutil.nullDate());
	}

	public void Clear()
	{
		control.setValue(GXutil.nullDate());
		control.Clear();
	}
	
	public String getInvalidMessage() 
	{
		return Application.getClientMessages().getMessage("invaliddate");
	}	

   public void mousePressed(IMouseEvent e) 
   {  
	  	if (e.isPopupTrigger()) // Boton secundario
	  	{   
	      	// A one-element array lets wcalendar hand the chosen date back through its argument.
	      	// Result[0] is written to the control after the call in every case.
	      	Date[] Result={this.getValue()};
	      	int Handle;
	      	try
      		{
      			Handle= GXWorkpanel.lastCaller().getHandle();
      		}
      		catch(Exception ex)
      		{
      			// If no caller handle can be obtained, the event is left unconsumed and no
      			// calendar opens.
      			return;
      		}	      	
	      		
	      	e.consume();
	      	new wcalendar(Handle).execute(Result);
			this.control.setValue(Result[0]);
  		}
   }
   
	
}

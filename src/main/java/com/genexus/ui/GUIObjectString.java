package com.genexus.ui;

import com.genexus.uifactory.IFont;

/**
 * GUIObject holding a String. It sets up no calendar or calculator and keeps the empty mouse
 * handlers.
 */
public class GUIObjectString extends GUIObject
{
  	/**
   	* Construye el objeto de este tipo
   	* 
   	* @param c Objeto o descendiente de GXComponent
    */
	public GUIObjectString(GXComponent c)
	{
		super(c);
	}

  	/**
   	* Construye el objeto de este tipo con todos los parámetros de configuración.
   	*
   	* @param c			Control a asociar al GUIObject
   	* @param p			Panel en el que se encuentra el control
   	* @param Left 		Posición horizontal con respecto al panel
   	* @param Top 	  	Posición vertical con respecto al panel
   	* @param Width		Ancho
   	* @param Height  	Alto
   	* @param bg          Color de background
   	* @param fg          Color de foreground
   	* @param ft    		Font
   	* @param Cursor 		Cursor del control
   	*/
	public GUIObjectString(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height,
				  int bg, int fg, IFont ft, boolean enabled, String Cursor)
	{
		super(c, p, Left, Top, Width, Height, bg, fg, ft, enabled, Cursor);
	}

	public GUIObject getNewInstance(GXComponent c)
	{
		return new GUIObjectString(c);
	}

	public String getValue()
	{
		return control.getStringValue();
    }

    /**
     * Controls other than combo boxes yield "".
     */
    public String getItemValue(int item)
    {
    	if (control instanceof GXComboBox)
    	   return ((GXComboBox) control).getStringValue(item);
    	else
    	   return "";
    }        

    /**
     * Only the exact empty string counts as empty, so a value of blanks is not empty.
     */
    public boolean Empty()
    {
        return (this.getValue().equals(""));
    }

	public void Clear()
	{
		// The empty string is the cleared state that Empty tests for.
		control.setValue("");
		control.Clear();
	}
}

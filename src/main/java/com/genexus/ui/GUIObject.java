package com.genexus.ui;

import com.genexus.Application;
import com.genexus.platform.NativeFunctions;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.ICheckbox;
import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IFillParent;
import com.genexus.uifactory.IFocusListener;
import com.genexus.uifactory.IFont;
import com.genexus.uifactory.IGXButton;
import com.genexus.uifactory.IGXRadioButton;
import com.genexus.uifactory.IGetPanel;
import com.genexus.uifactory.IItemCollection;
import com.genexus.uifactory.IItemEvent;
import com.genexus.uifactory.IItemListener;
import com.genexus.uifactory.IKeyListener;
import com.genexus.uifactory.IMouseEvent;
import com.genexus.uifactory.IMouseListener;
import com.genexus.uifactory.IPasswordField;
import com.genexus.uifactory.ITextArea;
import com.genexus.uifactory.ITextChangedListener;
import com.genexus.uifactory.ITooltipable;
import com.genexus.uifactory.UIFactory;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;

/**
 * Wraps one GXComponent and its IComponent behind a single API. Subclasses fix the value type and
 * supply Clear and getNewInstance.
 */
public abstract class GUIObject implements IFocusableControl, Cloneable, IGetPanel, IMouseListener
{
	/**
	 * Last colors set through setIBackground and setIForeground. The conditional setters restore
	 * these when their condition is false.
	 */
	private int lastBackground=      UIFactory.getColor(255,255,255);
	private int lastForeground=      UIFactory.getColor(0,0,0);
	     
	private String p_Tag= "";
	private String cursor = "";
	
	protected GXComponent control;
	protected IComponent component;

	private GXPanel panel;

	/** Clear the value of the GUIObject.
	 */
	abstract public void Clear();

	/** Get a new instance of the GUIObject
	 * @param c The GXComponent which will hold the GUIObject
	 * @return A new instance of the GUIObject
	 */	
	abstract public GUIObject getNewInstance(GXComponent c);

	/** Make a copy of the GXObject.
	 * The copied object does not show up on the screen.
	 * @return A copy of this object.
	 */	
	public Object clone()
	{
		// Goes through the one-argument constructor, so the copy gets no panel, is not added to
		// one and gets no window key listeners.
		GUIObject c = getNewInstance((GXComponent) this.control.copy() );
		
		// Copies the colors currently shown, so a conditional color in effect is carried over. The
		// last-set colors start at their defaults.
		c.setIForeground(component.getIForeground());
		c.setIBackground(component.getIBackground());
		c.getGXComponent().setGXCursor(this.getGXCursor());
		return c;
	}
	/**
	 * Calls the abstract Clear before the subclass constructor body and field initializers run.
	 * Clear must therefore use only control, never subclass fields.
	 */
	public GUIObject(GXComponent c)	
	{
		control	= c;
		component = c.getIComponent();
		Clear();
	}

	/** Add a GUIObject to a GXPanel, set it position and add it to the panel.
	 * Set all default properties like background color, foreground color and font.
	 * @param c The GXComponent which holds the GUIObject.
	 * @param p The panel where the GUIObject will appear.
	 * @param Left Position of the GUIObject from the left of the panel.
	 * @param Top Position of the GUIObject from the top of the panel.
	 * @param Width Width of the GUIObject.
	 * @param Height Height of the GUIObject.
	 * @param bg Default background color of the GUIObject.
	 * @param fg Default foreground color of the GUIObject.
	 */	
	public GUIObject(GXComponent c, GXPanel p, int Left, int Top, int Width, int Height, 
					int bg, int fg, IFont ft, boolean enabled, String Cursor)
		{
			control		= c;
			panel = p;
			
         
			component	= control.getIComponent();

			// With a null panel the component is neither placed nor given the window's key
			// listeners.
			if (p != null)
			{
				// No agreaga un radio button al panel, porque esto hace q al hacer el reader, salga todo agrupado todos.
				if	(!(c instanceof IGXRadioButton))
					p.add(component, Left, Top, Width, Height);

				// Agrega la lista de KeyListeners de la ventana donde se ubica:
				for (Enumeration keyListeners= p.getKeyListeners(); keyListeners.hasMoreElements(); )
				{
					// Only listeners registered on the panel at construction time are copied. Ones
					// added to the panel later do not reach this component.
					component.addKeyListener((IKeyListener) keyListeners.nextElement());
				}
			}
			// Integer.MAX_VALUE means leave the component's own foreground. lastForeground then
			// keeps its initial value.
			if (fg != Integer.MAX_VALUE)	setIForeground(fg);
			
			if	(ft != null) 			
                component.setIFont(ft);
						
			// Comes after setIFont, so the font is applied before its peer is disposed.
			if	(ft != null)
				ft.disposePeer();
			// Always called, because setIBackground itself handles the Integer.MAX_VALUE "inherit
			// parent" case.
			setIBackground(bg);
					
			// Si es net runtime 1.4.X, poner FocusTraversable(true) en los componentes.
			if (NativeFunctions.is14orGreater())
				component.setFocusTraversable(true);
			else
				component.setFocusTraversable(!UIFactory.isManagingFocus);
         
			component.setEnabled(enabled);
			c.setGXCursor(Cursor);
			// Runs last, after enabled state and cursor are set.
			Clear();
	}
	
	/**
	 * Needs a panel, from the full constructor or from setPanel.
	 */
	public void setContainerVisible()
	{
		panel.getIPanel().setVisible(true);
	}

	public IFocusableControl getFocusableControl()
	{
		return component;
	}
		   
	public boolean isFocusTraversable()
	{
		return component.isFocusTraversable();
	}
		   
	/**
	 * On 1.4 or later the argument is ignored and the component is always focus traversable.
	 */
	public void setFocusTraversable(boolean b)
	{
		// Si es net runtime 1.4.X, poner FocusTraversable(true) en los componentes.
		if (NativeFunctions.is14orGreater())
			component.setFocusTraversable(true);
		else
			component.setFocusTraversable(b);
	}
	
	public void setPanel(GXPanel panel)
	{
		this.panel = panel;
	}

	public GXPanel getPanel()
	{
		return panel;
	}

	public void onFocusLost()
	{
		control.onFocusLost();
	}

	/** Get the UI component.
	 * This could give access to almost everything in the UI component.
	 * (Especially for GXSubfile)
	 * Be carefull.
	 */	
	public Object getUIPeer()
	{
		return component.getUIPeer();
	}
	

	public void addActionListener(IActionListener listener)
	{
		control.addActionListener(listener);
	}
	

	public void addFocusListener(IFocusListener listener)
	{
		control.addFocusListener(listener);
	}
	
   
   public void addMouseListener(IMouseListener listener)
   {
		control.getIComponent().addMouseListener(listener);      
   }	
   
	public int getIForeground()
	{
		return component.getIForeground(); 
	}

	public int getIBackground()
	{
		return component.getIBackground(); 
	}
	 
	/**
	 * Integer.MAX_VALUE means fill the parent and take its background. lastBackground stores
	 * Integer.MAX_VALUE itself, so a later revert inherits the parent's color again.
	 */
	public void setIBackground(int background)
	{
		if	(background == Integer.MAX_VALUE)
		{
			if (component instanceof IFillParent)
				((IFillParent)component).setFillParent(true);
			
			component.setIBackground(component.getParentIBackground());
		}
		else
			component.setIBackground(background);
			
		lastBackground = background;
	}
	
	public void setIForeground(int foreground)
	{
		lastForeground=	foreground;
		component.setIForeground(foreground);
	}
	
	public int getLastBackground()
	{
		return lastBackground;
	}

	public int getLastForeground()
	{
		return lastForeground;
	}

	/**
	 * Does not touch lastBackground, so a later setICondBackground(false, x) goes back to the last
	 * color set with setIBackground.
	 */
	public void setICondBackground(int aValue)
	{
		component.setIBackground(aValue);
	}

	public void setICondForeground(int aValue)
	{
		component.setIForeground(aValue);
	}

	/**
	 * When cond is false, re-applies the last unconditional background through setIBackground,
	 * including the Integer.MAX_VALUE parent case.
	 */
	public void setICondBackground(boolean cond, int aValue)
	{
		if	(cond)
			component.setIBackground(aValue);
		else
			setIBackground(lastBackground);
	}

	public void setICondForeground(boolean cond, int aValue)
	{
		if (cond)
			component.setIForeground(aValue);
		else
			setIForeground(lastForeground);
	}
	
	public void setIFont(IFont font)
	{
		component.setIFont(font);
	}
   	

	public boolean isEventSource(Object o)
	{
		return component.isEventSource(o);
	}


	public String getGXCursor() 
	{
		return this.control.getGXCursor();
	}
	

	public IComponent getIComponent()
	{
		return component;
	}

	public GXComponent getGXComponent()
	{
		return control;
	}

	public void requestFocus()
	{
		component.requestFocus();
	}	

	public void addFocusListener(Object l)
	{
		component.addFocusListener((IFocusListener) l);
	}
	
	/**
	 * Agrega un ItemListener al objeto, si es un ICheckBox o un IItemCollection
	 * @param listener	ItemListener para agregar al objeto.
	 */
	public void addItemListener(IItemListener listener)
	{
		if	(component instanceof ICheckbox)
		{
			((ICheckbox) component).addItemListener(listener);
		}
		else if	(component instanceof IItemCollection)
		{
			((IItemCollection) component).addItemListener(listener);
		}
	}

	public void setEnabled(boolean enabled)
	{ 
		component.setEnabled(enabled);
	}


	/**
	 * Only 1 enables. Any other value, such as 2 or -1, disables.
	 */
	public void setEnabled(int enabled)
	{
		component.setEnabled(enabled == 1);
	}

	public byte getEnabled()
	{ 
		return component.isEnabled() ? (byte) 1 : (byte) 0;
	}

	public boolean isEnabled()
	{ 
		return component.isEnabled();
	}
	
	public void setValue(long aValue)
	{
		control.setValue(aValue);
	}
	public void setValue(BigDecimal aValue)
	{
		control.setValue(aValue);
	}
	public void setValue(double aValue)
	{
		control.setValue(aValue);
	}
	public void setValue(Date aValue)
	{
		control.setValue(aValue);
	}
	public void setValue(String aValue)
	{
		control.setValue(aValue);
	}
	/**
	 * Position and size are kept by the panel, so these need a panel.
	 */
	public void setHeight(int aValue)
	{
		panel.setComponentHeight(component, aValue);
	}
	public int getHeight()
	{
		return panel.getComponentHeight(component);
	}
	public void setLeft(int aValue)
	{
		panel.setComponentLeft(component, aValue);
	}
	public int getLeft()
	{
		return panel.getComponentLeft(component);
	}
	public void setTop(int aValue)
	{
		panel.setComponentTop(component, aValue);
	}
	public int getTop()
	{
		return panel.getComponentTop(component);
	}
	public void setWidth(int aValue)
	{
		panel.setComponentWidth(component, aValue);
	}
	public int getWidth()
	{
		return panel.getComponentWidth(component);
	}
	public void setFontBold(int aValue)
	{
		UIFactory.setFontBold(component, aValue);
	}
	public byte getFontBold()
	{
		return component.getIFont().getGXBold();
	}
	public void setFontItalic(int aValue)
	{
		UIFactory.setFontItalic(component, aValue);
	}
	public byte getFontItalic()
	{
		return component.getIFont().getGXItalic();
	}
	public void setFontName(String aValue)
	{
		UIFactory.setFontName(component, aValue);
	}
	public String getFontName()
	{
		return component.getIFont().getName();
	}
	/**
	 * Sizes of zero or less are reported on stderr and leave the font unchanged.
	 */
	public void setFontSize(int aValue)
	{
		if (aValue <= 0)
		{
			System.err.println("Can't set font size to "+aValue);
		}
		else
			UIFactory.setFontSize(component, aValue);
	}
	public byte getFontSize()
	{
		return (byte) component.getIFont().getGXSize();
	}
	public void setFontUnderline(int aValue)
	{
		UIFactory.setFontUnderline(component, aValue);
	}
	public byte getFontUnderline()
	{
		return component.getIFont().getGXUnderline();
	}
	public void setFontStrikethru(int aValue)
	{
		UIFactory.setFontStrikethru(component, aValue);
	}
	public byte getFontStrikethru()
	{
		return component.getIFont().getGXStrikethru();
	}


	public void setCaption(String s)
	{
		control.setCaption(s);
	}

	public String getCaption()
	{
		return control.getCaption();
	}

	
	public void setFocus()
	{
		component.requestFocus();
	}
	
	public void repaint()
	{
		component.repaint();
	}
	
	public void refresh()
	{
		component.repaint();		
	}

	public byte getVisible()
	{
		return component.isVisible() ? (byte) 1 : (byte) 0;
	}

	/**
	 * Any nonzero value shows the component. The prompt button, if set, gets the same value.
	 */
	public void setVisible(int b)
	{
		component.setVisible(b != 0);
      if	(prompt != null)
	      prompt.setGXVisible(b);
	}

	public boolean isVisible()
	{
		return component.isVisible();
	}
	
	public void setTag(String tag)
	{
		p_Tag= tag;
	}

	public String getTag()
	{
		return p_Tag;
	}

	public void setTooltip(String tip)
	{
		if (component instanceof ITooltipable)
			((ITooltipable) component).setTooltip(tip);
	}

	public String getTooltip()
	{
		if (component instanceof ITooltipable)
			return ((ITooltipable) component).getTooltip();
		else
			return "";
	}

	/**
	 * Controls without IGUIObjectDescription return "" and ignore setDescription.
	 */
	public String getDescription()
	{
		if (control instanceof IGUIObjectDescription)
			return ((IGUIObjectDescription) control).getDescription();
		else
			return "";
	}

	public void setDescription(String description)
	{
		if (control instanceof IGUIObjectDescription)
			((IGUIObjectDescription) control).setDescription(description);
	}
	
	/**
	 * Only GXEdit controls can report an invalid state.
	 */
	public boolean isValid()
	{
		if (control instanceof GXEdit)
			return ((GXEdit) control).isValid();
		else
			return true;
	}

	 /**
	   * Returns the default message when the control is on an invalid state
	   */
	public String getInvalidMessage()
	{
		return "";
	}
	
	private IGXButton prompt= null;
	public void setPrompt(IGXButton button)
	{
		prompt= button;
	}	

	/**
	 * Acts only when the client preference is on and the component is an IPasswordField. Its
	 * context menu is cancelled, and this object becomes its mouse listener so a subclass
	 * mousePressed handles the press.
	 */
	public void setupCalendar()
	{
		if (Application.getClientPreferences().getUSE_CALENDAR())
			if (control.getIComponent() instanceof IPasswordField)
			{
				((IPasswordField) control.getIComponent()).cancelContextMenu();
				addMouseListener(this);
			}
	}
	public void setupCalculator()
	{
		if (Application.getClientPreferences().getUSE_CALCULATOR())
			if (control.getIComponent() instanceof IPasswordField)
			{
				((IPasswordField) control.getIComponent()).cancelContextMenu();
				addMouseListener(this);
			}	
	}
	
	/**
	 * No-op handlers. Value subclasses override mousePressed.
	 */
	public void mousePressed(IMouseEvent e)
	{}
	public void mouseClicked(IMouseEvent e)
	{}
	public void mouseReleased(IMouseEvent e)
	{}
	public void mouseEntered(IMouseEvent e)
	{}
	public void mouseExited(IMouseEvent e)
	{}

	/**
	 * Each call adds another listener, so calling twice refreshes the subfile twice per change.
	 * Component types other than these three get no listener.
	 */
	public void refreshOnChange(final GXSubfile subfile)
	{
		subfile.getFlow();
		
		if 	(component instanceof ICheckbox || component instanceof IItemCollection)
		{				
			IItemListener itemListener = new IItemListener()
			{
				public void itemStateChanged(IItemEvent itemEvent)
				{
					subfile.refreshWhileVariablesChange();
			   }
		   };
	
			if	(component instanceof ICheckbox)
			{
				((ICheckbox) component).addItemListener(itemListener);
			}
			else if	(component instanceof IItemCollection)
			{
				((IItemCollection) component).addItemListener(itemListener);
			}
		}
		
		if 	(component instanceof ITextArea)
		{
			ITextChangedListener textListener = new ITextChangedListener()
			{
				public void onTextChanged(Object source)
				{
					subfile.refreshWhileVariablesChange();
			   }
		   };
	
			((ITextArea) component).addTextChangedListener(textListener);
		}
	}
	
}

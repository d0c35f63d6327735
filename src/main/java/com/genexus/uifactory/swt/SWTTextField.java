package com.genexus.uifactory.swt;

import com.genexus.ui.GXPanel;
import com.genexus.uifactory.IActionListener;
import com.genexus.uifactory.IGXKeyListener;
import com.genexus.uifactory.IGraphics;
import com.genexus.uifactory.IKeyEvent;
import com.genexus.uifactory.IKeyListener;
import com.genexus.uifactory.IPasswordField;
import com.genexus.uifactory.ITextArea;
import com.genexus.uifactory.ITextChangedListener;
import com.genexus.uifactory.UIFactory;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

public class SWTTextField extends SWTComponentBase implements ITextArea, IPasswordField, ModifyListener, MouseListener,
		IKeyListener, VerifyListener, FocusListener {

	private boolean opaque = true;
	private String text;
	protected Text control;
	private int maxLength;
	private int SWTStyle;
	private int borderStyle;
	private int alignment;
	private int selectionStart = -1;
	private int selectionEnd = -1;
	private boolean enabled = true;
	Vector actionList = new Vector();
	private Vector onTextChangedListeners = new Vector();
	public boolean inSetText = false;
	private SWTGXKeyListener GXKeyListener;
	protected boolean acceptKeyPress = true;
	private boolean setUpperCase = false;
	private int width;
	private int isPassword = 0;
	
	protected SWTTextField(GXPanel panel, int x, int y, int w, int h, int col, int align, int style) {
		super(panel, x, y, w, h);
		
		SWTStyle = style;
		
		borderStyle = align & 0x03;
		alignment = align & 0x03;
		// Values other than 0..2 are passed through as style bits
		int borderStyleBits = align;
		switch (align){
			case 0: borderStyleBits = SWT.NONE; break;
			case 1: 
			case 2: borderStyleBits = SWT.BORDER; break;
		}

		int alignmentBits = (alignment == 1) ? SWT.RIGHT : (alignment == 2) ? SWT.CENTER : SWT.LEFT;
		control = new Text((Composite) panel.getIPanel().getUIPeer(), style | borderStyleBits | alignmentBits);

		super.initializeBase(control);
		
		super.getKeyListener().addListenerFromTop(this);
		control.addModifyListener(this);
		control.addVerifyListener(this);
		control.addFocusListener(this);
		
		maxLength = col;
		
		if( maxLength == 1 && borderStyleBits != SWT.NONE )
		{
			panel.setShape( this, x, y, w + 20, h);
		}
	}

	public SWTTextField(GXPanel panel, int x, int y, int w, int h, int col, int align) {
		this(panel, x, y, w, h, col, align, SWT.SINGLE);
	}

	protected void recreatePeer() {
		int newStyle = SWTStyle;
		
		switch(borderStyle){
			case 0: newStyle |= SWT.NONE; break;
			case 1: 
			case 2: newStyle |= SWT.BORDER; break;
		}
		switch (alignment){
			case 0: newStyle |= SWT.LEFT; break;
			case 1: newStyle |= SWT.RIGHT; break;
			case 2: newStyle |= SWT.CENTER; break;
		}

		// reCreate control begin
		Text prevControl = control;
		prevControl.getParent().setRedraw(false);
		
		control = new Text((Composite) super.panel.getIPanel().getUIPeer(), SWTStyle | newStyle);
		control.setTextLimit(prevControl.getTextLimit());
		control.setText(prevControl.getText());
		control.setBackground(prevControl.getBackground());
		control.setForeground(prevControl.getForeground());
		control.setBounds(prevControl.getBounds());
		if( isPassword != 0 )
		{
			control.setEchoChar(prevControl.getEchoChar());
		}
		control.setEditable(prevControl.getEditable());
		control.setSelection(prevControl.getSelection());
		control.setFont(prevControl.getFont());
		
		super.reinitializeBase(control);
		
		prevControl.removeDisposeListener(this);
		control.addModifyListener(this);
		control.addVerifyListener(this); 
		control.addFocusListener(this);
		if (actionList.size() > 0)
			control.addMouseListener(this);
		prevControl.removeModifyListener(this);
		prevControl.removeVerifyListener(this); 
		prevControl.removeFocusListener(this);
		getGXKeyListener().setUIPeer(control);
		getKeyListener().setUIPeer(control);
		
		prevControl.dispose();
		
		control.getParent().setRedraw(true);
		
		// reCreate control end
		if (!enabled){
			cancelContextMenu();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		if (control.getMenu() != null){
			control.getMenu().dispose();
		}
		text = control.getText();
		onTextChangedListeners.removeAllElements();
		super.widgetDisposed(e);
	}

	public String getText() {
		if (text != null) {
			return text;
		}
		try {
			return control.getText();
		} catch (Exception e) {
			return text;
		}
	}

	public void setText(String value) {
		if (!control.isDisposed()) {
			inSetText = true;
			control.setText(value);
			invalidate();
			inSetText = false;
		} else {
			text = value;
		}
	}

	public void setGXWidth(int width) {
		// Don't change anything
	}

	public void parentUpdate() {
		try {
			control.redraw();
		} catch (Exception e) {
		}
	}

	public void setBorderType(int border) {
		if (borderStyle != border) {
			borderStyle = border;
			recreatePeer();
		}
	}

	public void setEchoChar(char echo) {
		control.setEchoChar(echo);
	}

	public void setScrollbars(int mode, int thumbInsetH, int thumbInsetV, int segment) {
	}

	public int getWidthInChars() {
		System.err.println("@SWT:SWTTextField.getWidthInChars()");
		return maxLength;
	}

	public void selectAllLeft() {
		control.selectAll();
		doSelection();
	}

	public void selectAll() {
		control.selectAll();
		doSelection();
	}

	public void deselectAll() {
		control.setSelection(0, 0);
		doSelection();
	}

	private void doSelection() {
		if (selectionStart != -1 && selectionEnd != -1)
			control.setSelection(selectionStart, selectionEnd);
		selectionStart = -1;
		selectionEnd = -1;
	}

	public void setSelectionStart(int sel) {
		selectionStart = sel;
		doSelection();
	}

	public void setSelectionEnd(int sel) {
		selectionEnd = sel;
		doSelection();
	}

	public int getSelectionStart() {
		return control.getSelection().x;
	}

	public int getSelectionEnd() {
		return control.getSelection().y;
	}

	public String getSelectedText() {
		return control.getSelectionText();
	}

	public Object getUIPeer() {
		return control;
	}

	public boolean isFocusOwner() {
		return control.isFocusControl();
	}

	public void setEnabled(boolean value) {
		enabled = value;
		if (!UIFactory.getClientPreferences().getFC_READONLY()) {
			control.setEnabled(value);
		} else if (control.isFocusControl() && !value) {
			// Move the focus to the control after this one in the parent's tab order, or to the
			// parent when this is the only one
			Control[] tabList = control.getParent().getTabList();
			int next = Arrays.asList(tabList).indexOf(control) + 1;
			(tabList.length > 1 ? tabList[next % tabList.length] : control.getParent()).forceFocus();
		}
		control.setEditable(value);
		if (!value)
			cancelContextMenu();
	}

	public void setVisible(boolean value) {
		if (!control.isDisposed()) {
			if (value) {
				if( !enabled ) {
					control.setForeground(SWTColors.GRAY);
				}
			}
			super.setVisible(value);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getCaretPosition() {
		return control.getCaretPosition();
	}

	public void setCaretPosition(int pos) {
		control.setSelection(pos, pos);
	}

	public void setColumns(int cols) {
		control.setTextLimit(cols);
	}

	public void removeActionListener(IActionListener actionListener) {
		actionList.removeElement(actionListener);
	}

	public void addActionListener(IActionListener actionListener) {
		actionList.addElement(actionListener);
		if (actionList.size() == 1)
			control.addMouseListener(this);
	}

	// ---- MouseListener
	public void mouseDoubleClick(MouseEvent e) {
		Enumeration en = actionList.elements();
		while (en.hasMoreElements()) {
			((IActionListener) en.nextElement()).actionPerformed(new SWTActionEvent(this, null));
		}
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}

	// ---- ITextChangedListener
	public void modifyText(ModifyEvent event) {
		if (inSetText) {
			return;
		}
		Enumeration en = onTextChangedListeners.elements();
		while (en.hasMoreElements()) {
			((ITextChangedListener) en.nextElement()).onTextChanged(event.getSource());
		}
	}

	public void addTextChangedListener(ITextChangedListener onTextChangedListener) {
		onTextChangedListeners.addElement(onTextChangedListener);
	}

	public void removeTextChangedListener(ITextChangedListener onTextChangedListener) {
		onTextChangedListeners.removeElement(onTextChangedListener);
	}

	// ---- IKeyListener
	private SWTGXKeyListener getGXKeyListener() {
		if (GXKeyListener == null) {
			GXKeyListener = new SWTGXKeyListener(this);
		}
		return GXKeyListener;
	}

	public void removeGXKeyListener(IGXKeyListener gxkeyListener) {
		getGXKeyListener().removeListener(gxkeyListener);
	}

	public void addGXKeyListener(IGXKeyListener gxkeyListener) {
		getGXKeyListener().addListener(gxkeyListener);
	}

	public void setAlignment(int align) {
		if ( alignment != align) {
			alignment = align;
			recreatePeer();
		}
	}

	public void drawValue(IGraphics g, int x, int y, int w, int h) {
		GC gc = (GC) g.getUIPeer();
		gc.fillRectangle(x, y, w, h);
		gc.setForeground(this.isEnabled() ? control.getForeground() : SWTColors.GRAY);
		gc.setFont(control.getFont());
		int posX = 0;

		if (alignment == 1) {
			// Minus 3 to respect the border of the control
			posX = w - gc.stringExtent(getText()).x - 3;
		} else if (alignment == 2) {
			posX = (w - gc.stringExtent(getText()).x) / 2;
		}

		gc.drawString(getText(), x + posX, y);
	}

	// ---- From IEditable
	public void toUpperCase(IKeyEvent e) {
		if (Character.isLowerCase(e.getKeyChar())) {
			setUpperCase = true;
		}
	}

	public int getTopMargin() {
		return 0;
	}

	public int getBottomMargin() {
		return 0;
	}

	public int getLeftMargin() {
		return 0;
	}

	public void setColWidth(int taWidth) {
		width = taWidth;
	}

	public void doCut() {
		control.cut();
	}

	public void doCopy() {
		control.copy();
	}

	public void doPaste() {
		control.paste();
	}

	public void doSelectAll() {
		control.selectAll();
	}

	public void doDelete() {
		control.setText("");
	}

	public void setIsPassword(int value) {
		isPassword = value;
		if (isPassword != 0) {
			setEchoChar('*');
		} else {
			setEchoChar('\u0000');		
		}
	}
	
	public byte getIsPassword() {
		return (byte) isPassword;
	}

	public void cancelContextMenu() {
		if (control.getMenu() == null)
			control.setMenu(new Menu(control));
	}

	public void keyTyped(IKeyEvent e) {
		acceptKeyPress = !e.isConsumed();
	}

	public void keyPressed(IKeyEvent e) {
		acceptKeyPress = !e.isConsumed();
	}

	public void keyReleased(IKeyEvent e) {
		acceptKeyPress = !e.isConsumed();
	}

	public void verifyText(VerifyEvent e) {
		if (inSetText) {
			return;
		}
		e.doit = acceptKeyPress;
		if (acceptKeyPress && setUpperCase) {
			setUpperCase = false;
			if (e.text.length() == 1)
				e.text = "" + Character.toUpperCase(e.text.charAt(0));
		}
		acceptKeyPress = true;		
	}

	public void focusGained(FocusEvent focusEvent) {
		if (!enabled) {
			try {
				// Do not select text, just focus another control
				this.deselectAll();
				control.getParent().forceFocus();
			} catch (Exception e) {
			}
		}
	}

	public void focusLost(FocusEvent focusEvent) {
	}

	public void setIMEMode(int onFocus) {
		// Not implemented
	}
}

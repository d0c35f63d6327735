/*
 * Runs a modal four-function calculator on the shared SWT display and blocks in its own event loop
 * until the window is disposed. Button presses arrive in handleEvent. Digits edit the typed entry.
 * An operator, equals or OK calls apply, which folds the entry into the accumulator using the
 * pending operator. Arithmetic is done in BigDecimal, so decimal input such as 0.1 stays exact.
 */
package com.genexus.ui;

import com.genexus.uifactory.swt.SWTUIFactory;

import java.math.BigDecimal;
import java.math.MathContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A calculator dialog started from a value. The constructor returns when it is closed: OK
 * gives the shown result (a pending operation is carried out first), Cancel or closing the
 * window cancels.
 */
public class Calculator implements Listener
{
	/**
	 * Laid out four per row. The last key, Cancel, spans two columns so the final row (C, OK,
	 * Cancel) fills all four.
	 */
	private static final String[] KEYS = {"7", "8", "9", "/", "4", "5", "6", "*", "1", "2", "3", "-",
		"0", ".", "=", "+", "C", "OK", "Cancel"};
	private Shell shell;
	private Text display;
	private BigDecimal accumulator;
	/**
	 * The digits being typed, or the value shown after an operator; apply parses this text.
	 */
	private String entry;
	private String pending = null;
	/**
	 * True right after an operator, equals or clear, so the next digit starts a new entry instead
	 * of being appended.
	 */
	private boolean startNew = true;
	/**
	 * Only OK sets this to false, so closing the window from its title bar also counts as cancel.
	 */
	private boolean cancelled = true;
	private BigDecimal result;

	public Calculator(double value)
	{
		Display d = SWTUIFactory.getDisplay();
		// Built from the double's shortest decimal text, so 0.1 stays 0.1 instead of its long
		// binary expansion.
		accumulator = new BigDecimal(Double.toString(value));
		entry = plain(accumulator);
		// The starting value stays the result when the dialog is cancelled.
		result = accumulator;
		Shell parent = d.getActiveShell();
		// The dialog is modal over the active window when there is one, and otherwise a top-level
		// window on the display.
		shell = (parent != null) ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
		                         : new Shell(d, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Calculator");
		shell.setLayout(new GridLayout(4, true));
		display = new Text(shell, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY);
		display.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		display.setText(entry);
		for (int i = 0; i < KEYS.length; i++)
		{
			Button b = new Button(shell, SWT.PUSH);
			b.setText(KEYS[i]);
			b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, i == KEYS.length - 1 ? 2 : 1, 1));
			b.addListener(SWT.Selection, this);
		}
		shell.pack();
		shell.open();
		// Blocks until the shell is closed by OK, Cancel or the window's close box.
		while (!shell.isDisposed())
			if (!d.readAndDispatch())
				d.sleep();
	}

	private static String plain(BigDecimal v)
	{
		String s = v.stripTrailingZeros().toPlainString();
		// Covers a zero that keeps one decimal place, so zero always shows as "0".
		return s.equals("0.0") ? "0" : s;
	}

	public void handleEvent(Event event)
	{
		// The listener is only ever added to the Buttons made in the constructor, so this cast
		// holds. Keys are told apart by their label.
		String key = ((Button) event.widget).getText();
		if (key.equals("Cancel"))
		{
			shell.close();
			return;
		}
		if (key.equals("OK"))
		{
			apply();
			result = accumulator;
			cancelled = false;
			shell.close();
			return;
		}
		if (key.equals("C"))
		{
			accumulator = new BigDecimal(0);
			pending = null;
			entry = "0";
			startNew = true;
		}
		else if (key.equals("="))
		{
			apply();
			pending = null;
			entry = plain(accumulator);
		}
		else if ("+-*/".indexOf(key) >= 0)
		{
			// An operator first completes the pending one, working left to right with no
			// precedence; e.g. 2 + 3 * shows 5 before the * is recorded.
			apply();
			pending = key;
			entry = plain(accumulator);
		}
		else
		{
			if (startNew)
				entry = "";
			startNew = false;
			// A second decimal point is ignored. A lone 0 is replaced by the first digit, so 0
			// then 7 gives "7", while 0 then . gives "0.".
			if (!(key.equals(".") && entry.indexOf('.') >= 0))
				entry = (entry.equals("0") && !key.equals(".")) ? key : entry + key;
		}
		display.setText(entry);
	}

	/** Carries out the pending operation on the entry; without one the entry becomes the result. */
	private void apply()
	{
		// An entry of just "." counts as 0, since BigDecimal cannot parse it.
		BigDecimal operand = new BigDecimal(entry.equals(".") ? "0" : entry);
		// When no digit was typed after an operator, the accumulator is used as its own operand;
		// e.g. with 5 shown, + then = gives 10.
		if (startNew && pending != null)
			operand = accumulator;
		// Division keeps 16 significant digits (DECIMAL64), so 1/3 ends instead of throwing. A
		// zero divisor leaves the accumulator as it was.
		if (pending == null)
			accumulator = operand;
		else if (pending.equals("+"))
			accumulator = accumulator.add(operand);
		else if (pending.equals("-"))
			accumulator = accumulator.subtract(operand);
		else if (pending.equals("*"))
			accumulator = accumulator.multiply(operand);
		else if (operand.signum() != 0)
			accumulator = accumulator.divide(operand, MathContext.DECIMAL64);
		// Set after every apply, so the next digit starts a fresh entry.
		startNew = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public BigDecimal getResult()
	{
		return result;
	}
}

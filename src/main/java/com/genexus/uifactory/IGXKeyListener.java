package com.genexus.uifactory;

/**
 * A key listener that a text field keeps apart from the window's key listeners.
 */
public interface IGXKeyListener extends IKeyListener
{
}

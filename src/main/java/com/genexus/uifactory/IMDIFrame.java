package com.genexus.uifactory;

/**
 * The main window that holds the child frames of the work panels.
 */
public interface IMDIFrame
{
}

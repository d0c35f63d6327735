package com.genexus.ui;

/**
 * An element (line) of a subfile, the grid of a transaction or panel.
 */
public class GXSubfileElement
{
}

/*
 * A single lookup from an int id to a GXSubfileElement.
 */
package com.genexus;

import com.genexus.ui.GXSubfileElement;

/**
 * Gives a subfile (grid) element by its id.
 */
public interface IGetSubfileElement
{
	public GXSubfileElement getSubfileElement(int id);
}

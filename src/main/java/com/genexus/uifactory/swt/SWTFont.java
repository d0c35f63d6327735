/*
 * An immutable value holding a font name, a size and four style flags as bytes; UIFactory builds a
 * new one for each change instead of altering an existing one.
 */
package com.genexus.uifactory.swt;

import com.genexus.uifactory.IFont;

/**
 * A font description. It holds no native font: each component makes its own from it, so
 * disposePeer has nothing to free. SWT fonts have no underline or strikethrough; those are
 * only kept.
 */
public class SWTFont implements IFont
{
	private String name;
	private int size;
	private byte bold, italic, underline, strikethru;

	public SWTFont(String name, int size, byte bold, byte italic, byte underline, byte strikethru)
	{
		this.name = name;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.strikethru = strikethru;
	}

	/**
	 * Empty because no native resource is held; SWTComponentBase creates and frees the real font.
	 */
	public void disposePeer()
	{
	}

	public byte getGXBold()
	{
		return bold;
	}

	public byte getGXItalic()
	{
		return italic;
	}

	public byte getGXUnderline()
	{
		return underline;
	}

	public byte getGXStrikethru()
	{
		return strikethru;
	}

	public String getName()
	{
		return name;
	}

	public int getGXSize()
	{
		return size;
	}
}

/*
 * Describes a font by name, size and byte flags for bold, italic, underline and strikethrough,
 * with a disposePeer hook.
 */
package com.genexus.uifactory;

public interface IFont
{
	public void disposePeer();
	public byte getGXBold();
	public byte getGXItalic();
	public byte getGXUnderline();
	public byte getGXStrikethru();
	public String getName();
	public int getGXSize();
}

package com.genexus.xml;

import java.util.Stack;

/**
 * Writes an XML document into a string: elements are closed in the order they were opened, and
 * text and attribute values are escaped, except raw text.
 */
public class XMLWriter
{
	private StringBuffer out;
	private Stack openElements = new Stack();
	private boolean startTagOpen;

	public XMLWriter()
	{
	}

	public void openToString()
	{
		out = new StringBuffer();
		openElements.clear();
		startTagOpen = false;
	}

	public void writeStartDocument(String encoding)
	{
		out.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
	}

	public void writeDocTypePublic(String name, String pubId, String uri)
	{
		out.append("<!DOCTYPE " + name + " PUBLIC \"" + pubId + "\" \"" + uri + "\">\n");
	}

	public void writeStartElement(String name)
	{
		closeStartTag();
		out.append("<" + name);
		openElements.push(name);
		startTagOpen = true;
	}

	public void writeAttribute(String name, String value)
	{
		out.append(" " + name + "=\"" + escape(value).replace("\"", "&quot;") + "\"");
	}

	public void writeElement(String name, String value)
	{
		writeStartElement(name);
		closeStartTag();
		out.append(escape(value));
		writeEndElement();
	}

	public void writeRawText(String text)
	{
		closeStartTag();
		out.append(text);
	}

	public void writeEndElement()
	{
		if (openElements.isEmpty())
			return;
		closeStartTag();
		out.append("</" + openElements.pop() + ">");
	}

	/**
	 * Ends the elements still open.
	 */
	public void close()
	{
		while (!openElements.isEmpty())
			writeEndElement();
	}

	public String getResultingString()
	{
		return out.toString();
	}

	private void closeStartTag()
	{
		if (startTagOpen)
			out.append(">");
		startTagOpen = false;
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

/*
 * Builds XML text in a StringWriter, keeping open element names on a stack so writeEndElement and
 * close know which tag to end. After writeStartElement the start tag is left unfinished:
 * attributes are appended to it until content, a child element or the end closes it with ">" or,
 * if nothing came, "/>". openToString must be called first, since every write goes to out.
 */
package com.genexus.xml;

import java.io.StringWriter;
import java.util.Stack;

/**
 * Writes an XML document element by element.
 */
public class XMLWriter
{
	private StringWriter out;
	private Stack<String> openElements = new Stack<String>();
	/**
	 * True from writeStartElement until the start tag is closed; writeAttribute belongs only in
	 * that span.
	 */
	private boolean startTagOpen;

	/**
	 * The document is written to a string, read back with getResultingString.
	 */
	public void openToString()
	{
		out = new StringWriter();
	}

	public String getResultingString()
	{
		return out.toString();
	}

	/**
	 * The start tag stays open for attributes until content or another element follows.
	 */
	public void writeStartElement(String name)
	{
		closeStartTag();
		out.write("<" + name);
		startTagOpen = true;
		openElements.push(name);
	}

	public void writeEndElement()
	{
		String name = openElements.pop();
		// An element with nothing written inside collapses to a self-closing tag: start a then end
		// gives <a/>.
		if (startTagOpen)
		{
			out.write("/>");
			startTagOpen = false;
		}
		else
		{
			out.write("</" + name + ">");
		}
	}

	public void writeElement(String name, String value)
	{
		writeStartElement(name);
		// Closing the tag before the value makes an empty value give <a></a> rather than <a/>.
		closeStartTag();
		out.write(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		writeEndElement();
	}

	public void writeElement(String name, int value)
	{
		writeElement(name, String.valueOf(value));
	}

	public void writeElement(String name, long value)
	{
		writeElement(name, String.valueOf(value));
	}

	public void writeElement(String name, double value)
	{
		writeElement(name, String.valueOf(value));
	}

	/**
	 * A "]]>" inside the text is split across two sections.
	 */
	public void writeCData(String text)
	{
		closeStartTag();
		// Each ]]> is split so one section ends after ]] and the next starts with >: a]]>b becomes
		// <![CDATA[a]]]]><![CDATA[>b]]>.
		out.write("<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>");
	}

	private void closeStartTag()
	{
		if (startTagOpen)
		{
			out.write(">");
			startTagOpen = false;
		}
	}

	public void writeStartDocument(String encoding)
	{
		out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
	}

	public void writeDocTypePublic(String name, String pubId, String uri)
	{
		out.write("<!DOCTYPE " + name + " PUBLIC \"" + pubId + "\" \"" + uri + "\">\n");
	}

	/**
	 * Added to the start tag still open.
	 */
	public void writeAttribute(String name, String value)
	{
		out.write(" " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"");
	}

	/**
	 * Written as it is, unescaped.
	 */
	public void writeRawText(String text)
	{
		closeStartTag();
		out.write(text);
	}

	/**
	 * Ends the elements still open.
	 */
	public void close()
	{
		while (!openElements.isEmpty())
			writeEndElement();
	}
}

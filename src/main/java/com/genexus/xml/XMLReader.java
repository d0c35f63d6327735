/*
 * Parses a whole document into a flat list of node records up front and then walks it with a
 * cursor, so read, skip and the getters only index into that list. Each record is an array of
 * type, name, value, the DOM element for attribute lookups and, for an element with content, the
 * index of its matching end record. openFromString rebuilds the list and the error state, and
 * parse errors are kept in fields rather than thrown.
 */
package com.genexus.xml;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Reads an XML document node by node. Node types: 1 element, 2 end of element, 4 text, 32 CDATA
 * section. An element holding only text is one node whose value is that text, with no end node;
 * an element holding elements or CDATA has a null value and is followed by its content and its end
 * node. Validation types: 0 none, 2 DTD, 3 schema named by the document.
 */
public class XMLReader
{
	public static final int ELEMENT = 1;
	public static final int END_TAG = 2;
	public static final int TEXT = 4;
	public static final int CDATA = 32;

	/**
	 * One of 0, 2 or 3 as in the class comment; it is read by the next openFromString, so it must
	 * be set before that call.
	 */
	private int validationType = 0;

	private Vector nodes = new Vector();
	/**
	 * Index of the current record: -1 before the first read, nodes.size() once past the end.
	 */
	private int current = -1;

	/**
	 * Only the first error of a parse is kept; setError and the catch blocks leave later ones
	 * alone.
	 */
	private int errCode = 0;
	private String errDescription = "";
	private int errLineNumber = 0;
	private int errLinePos = 0;

	public XMLReader()
	{
	}

	public void setValidationType(int validationType)
	{
		this.validationType = validationType;
	}

	/**
	 * The document is read from a Java string, so it needs no encoding.
	 */
	public void setDocEncoding(String encoding)
	{
	}

	public void setNodeEncoding(String encoding)
	{
	}

	/**
	 * Parses the text; a parse or validation error is kept for getErrDescription and the nodes
	 * read before a fatal error stay readable.
	 */
	public void openFromString(String xml)
	{
		nodes.removeAllElements();
		current = -1;
		errCode = 0;
		errDescription = "";
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			// Namespace awareness is turned on only together with schema validation.
			factory.setNamespaceAware(validationType == 3);
			factory.setValidating(validationType == 2 || validationType == 3);
			// The schema language property makes the validating parser use the XML Schema that the
			// document names instead of a DTD.
			if (validationType == 3)
				factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLConstants.W3C_XML_SCHEMA_NS_URI);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler()
			{
				public void warning(SAXParseException e)
				{
				}

				// Recoverable validation errors are recorded but parsing goes on, so the tree is
				// still listed.
				public void error(SAXParseException e)
				{
					setError(e);
				}

				// Rethrowing stops the parse; the exception lands in the SAXParseException catch
				// below, which records its message and position.
				public void fatalError(SAXParseException e) throws SAXParseException
				{
					throw e;
				}
			});
			// Listing starts at the root element, so nodes outside it are never visited.
			addNode(builder.parse(new InputSource(new StringReader(xml))).getDocumentElement());
		}
		catch (SAXParseException e)
		{
			setError(e);
		}
		catch (Exception e)
		{
			// Other failures set code 1 with the exception text, unless an error was already
			// recorded.
			if (errCode == 0)
			{
				errCode = 1;
				errDescription = e.toString();
			}
		}
	}

	/**
	 * Records message and position of the first error only; any later call returns at once because
	 * errCode is already 1.
	 */
	private void setError(SAXParseException e)
	{
		if (errCode != 0)
			return;
		errCode = 1;
		errDescription = e.getMessage();
		errLineNumber = e.getLineNumber();
		errLinePos = e.getColumnNumber();
	}

	private void addNode(Element element)
	{
		NodeList children = element.getChildNodes();
		// An element is simple when no child is an element or CDATA section. For example <a>x</a>
		// gives one record with value x, while <a><b/></a> gives start a, simple b with value "",
		// then end a.
		boolean simple = true;
		for (int i = 0; i < children.getLength(); i++)
		{
			short type = children.item(i).getNodeType();
			if (type == Node.ELEMENT_NODE || type == Node.CDATA_SECTION_NODE)
				simple = false;
		}
		// Record layout: type, name, value (text content only when simple), the element for
		// getAttributeByName, and a slot for the end record's index, filled in after the children.
		Object[] start = new Object[] { Integer.valueOf(ELEMENT), element.getTagName(), simple ? element.getTextContent() : null, element, null };
		nodes.addElement(start);
		if (simple)
			return;
		// Text between child elements is kept only when not all whitespace, so indentation yields
		// no TEXT records; other node kinds are dropped.
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				addNode((Element) child);
			else if (child.getNodeType() == Node.CDATA_SECTION_NODE)
				nodes.addElement(new Object[] { Integer.valueOf(CDATA), "", child.getNodeValue(), null, null });
			else if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0)
				nodes.addElement(new Object[] { Integer.valueOf(TEXT), "", child.getNodeValue(), null, null });
		}
		nodes.addElement(new Object[] { Integer.valueOf(END_TAG), element.getTagName(), null, null, null });
		// The end index is known only after the children are appended, which is why start is kept
		// by reference and patched here. Example: a root <a><b/></a> puts a at 0, b at 1 and the
		// end of a at 2, so start[4] is 2.
		start[4] = Integer.valueOf(nodes.size() - 1);
	}

	/**
	 * Moves to the next node: 1 when there is one, 0 at the end of the document.
	 */
	public int read()
	{
		// current stops at nodes.size(), so calling read past the end keeps returning 0 without
		// moving further.
		if (current < nodes.size())
			current++;
		return current < nodes.size() ? 1 : 0;
	}

	private Object[] node()
	{
		// null before the first read and after the end, which the getters turn into type 0, name
		// "" and value null.
		return (current >= 0 && current < nodes.size()) ? (Object[]) nodes.elementAt(current) : null;
	}

	public int getNodeType()
	{
		Object[] node = node();
		return node == null ? 0 : ((Integer) node[0]).intValue();
	}

	public String getName()
	{
		Object[] node = node();
		return node == null ? "" : (String) node[1];
	}

	public String getValue()
	{
		Object[] node = node();
		return node == null ? null : (String) node[2];
	}

	/**
	 * null when the current node is no element or has no such attribute.
	 */
	public String getAttributeByName(String name)
	{
		Object[] node = node();
		// Only start records carry the element, so end, text and CDATA records answer null.
		if (node == null || node[3] == null)
			return null;
		NamedNodeMap attributes = ((Element) node[3]).getAttributes();
		Node attribute = attributes.getNamedItem(name);
		return attribute == null ? null : attribute.getNodeValue();
	}

	/**
	 * On an element with content, moves to its end node, so the next read goes past it; on any
	 * other node it does nothing.
	 */
	public void skip()
	{
		Object[] node = node();
		// Only elements with content have node[4]; after skip the cursor sits on the end record
		// and the next read returns the node after it. A simple element is already complete, so
		// the cursor stays.
		if (node != null && node[4] != null)
			current = ((Integer) node[4]).intValue();
	}

	public void close()
	{
		// Error fields are not cleared here; only the next openFromString resets them.
		nodes.removeAllElements();
		current = -1;
	}

	public int getErrCode()
	{
		return errCode;
	}

	public String getErrDescription()
	{
		return errDescription;
	}

	public int getErrLineNumber()
	{
		return errLineNumber;
	}

	public int getErrLinePos()
	{
		return errLinePos;
	}
}

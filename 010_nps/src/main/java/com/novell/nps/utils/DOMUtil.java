package com.novell.nps.utils;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOM helpers of the later core classes.
 */
public class DOMUtil
{
	/**
	 * Parses the stream, read in the given encoding, into a namespace-aware Document.
	 */
	public static Document XMLToDOM(InputStream is, String sEncoding) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(is, sEncoding)));
	}

	/**
	 * Replaces the node by the children of the document's root element, imported into the node's document.
	 */
	public static void replaceNode(Node node, Document doc)
	{
		Node parent = node.getParentNode();
		for (Node child = doc.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling())
		{
			parent.insertBefore(node.getOwnerDocument().importNode(child, true), node);
		}
		parent.removeChild(node);
	}
}

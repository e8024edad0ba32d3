package com.novell.nps.utils;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOM helpers of the module installer: parse an include, put it in place of its marker.
 */
public class DOMUtil
{
	public static Document XMLToDOM(InputStream in, String sEncoding) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(in, sEncoding)));
	}

	/** Replaces node by the root element of doc, imported into node's document. */
	public static void replaceNode(Node node, Document doc)
	{
		Node nodeNew = node.getOwnerDocument().importNode(doc.getDocumentElement(), true);
		node.getParentNode().replaceChild(nodeNew, node);
	}
}

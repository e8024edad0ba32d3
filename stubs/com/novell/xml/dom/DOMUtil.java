// Stand-in for the maker's DOM utility class (outside code): the members the portal calls.
package com.novell.xml.dom;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public class DOMUtil
{
    /** Removes the text nodes that hold only whitespace from the tree under node. */
    public static void stripWhitespace(Node node)
    {
        Node child = node.getFirstChild();
        while (child != null)
        {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
                node.removeChild(child);
            else
                stripWhitespace(child);
            child = next;
        }
    }

    /** Writes the document indented, without an XML declaration. */
    public static void printDocumentWithFormat(Writer out, Node doc) throws IOException
    {
        DOMWriter.write(doc, out, false, true);
    }
}

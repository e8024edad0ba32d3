// Stand-in for the maker's XML event bus helpers (com.novell.xis.xml.DOMUtil): child lookup by name,
// text values, element parsing and XML escaping over the JDK's DOM.
package com.novell.xis.xml;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DOMUtil {
    public static Element get(Element parent, String name) {
        return get(parent, name, 0);
    }

    /** The idx-th child element called name, or null. */
    public static Element get(Element parent, String name, int idx) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name) && idx-- == 0) return (Element) n;
        }
        return null;
    }

    /** The text of an element; an element holding only a child element (<Action><login/></Action>) gives that child's name. */
    public static String getString(Element elem) {
        if (elem == null) return null;
        String text = elem.getTextContent().trim();
        if (text.length() == 0) {
            for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) return n.getNodeName();
            }
        }
        return text;
    }

    public static String getString(Element parent, String name) {
        return getString(get(parent, name));
    }

    /** Sets the text of the child called name, creating the child if need be; a null value leaves it empty. */
    public static void set(Element parent, String name, String value) {
        Element child = get(parent, name);
        if (child == null) child = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        child.setTextContent(value == null ? "" : value);
    }

    public static void set(Element parent, Element child) {
        parent.appendChild(parent.getOwnerDocument().importNode(child, true));
    }

    public static Element createElement(Document doc, String xml) {
        try {
            Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
            return (Element) doc.importNode(parsed.getDocumentElement(), true);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public static String serializeAsXML(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

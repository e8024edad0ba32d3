/*
 * Writes XML elements as text, with one set of overloads for a BufferedWriter and a matching set
 * for a StringBuffer. The short forms supply no attributes and no CDATA, then delegate to the full
 * writeTag, which writes a start tag with attributes, the optional value, and an end tag. Values
 * are written raw unless CDATA is requested; in that case any "]]>" inside is split so the section
 * stays well formed. The two targets treat attributes differently: the writer form escapes values
 * with XMLUtil.escape, and the buffer form URL-encodes both names and values.
 */
package com.novell.nps.gadgetManager;

import com.novell.xml.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlUtil
{
  public final static String CDATA_START = "<![CDATA[";
  public final static String CDATA_END = "]]>";

  public static void writeTag(String tagName, String tagValue, BufferedWriter bout)
    throws IOException
  {
    writeTag(tagName, null, tagValue, bout);
  }

  public static void writeCDataTag(String tagName, String tagValue, BufferedWriter bout)
    throws IOException
  {
    writeTag(tagName, null, tagValue, bout, true);
  }

  public static void writeTag(String tagName, Properties tagAttributes,
                              String tagValue, BufferedWriter bout)
    throws IOException
  {
    writeTag(tagName, tagAttributes, tagValue, bout, false);
  }

  public static void writeTag(String tagName, Properties tagAttributes,
                              String tagValue, BufferedWriter bout, boolean bCData)
    throws IOException
  {
    // make sure tagName and bout are not null -- empty string and null tagValue values are OK
    if ((tagName != null) && (bout != null))
    {
      // A null tagValue still yields start and end tags with nothing between them; nothing at all
      // is written when tagName or bout is null.
      writeStartTag(tagName, tagAttributes, bout);

      if (tagValue != null)
      {
        if (bCData)
        {
          // The value is split before CDATA_START is written so that the outer markers wrap the
          // split sections; a value without "]]>" comes back unchanged.
          tagValue = encodeCDataString(tagValue);
          bout.write(CDATA_START);
        }

        bout.write(tagValue);

        if (bCData)
        {
          bout.write(CDATA_END);
        }
      }

      writeEndTag(tagName, bout);
    }
  }

  public static void writeStartTag(String tagName, BufferedWriter bout)
    throws IOException
  {
    writeStartTag(tagName, null, bout);
  }

  public static void writeStartTag(String tagName, Properties tagAttributes,
                                   BufferedWriter bout)
    throws IOException
  {
    // make sure tagName and bout are not null
    if ((tagName != null) && (bout != null))
    {
      bout.write("<");
      bout.write(tagName);

      if (tagAttributes != null)
      {
        // propertyNames also returns names from the default Properties, and their order follows
        // the underlying table, so attribute order is not fixed; entries that getProperty cannot
        // return as a String are skipped.
        Enumeration enumeration = tagAttributes.propertyNames();

        while (enumeration.hasMoreElements())
        {
          String attrName = (String)enumeration.nextElement();
          String attrValue = tagAttributes.getProperty(attrName);

          if (attrValue != null) // skip this attribute
          {
            bout.write(" ");
            bout.write(attrName);
            bout.write("=\"");
            // Only the value is escaped; attrName is written as given, so it must already be a
            // valid XML name.
            bout.write(XMLUtil.escape(attrValue));
            bout.write("\"");
          }
        }
      }

      bout.write(">");
    }
  }

  public static void writeEndTag(String tagName, BufferedWriter bout)
    throws IOException
  {
    // Unlike writeStartTag, this has no null check, so tagName and bout must be non-null.
    bout.write("</");
    bout.write(tagName);
    bout.write(">");
  }

  public static void writeTag(String tagName, String tagValue,
                              StringBuffer bout)
  {
    writeTag(tagName, null, tagValue, bout);
  }

  public static void writeCDataTag(String tagName, String tagValue,
                                   StringBuffer bout)
  {
    writeTag(tagName, null, tagValue, bout, true);
  }

  public static void writeTag(String tagName, Properties tagAttributes,
                              String tagValue, StringBuffer bout)
  {
    writeTag(tagName, tagAttributes, tagValue, bout, false);
  }

  public static void writeTag(String tagName, Properties tagAttributes,
                              String tagValue, StringBuffer bout, boolean bCData)
  {
    // make sure tagName and bout are not null -- empty string and null tagValue values are OK
    if ((tagName != null) && (bout != null))
    {
      writeStartTag(tagName, tagAttributes, bout);

      if (tagValue != null)
      {
        if (bCData)
        {
          tagValue = encodeCDataString(tagValue);
          bout.append(CDATA_START);
        }

        bout.append(tagValue);

        if (bCData)
        {
          bout.append(CDATA_END);
        }
      }

      writeEndTag(tagName, bout);
    }
  }

  public static void writeStartTag(String tagName, StringBuffer bout)
  {
    writeStartTag(tagName, null, bout);
  }

  public static void writeStartTag(String tagName, Properties tagAttributes,
                                   StringBuffer bout)
  {
    // make sure tagName and bout are not null
    if ((tagName != null) && (bout != null))
    {
      bout.append("<");
      bout.append(tagName);

      if (tagAttributes != null)
      {
        Enumeration enumeration = tagAttributes.propertyNames();

        while (enumeration.hasMoreElements())
        {
          String attrName = (String)enumeration.nextElement();
          String attrValue = tagAttributes.getProperty(attrName);

          if (attrValue != null) // skip this attribute
          {
            bout.append(" ");
            // Here name and value are URL-encoded with the platform default charset rather than
            // XML-escaped, so a value such as a b&c is written as a+b%26c.
            bout.append(URLEncoder.encode(attrName));
            bout.append("=\"");
            bout.append(URLEncoder.encode(attrValue));
            bout.append("\"");
          }
        }
      }

      bout.append(">");
    }
  }

  public static void writeEndTag(String tagName, StringBuffer bout)
  {
    // tagName must be non-null; StringBuffer.append writes a null String as the text "null".
    bout.append("</");
    bout.append(tagName);
    bout.append(">");
  }

  private static String encodeCDataString(String sStr)
  {
    // look in the CDATA string for "]]>"  if found, then we need to break
    // it into two Sections

    int iStart, iFudge, iFind;

    iStart = 0;
    iFind = 0;
    // iFudge is 2, so each split lands after the "]]" of a found "]]>": for "a]]>b", sOne is "a]]"
    // and sTwo is ">b", and the string becomes a]]]]><![CDATA[>b, which inside the outer markers
    // reads back as a]]>b.
    iFudge = CDATA_END.length() - 1;

    while (true)
    {
      iFind = sStr.indexOf(CDATA_END, iStart);

      if (iFind == -1)
      {
        return sStr;
      }

      String sOne = sStr.substring(0, iFind + iFudge);
      String sTwo = sStr.substring(iFind + iFudge);

      sStr = new StringBuffer().append(sOne).append(CDATA_END).
        append(CDATA_START).append(sTwo).toString();

      // Moves the search 12 characters on, past the inserted "]]>" so it is not found again; in
      // the example iStart becomes 1 + 3 + 9 = 13, and the rest of the string from there, "A[>b",
      // holds no marker.
      iStart = iFind + CDATA_END.length() + CDATA_START.length();
    }
  }

  /**
   * Writes the empty CloseMyWindow element: the page closes the window it shows in.
   */
  public static void WriteCloseMyWindowTag(BufferedWriter bout)
    throws IOException
  {
    writeStartTag("CloseMyWindow", bout);
    writeEndTag("CloseMyWindow", bout);
  }

  /**
   * Returns the first child element of the node with the given name, or null.
   */
  public static Node findFirstElement(Node node, String name)
  {
    for (Node n = (node == null) ? null : node.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name))
        return n;
    return null;
  }

  /**
   * Returns the next sibling element with the same name as the node, or null.
   */
  public static Node findNextElement(Node node)
  {
    for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(node.getNodeName()))
        return n;
    return null;
  }

  /**
   * Returns the value of the named attribute of the node, or null when it has none.
   */
  public static String getNodeAttributeValue(Node node, String name)
  {
    Node attr = (node.getAttributes() == null) ? null : node.getAttributes().getNamedItem(name);
    return (attr == null) ? null : attr.getNodeValue();
  }

  /**
   * Serializes the document to text, with or without the XML declaration and indenting.
   */
  public static String domToXML(Document doc, boolean bDeclaration, boolean bIndent)
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, bDeclaration ? "no" : "yes");
      t.setOutputProperty(OutputKeys.INDENT, bIndent ? "yes" : "no");
      StringWriter sw = new StringWriter();
      t.transform(new DOMSource(doc), new StreamResult(sw));
      return sw.toString();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
      return null;
    }
  }
}

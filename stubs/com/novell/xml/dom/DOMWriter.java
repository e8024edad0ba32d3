// Stand-in for the maker's DOM serializer (outside code): hands on to a JAXP identity transform.
package com.novell.xml.dom;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class DOMWriter
{
    private final Node node;
    private final Writer out;
    private boolean writeDeclaration;
    private boolean indent;

    public DOMWriter(Node node, Writer out)
    {
        this.node = node;
        this.out = out;
    }

    public void setWriteDeclaration(boolean writeDeclaration)
    {
        this.writeDeclaration = writeDeclaration;
    }

    public void setIndent(boolean indent)
    {
        this.indent = indent;
    }

    public void write() throws IOException
    {
        write(node, out, writeDeclaration, indent);
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    static void write(Node node, Writer out, boolean declaration, boolean indent) throws IOException
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
            t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            t.transform(new DOMSource(node), new StreamResult(out));
        }
        catch (TransformerException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}

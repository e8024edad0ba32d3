// Stand-in for the maker's SAX-based DOM parser (outside code): hands on to the JAXP DocumentBuilder.
package com.novell.xml.parser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SAXParserImpl implements XMLParser, ErrorHandler
{
    private final Vector errors = new Vector();

    public Document parse(String uri) throws IOException
    {
        // A plain path (no URL scheme) is read as a file.
        if (uri.indexOf(':') < 2)
            uri = new File(uri).toURI().toString();
        return parse(new InputSource(uri));
    }

    public Document parse(Reader in) throws IOException
    {
        return parse(new InputSource(in));
    }

    public Document parse(InputStream in) throws IOException
    {
        return parse(new InputSource(in));
    }

    private Document parse(InputSource source) throws IOException
    {
        errors.removeAllElements();
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(this);
            return builder.parse(source);
        }
        catch (SAXException e)
        {
            if (errors.isEmpty())
                errors.addElement(e.getMessage());
            return null;
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public boolean anyErrors()
    {
        return !errors.isEmpty();
    }

    public Vector getErrorMsgs()
    {
        return errors;
    }

    public String getErrorMsgString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < errors.size(); i++)
            sb.append(errors.elementAt(i)).append('\n');
        return sb.toString();
    }

    public void reportErrorMsgs(PrintStream out)
    {
        out.print(getErrorMsgString());
    }

    public void warning(SAXParseException e)
    {
    }

    public void error(SAXParseException e)
    {
        errors.addElement(message(e));
    }

    public void fatalError(SAXParseException e) throws SAXException
    {
        errors.addElement(message(e));
        throw e;
    }

    private static String message(SAXParseException e)
    {
        return e.getSystemId() + " line " + e.getLineNumber() + ": " + e.getMessage();
    }
}

// Stand-in for the maker's XSLT processor stylesheet (outside code): compiles and runs through javax.xml.transform.
package com.novell.xsl;

import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

import com.novell.xsl.parser.XSLTParserException;

public class Stylesheet
{
    private Templates templates;
    private String baseURI;
    private OutputStream out;
    private DefaultErrorHandler errorHandler = new DefaultErrorHandler();

    public void setErrorHandler(DefaultErrorHandler errorHandler)
    {
        this.errorHandler = errorHandler;
    }

    public void setMessageHandler(DefaultMessageHandler messageHandler)
    {
    }

    /** The URI that includes and imports of the stylesheet are resolved against. */
    public void setBaseURI(String baseURI)
    {
        this.baseURI = baseURI;
    }

    public URL getBaseURI() throws MalformedURLException
    {
        return new URL(baseURI);
    }

    /** Compiles the stylesheet held in the parsed document. */
    public void load(Document xsl) throws XSLException
    {
        try
        {
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setErrorListener(errorHandler);
            templates = factory.newTemplates(new DOMSource(xsl, baseURI));
        }
        catch (TransformerException e)
        {
            throw new XSLTParserException(e.getMessageAndLocation());
        }
    }

    public void setSerializerStream(OutputStream out)
    {
        this.out = out;
    }

    /** Transforms source into the serializer stream; stripped tells whether whitespace was stripped already. */
    public void process(Node source, URL sourceURI, boolean stripped) throws XSLException
    {
        if (templates == null)
            throw new XSLException("No stylesheet loaded from " + baseURI);
        try
        {
            if (source instanceof DocumentFragment)
            {
                // the JDK's transformer reads a fragment as an empty document: hand on its content as a document
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                document.appendChild(document.importNode(source, true));
                source = document;
            }
            Transformer transformer = templates.newTransformer();
            transformer.setErrorListener(errorHandler);
            transformer.transform(new DOMSource(source, sourceURI.toString()), new StreamResult(out));
        }
        catch (TransformerException e)
        {
            throw new XSLException(e.getMessageAndLocation());
        }
        catch (ParserConfigurationException e)
        {
            throw new XSLException(e.getMessage());
        }
    }
}

// Stand-in for the maker's XSLT processor error handler (outside code): a JAXP ErrorListener that logs to System.err.
package com.novell.xsl;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class DefaultErrorHandler implements ErrorListener
{
    private boolean logErrors;
    private boolean logWarnings;

    public void setLogErrors(boolean logErrors)
    {
        this.logErrors = logErrors;
    }

    public void setLogWarnings(boolean logWarnings)
    {
        this.logWarnings = logWarnings;
    }

    public void warning(TransformerException e)
    {
        if (logWarnings)
            System.err.println("XSL warning: " + e.getMessageAndLocation());
    }

    public void error(TransformerException e)
    {
        if (logErrors)
            System.err.println("XSL error: " + e.getMessageAndLocation());
    }

    public void fatalError(TransformerException e) throws TransformerException
    {
        error(e);
        throw e;
    }
}

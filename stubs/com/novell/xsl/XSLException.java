// Stand-in for the maker's XSLT processor exception (outside code).
package com.novell.xsl;

public class XSLException extends Exception
{
    public XSLException(String message)
    {
        super(message);
    }
}

// Stand-in for the maker's XSLT processor exception for a stylesheet that does not compile (outside code).
package com.novell.xsl.parser;

import com.novell.xsl.XSLException;

public class XSLTParserException extends XSLException
{
    public XSLTParserException(String message)
    {
        super(message);
    }
}

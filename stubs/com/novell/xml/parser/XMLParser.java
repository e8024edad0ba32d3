// Stand-in for the maker's XML parser interface (outside code): the members the portal calls.
package com.novell.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

import org.w3c.dom.Document;

public interface XMLParser
{
    /** Parses the document at a URL or file path; null when it is not well formed. */
    Document parse(String uri) throws IOException;

    Document parse(Reader in) throws IOException;

    Document parse(InputStream in) throws IOException;

    boolean anyErrors();

    /** The messages of the last parse, as Strings. */
    Vector getErrorMsgs();

    String getErrorMsgString();

    void reportErrorMsgs(PrintStream out);
}

/*
 * Mutable state shared by parse and the PIHTMLParser handlers during one parse. It holds the
 * settings parse copies in, values a page can change mid-stream (pathString from a base tag,
 * encoding from a meta charset) and per-tag flags such as firstTime and formElem. replaceURL stays
 * null until a replace( URL is captured.
 */
package com.novell.pi;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.InputStream;

public class PIHTMLParserConfig {
    public BufferedWriter out;
    public String urlString;
    public InputStream in;
    public String servletPath;
    public String gadgetInstanceID;
    public String pathString;
    public String baseDomain;
    public String encoding;
    public boolean launchInSepWin;
    public boolean redirURL;
    public boolean linkFullPage;
    public boolean wizardEntry;
    public boolean forwardCookies;
    public PortalSession session;
    public boolean doForm = false;
    public String formURL;
    public boolean firstTime = false;
    public boolean formElem = false;
    public boolean finishWhile = false;
    public String tunnelProtocol;
    public String tunnelHostname;
    public int tunnelPort;
    public String replaceURL = null;
}

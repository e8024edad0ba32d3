package com.novell.nps.serviceProviders;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;

/**
 * The settings and the parse state HTMLParser hands from one step of a parse to the next.
 */
public class HTMLParserConfig {
    public BufferedWriter out;
    public String servletPath;
    public String gadgetInstanceID;
    public String protocol;
    public String host;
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
    public boolean finishWhile = false;
}

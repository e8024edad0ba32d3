/*
 * Adds HTTP Basic authentication to outgoing portal connections. doYouOwnThisURL looks up
 * credentials for a URL and keeps the result in the instance field basicCred. getConnection then
 * reads that field to set the Authorization header. Call doYouOwnThisURL first on the same
 * instance, because getConnection uses whatever the most recent lookup left there.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.sso.AuthSSProvider;
import com.novell.nps.sessionManager.PortalSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import java.util.Base64;

public class SecretStoreConnection implements URLProvider
{
    /**
     * Null means getConnection sends no Authorization header; each doYouOwnThisURL call overwrites
     * it, even with null.
     */
    private BasicCredentials basicCred = null;
    private AuthSSProvider   lnkPortalAuth;

    public URLConnection getConnection(PortalSession theSession, URLConnection currentConnection, String dnOfService)
    {
        // The cast requires an HTTP connection and throws ClassCastException for any other kind.
        HttpURLConnection theHTTPConnection = (HttpURLConnection)currentConnection;

        if (basicCred != null)
        {
            // For user "a" and password "b" this gives "a:b", which Base64 encodes to "YTpi";
            // getBytes uses the platform default charset.
            String userPass = new String(basicCred.getUserName() + ":" +
                                         basicCred.getPassword());

            Base64.Encoder encoder = Base64.getEncoder();
            String        encodedUserPass = encoder.encodeToString(userPass.getBytes());

            theHTTPConnection.setRequestProperty("Authorization", "Basic " +
                                                                  encodedUserPass);
        }

        return theHTTPConnection;
    }

    /**
     * Tries the full URL, then the host, then the session attribute "BasicInfo". Any exception
     * from a lookup is swallowed, so the next source is tried.
     */
    private BasicCredentials getBasicObject(PortalSession thePSession, URL urlToProtect, String protectionSpace)
    {
        Object Basicobject = null;

        try
        {
            // A result that is not BasicCredentials throws ClassCastException here, which is
            // caught, so the host lookup runs next.
            Basicobject = (BasicCredentials)AuthenticationManager.getCredentials(thePSession, "Basic", urlToProtect.toString(), protectionSpace);
        }
        catch (Exception e)
        {
        }

        // Fall back to credentials stored for the host
        if (Basicobject == null)
        {
            try
            {
                Basicobject = (BasicCredentials)AuthenticationManager.getCredentials(thePSession, "Basic", urlToProtect.getHost(), protectionSpace);
            }
            catch (Exception e)
            {
            }
        }

        // Fall back to a one-time session attribute
        if (Basicobject == null)
        {
            Basicobject = thePSession.getAttribute("BasicInfo");

            if (Basicobject != null)
            {
                // Removing the attribute means it supplies credentials for one lookup only.
                thePSession.removeAttribute("BasicInfo");
            }
        }

        if (Basicobject != null)
        {
            // The exact class-name comparison also rejects subclasses of BasicCredentials.
            if (!Basicobject.getClass().getName().equals("com.novell.nps.authentication.BasicCredentials"))
            {
                Basicobject = null;
            }
        }

        return (BasicCredentials)Basicobject;
    }

    public boolean doYouOwnThisURL(PortalSession theSession, URL theURL, String dnOfElement)
    {
        basicCred = getBasicObject(theSession, theURL, dnOfElement);

        if (basicCred != null)
        {
            return true;
        }

        return false;
    }
}

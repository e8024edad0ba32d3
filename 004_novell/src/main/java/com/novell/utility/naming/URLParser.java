/*
 * Splits a provider URL of the form [scheme:][//]host[/path] into its host and path; the path
 * has no leading slash and is null when the URL names only a host.
 */
package com.novell.utility.naming;

public class URLParser
{
    private String url;
    private String scheme;
    private String host;
    private String path;

    public URLParser(String url)
    {
        this.url = url;
        if (url == null)
            return;
        String rest = url;
        int colon = rest.indexOf(':');
        if (colon > 0 && (rest.indexOf('/') < 0 || rest.indexOf('/') > colon))
        {
            scheme = rest.substring(0, colon);
            rest = rest.substring(colon + 1);
        }
        while (rest.startsWith("/"))
            rest = rest.substring(1);
        int slash = rest.indexOf('/');
        if (slash < 0)
            host = rest;
        else
        {
            host = rest.substring(0, slash);
            path = rest.substring(slash + 1);
        }
        if (host.length() == 0)
            host = null;
    }

    public String getURL()
    {
        return url;
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getHost()
    {
        return host;
    }

    public String getPath()
    {
        return path;
    }
}

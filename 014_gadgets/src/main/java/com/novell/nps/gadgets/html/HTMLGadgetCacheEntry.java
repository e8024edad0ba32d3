/*
 * Holds one generated page together with the request settings needed to regenerate it. The refresh
 * thread rebuilds an HTMLGadgetConfig from these fields and replaces theURL in place.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.gadgetManager.ShortcutableInstance;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/*
 * Class for storing a generated page in the cache.
 */
public class HTMLGadgetCacheEntry extends ShortcutableInstance
{
    /**
     * Holds the generated page text; the refresh thread overwrites it with freshly written output.
     */
    String     theURL;
    /**
     * Cache key in URLList, taken from the configuration's urlString.
     */
    String     entryURL;
    String     host;
    Date       lastAccessTime;
    Date       lastModified;

    boolean    parseData;
    boolean    redirURL;
    boolean    doPost;
    Properties params;
    boolean    launchInSepWin;
    String     servletPath;
    String     baseDomain;
    Vector     urlList       = null;
    String     relativePath;
    String     protocol      = null;

    public HTMLGadgetCacheEntry( String url, HTMLGadgetConfig gadgetConfig )
    {
        theURL = url;
        entryURL = gadgetConfig.urlString;
        // Compared against the time-to-live on each refresh pass; it is stamped when the entry is
        // created.
        lastAccessTime = new Date();
        lastModified = gadgetConfig.lastModified;
        parseData = gadgetConfig.parseData;
        redirURL = gadgetConfig.redirURL;
        doPost = gadgetConfig.doPost;
        params = gadgetConfig.params;
        launchInSepWin = gadgetConfig.launchInSepWin;
        host = gadgetConfig.host;
        servletPath = gadgetConfig.servletPath;
        baseDomain = gadgetConfig.baseDomain;
        urlList = gadgetConfig.urlList;
        relativePath = gadgetConfig.relativePath;
        protocol = gadgetConfig.protocol;
    }

}

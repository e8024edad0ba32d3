/*
 * Portal gadget that shows web pages, keeping a static cache of generated pages keyed by URL that
 * all instances share, and recording browsed URLs for a configuration wizard. The first init call
 * starts a single daemon thread that periodically regenerates cached pages accessed within the
 * time-to-live and drops the rest. getData renders through HTMLGadgetUtil.displayPage with that
 * cache, or asks for credentials first. newWiz is created only by configureSetting or
 * setWebContentConfig, so one of them must run before getConfigData, onConfigAction or
 * getWebContentConfig. processRequest tracks the display state and appends SetupEntry records to
 * wizardVector while the wizard is recording.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.WebContentConfig;
import com.novell.nps.gadgetManager.WebContentGadget;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class HTMLGadget extends ShortcutableInstance implements Configurable, WebContentGadget
{

    /**
     * Loaded per instance in init using the instance locale; used to build the credentials prompt.
     */
    private ResourceBundle  m_res             = null;
    private final static int LOOKUP_SIZE            = 100;

    /*
     * ----------------------------------------------------------------------
     * Variables
     * ----------------------------------------------------------------------
     */
    // cache refresh settings
    private static int             updateInterval        = 1;
    private static int             timeToLiveInterval    = 20;
    /**
     * Minutes converted to milliseconds at class load: 1 minute gives 60,000 ms and 20 minutes
     * gives 1,200,000 ms. init recomputes both values before starting the thread.
     */
    private static int             realUpdateInterval    = updateInterval * 60 * 1000;
    private static int             realTimeToLiveInterval = timeToLiveInterval * 60 * 1000;
    /**
     * One refresh thread for the whole class, shared by all instances.
     */
    private static updateURLS      globalThread;
    /**
     * Read and set only under the class lock in init, so at most one thread is ever started.
     */
    private static boolean         cacheStarted          = false; ;

    // common
    /** The current gadget state */
    private int                    currentState          = RUNNING_STATE;
    private static final int       RUNNING_STATE         = 0;
    private static final int       CUSTOMIZE_STATE       = 1;
    private static final int       WIZARD_STATE          = 2;
    private final static int       MALFORMED_URL         = 10;

    // used for syncing the proxy cookies
    /** Keep track of the specific cookies for this user */
    private Vector                 urlCookies;

    /**
     * When stored cookies are replayed before a redirect, each one is given this domain.
     */
    private String                 urlDomain;

    public boolean                 usingContentWizard    = false;

    /**
     * Shared page cache mapping a URL string to an HTMLGadgetCacheEntry. Single operations rely on
     * Hashtable's own synchronization, while bulk removal and clearing lock the table explicitly.
     */
    private static Hashtable       URLList               = new Hashtable();

    // ----------------------------------------------------------------------
    // Initialization
    // ----------------------------------------------------------------------

    public void init( String szRequestArguments[] )
    {
        m_res = ResourceBundle.getBundle( "com.novell.nps.gadgets.html.HTMLGadgetRes", getLocale() );

        // The portal setting is in minutes, with a default of 15. It is read on every init, but
        // realUpdateInterval is derived from it only when the thread is first started, so later
        // values do not change the refresh period.
        updateInterval = ConfigManager.getIntPortalSetting( "HTML_CACHE_REFRESH", 15 );

        // start the thread
        synchronized ( HTMLGadget.class )
        {
            if ( cacheStarted == false )
            {
                // The time-to-live is fixed at 25 minutes here. With the default refresh setting,
                // the thread sleeps 900,000 ms and keeps entries accessed within the last
                // 1,500,000 ms.
                timeToLiveInterval = 25;
                realUpdateInterval = updateInterval * 60 * 1000;

                realTimeToLiveInterval = timeToLiveInterval * 60 * 1000;

                globalThread = new updateURLS( this );

                // Daemon status keeps this endless loop from holding the JVM open at shutdown.
                globalThread.setDaemon( true );
                globalThread.start();
                cacheStarted = true;
            }
        }
    }

    /**
     * Periodically refreshes the cached pages that are still alive and drops
     * the expired ones.
     */
    static class updateURLS extends Thread
    {
        private final HTMLGadget htmlGadget;

        updateURLS(HTMLGadget gadget)
        {
            htmlGadget = gadget;
        }

        public void run()
        {
            while ( true )
            {
                try
                {

                    // The static interval is reread on every pass.
                    sleep( realUpdateInterval );

                }
                catch ( InterruptedException ie )
                {
                    // Interruption is the only way this loop ends; any other exception is logged
                    // and the pass continues.
                    return;
                }
                catch ( Exception e )
                {
                    Debug.log( "HTMLGadget - Exception", e );
                }

                Debug.log( "HTMLGadget", "Updating URLS" );

                // Holds only the entries regenerated successfully in this pass; the removal step
                // below uses it to decide what survives.
                Hashtable newList = new Hashtable();
                // Records every entry seen in this pass, so that entries added to the cache during
                // the pass are never considered for removal.
                Vector checkedList = new Vector();
                // The enumeration runs without the table lock. Hashtable's element enumeration is
                // not fail-fast, so concurrent puts do not throw here.
                Enumeration enum1 = URLList.elements();
                Document doc = null;
                HTMLGadgetCacheEntry thisItem;

                while ( enum1.hasMoreElements() )
                {
                    Date nowTime = new Date();
                    thisItem = (HTMLGadgetCacheEntry) enum1.nextElement();
                    checkedList.add( thisItem );

                    // An entry is regenerated only if it was accessed within the time-to-live.
                    // With 25 minutes, an entry last used 10 minutes ago is refreshed, while one
                    // used 30 minutes ago is skipped and removed below.
                    if ( nowTime.getTime() < ( thisItem.lastAccessTime.getTime() + realTimeToLiveInterval ) )
                    {
                        // Builds a request configuration from the cached settings, so the page can
                        // be regenerated without a user request.
                        HTMLGadgetConfig newGadgetConfig = new HTMLGadgetConfig( thisItem );
                        boolean errorOccurred = false;
                        StringWriter writeString = new StringWriter();
                        BufferedWriter fileWriter = new BufferedWriter( writeString );

                        try
                        {
                            // The page is written into an in-memory buffer; any exception marks
                            // the entry as failed rather than ending the pass.
                            HTMLGadgetUtil.writeURL( newGadgetConfig, fileWriter, true );
                            fileWriter.flush();
                            fileWriter.close();
                            writeString.flush();
                            writeString.close();
                        }
                        catch ( Exception e )
                        {
                            Debug.log( "HTMLGadget - Exception", e );
                            errorOccurred = true;
                        }

                        // entries that failed to refresh are dropped from the cache
                        if ( errorOccurred == false )
                        {
                            // Store the refreshed page in the new cache.
                            thisItem.theURL = writeString.toString();
                            // The entry object is updated in place, so code already holding it
                            // sees the new page without the table being rewritten.
                            newList.put( thisItem.entryURL, thisItem );
                        }
                    }
                }
                // Removal holds the table lock so that it cannot interleave with other locked
                // operations such as flushURLCache.
                synchronized ( URLList )
                {
                    // drop expired or failed entries; entries added meanwhile are kept
                    for ( int i = 0; i < checkedList.size(); i++ )
                    {
                        thisItem = (HTMLGadgetCacheEntry) checkedList.get( i );
                        // An entry is removed only if it was not refreshed and the table still
                        // maps its URL to this same object. For example, if a user request stored
                        // a new entry under that URL during the pass, the new entry is kept.
                        if ( newList.get( thisItem.entryURL ) != thisItem
                                && URLList.get( thisItem.entryURL ) == thisItem )
                            URLList.remove( thisItem.entryURL );
                    }
                }
            }
        }
    }

    /**
     * Empties the cache for every instance; pages are regenerated on later requests.
     */
    public static void flushURLCache()
    {
        synchronized ( URLList )
        {
            URLList.clear();
        }
    }

    // wizard stuff

    private Vector                 tableSections         = null;

    /**
     * Both values come from configureSetting (configInfo is also reset by setWebContentConfig) and
     * are handed to every wizard call.
     */
    private ConfigurationComplete  configComplete        = null;

    private ConfigData             configInfo            = null;

    // ----------------------------------------------------------------------
    // Configuration
    // ----------------------------------------------------------------------

    public void configureSetting( String name, ConfigData configData, boolean newSetting,
            ConfigurationComplete configObject )
    {
        configComplete = configObject;
        configInfo = configData;

        // add this config in...
        GadgetAssignment assignment = getGadgetAssignment();
        // The configuration is stored on the gadget assignment before the wizard is prepared.
        assignment.setGadgetConfig( configInfo );
        setGadgetAssignment( assignment );

        // A single wizard is created lazily and reused by both configuration paths.
        if ( newWiz == null )
            newWiz = new HTMLGadgetWizard( this );

        // The stored URLLIST setting is expected to be a Vector, which the wizard takes over.
        newWiz.urlList = (Vector) configInfo.getSingleObjectSetting( "URLLIST" );
    }

    public String getTextualRepresentationOfSetting( String name, ConfigData config, boolean newGadget )
    {
        try
        {
            // The setting is expected to be a Vector of SetupEntry. Its last element's url is
            // shown, so with three recorded entries the third one's url is returned.
            Vector v = (Vector) config.getSingleObjectSetting( name );

            // A missing or empty list is shown as an empty string, whereas an exception or a null
            // last element falls through to null.
            if ( ( v == null ) || ( v.size() <= 0 ) )
                return "";

            SetupEntry localGadgetEntry = (SetupEntry) v.get( v.size() - 1 );

            if ( localGadgetEntry != null )
                return ( localGadgetEntry.url );
        }
        catch ( Exception e )
        {
            Debug.log( "HTMLGadget Config", e );
        }

        // if we get here we're going to try and show our settings page
        return null;
    }



    /**
     * The user information is set before the wizard runs. Failures in that step are swallowed and
     * the wizard still draws its page.
     */
    public void getConfigData( HttpServletRequest request, BufferedWriter outFileStream, Document xmlDoc )
            throws GadgetInstanceException
    {
        int szUserPosition = 0;
        String szCurrentState = request.getParameter( "STATE" ); // if
        // we
        // have
        // a
        // null
        // then
        // not
        // customizing
        // yet

        HTMLGadgetConfig gadgetConfig;

        try
        {
            setUserInformation( request, null, null );

            gadgetConfig = new HTMLGadgetConfig( request, this, false );

        }
        catch ( Exception e )
        {
        }

        newWiz.doWizardAction( request, outFileStream, configComplete, configInfo );
    }

    /**
     * The wizard handles the submitted action using the state saved by configureSetting.
     */
    public void onConfigAction( HttpServletRequest request ) throws GadgetInstanceException
    {
        newWiz.processWizardAction( request, configComplete, configInfo );
    }

    // ----------------------------------------------------------------------
    // HTMLGadget body generation
    // ----------------------------------------------------------------------

    public void getData( HttpServletRequest request, BufferedWriter outFileStream, Document xmlDoc )
            throws GadgetInstanceException
    {
        int szUserPosition = 0;
        String szCurrentState = request.getParameter( "STATE" );

        HTMLGadgetConfig gadgetConfig;

        try
        {
            setUserInformation( request, null, null );

            // If the configuration cannot be built from the request, the method returns and
            // nothing is written.
            gadgetConfig = new HTMLGadgetConfig( request, this, false );

        }
        catch ( Exception e )
        {
            return;
        }

        // When credentials are needed, a localized prompt is shown instead of the page, with the
        // gadget title filled into the message pattern.
        if ( gadgetConfig != null && gadgetConfig.getCredentials == true )
        {
            MessageFormat mf = new MessageFormat( m_res.getString( "Please_enter" ) );
            Object arguments[] = new Object[]
            { gadgetConfig.title };
            displayGetCredentials( outFileStream, mf.format( arguments ), gadgetConfig.urlString, false,
                    gadgetConfig.doFullPage );
            return;
        }

        Debug.log( "HTMLGadget", "Started!" );

        // Only a missing, empty or RUNNING state renders the page; any other STATE value writes
        // nothing.
        if ( szCurrentState == null )
        {
            // The shared cache is passed so that the page can be served from, or stored into,
            // URLList.
            HTMLGadgetUtil.displayPage( outFileStream, gadgetConfig, this, URLList );
        }
        else if ( szCurrentState.equals( "" ) || szCurrentState.equals( "RUNNING" ) )
        {
            HTMLGadgetUtil.displayPage( outFileStream, gadgetConfig, this, URLList );
        }

        Debug.log( "HTMLGadget", "Exited!" );
    }

    private int     gSubDivisionLevel = 0;
    private int     gTableLevel       = 0;
    /**
     * The entries recorded during the wizard. setWebContentConfig shares this same Vector with
     * newWiz, so the wizard sees what processRequest appends.
     */
    private Vector  wizardVector;

    // ----------------------------------------------------------------------
    // Request processing
    // ----------------------------------------------------------------------

    public void processRequest( HttpServletRequest request, HttpServletResponse response )
            throws GadgetInstanceException
    {

        // A URL parameter turns this request into a redirect; without it the response is left
        // untouched.
        String strURL = request.getParameter( "URL" );
        if ( strURL != null )
        {
            // reset cookies

            try
            {
                if ( urlCookies != null )
                {
                    for ( int k = 0; k < urlCookies.size(); k++ )
                    {
                        Cookie cookie = (Cookie) urlCookies.get( k );
                        cookie.setDomain( urlDomain );
                        // Cookies must be added before sendRedirect, because the redirect commits
                        // the response.
                        response.addCookie( cookie );
                    }
                }

                response.sendRedirect( strURL );

            }

            catch ( IOException e )
            {
                Debug.log( "HTMLGadget", e );
            }

        }
    }

    /**
     * Updates the gadget state from the request and, while the wizard is
     * recording, adds the requested URL to the recorded entries.
     */
    public void processRequest( HttpServletRequest request ) throws GadgetInstanceException
    {

        String szState;

        szState = request.getParameter( "STATE" );

        if ( szState != null )
        {
            // Any other STATE value leaves currentState unchanged.
            if ( szState.equals( "CUSTOMIZE" ) )
                currentState = CUSTOMIZE_STATE;
            else if ( szState.equals( "RUNNING" ) )
                currentState = RUNNING_STATE;
            else if ( szState.equals( "WIZARD" ) )
            {
                String wizState = request.getParameter( "WIZARD_STATE" );
                // Recording happens only in the WIZARD state with RECORD or STARTRECORD, and only
                // while no FINISHRECORD parameter is present.
                if ( wizState != null && ( wizState.equals( "RECORD" ) || wizState.equals( "STARTRECORD" ) )
                        && request.getParameter( "FINISHRECORD" ) == null )
                {
                    boolean doPost = false;
                    if ( request.getMethod().equals( "POST" ) )
                        doPost = true;
                    // STARTRECORD begins a fresh list, and its own entry is always recorded as a
                    // GET even when the request was a POST.
                    if ( wizState.equals( "STARTRECORD" ) )
                    {
                        if ( wizardVector == null )
                            wizardVector = new Vector();
                        else
                            wizardVector.clear();
                        doPost = false;
                    }
                    String szURL = request.getParameter( "URL" );
                    // The request parameters are captured so the recorded request can be replayed.
                    Properties curParams = HTMLGadgetUtil.getWizardParams( request );

                    // stylesheet requests are not recorded
                    if ( szURL != null
                            && ( szURL.substring( Math.max( 0, szURL.length() - 5 ) ).indexOf( ".css" ) == -1 ) )
                    {
                        wizardVector.add( new SetupEntry( szURL, curParams, doPost ) );
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------------------
    // Applet communication
    // ----------------------------------------------------------------------

    public String getCustomizeQueryString()
    {
        // The query string toggles the state: in customize mode it leads back to RUNNING, and
        // otherwise it leads to CUSTOMIZE.
        String szCustomizeQS = "STATE=CUSTOMIZE";
        if ( currentState == CUSTOMIZE_STATE )
            szCustomizeQS = "STATE=RUNNING";
        return szCustomizeQS;
    }

    // ----------------------------------------------------------------------
    // Stylesheets
    // ----------------------------------------------------------------------

    public HashSet getContainedGadgetInstanceStylesheets( HttpServletRequest request )
    {
        HashSet httpCSS = new HashSet();

        // The "ShowUserConfig" state, which setWebContentConfig sets, selects the wizard
        // stylesheets; every other state gets the main ones.
        String displayState = getState();
        if ( ( displayState != null ) && displayState.equals( "ShowUserConfig" ) )
        {
            httpCSS.add( "wizard.xsl" );
            httpCSS.add( "wizard_lang.xsl" );
        }
        else
        {
            httpCSS.add( "main.xsl" );
            httpCSS.add( "main_lang.xsl" );
        }

        return httpCSS;

    }

    // ----------------------------------------------------------------------
    // Configuration methods
    // ----------------------------------------------------------------------
    public void setConfigObject( String varName, Object value )
    {

        // Both accessors go through getConfig() rather than configInfo.
        getConfig().setObjectSetting( varName, value );
    }

    public Object getConfigObject( String varName ) throws ClassNotFoundException
    {
        return ( getConfig().getSingleObjectSetting( varName ) );
    }

    // ----------------------------------------------------------------------
    // WebContentGadget methods
    // ----------------------------------------------------------------------
    public void setWebContentConfig( WebContentConfig webContentConfig )
    {
        // A new recording list is created and handed to the wizard, so that entries recorded by
        // processRequest become visible to it.
        wizardVector = new Vector();
        if ( newWiz == null )
            newWiz = new HTMLGadgetWizard( this );

        // Clearing urlList stops the wizard from using a URL list left over from configureSetting.
        newWiz.urlList = null;
        newWiz.wizardVector = wizardVector;

        // Starts from empty settings instead of any previously configured data.
        configInfo = new ConfigSettings();

        // set our state to the user config state
        setState( "ShowUserConfig" );
    }

    public WebContentConfig getWebContentConfig()
    {
        // The last recorded entry becomes the web content configuration; lastElement throws if
        // nothing was recorded.
        SetupEntry localGadgetEntry = (SetupEntry) newWiz.wizardVector.lastElement();

        WebContentConfig cweb = new WebContentConfig();
        cweb.doPost = localGadgetEntry.doPost;
        cweb.url = localGadgetEntry.url;
        cweb.params = localGadgetEntry.params;
        return cweb;
    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------
    public String getGadgetCode()
    {
        // The gadget code is this class's fully qualified name.
        return "com.novell.nps.gadgets.html.HTMLGadget";
    }

    /**
     * Get the config for this instance.
     * 
     * @return the ConfigData object for this Instance
     */
    public ConfigData getGadgetConfig()
    {
        // Returns the configuration set by configureSetting or setWebContentConfig; it is null
        // before either has run.
        return ( configInfo );
    }

    public ResourceBundle getResourceBundle()
    {
        return m_res;
    }

    /**
     * Package-private so that code in the same package can reach the wizard; it is created lazily.
     */
    HTMLGadgetWizard         newWiz  = null;
    private String           m_szURL = null;

} // end HTMLGadget

/*
 * Renders the admin search and browse forms as XML and acts on the buttons submitted from them.
 * processRequest reads request parameters and updates the shared search fields and m_state. A
 * later getData writes the wrapper tag for the current state, the parent GI ID, and then either
 * search criteria with results or a container listing. A directory search runs only after the
 * search button sets m_bSearchActive, using an LDAP filter built from the chosen class code and
 * the escaped name pattern. Browsing walks containers and hands a chosen base back to the advanced
 * search form, while select and cancel report to the AdminComplete callback given to adminInit.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Objects of this class provide searching and browsing functionality for
 * the NPS admin interface.
 * <p>
 * When an object of this class is active, it shows an input form which
 * describes search criteria.  When submitted, this class performs the
 * directory search operation and displays the results.  Selecting an
 * entry or cancelling calls the operation complete callback.
 * <p>
 * The object can also be placed into a "browse mode" to browse the
 * directory tree and choose a container as the base of a search.
 * <p>
 * The GI ID of the object that creates this one must be passed in, as it
 * is written into the generated data.
 */
public class AdminSearchGadget extends BaseGadgetInstance
{
    private static final String DT = "AdminSearchGadget";

    /**
     * Each START/END pair wraps the whole output of getData and is chosen by m_state: search and
     * advanced search both hold search criteria and results, while browse holds the container
     * listing.
     */
    private static final String START_TAG_SEARCH =
        "<com.novell.nps.gadgets.adminsearch.search>";
    private static final String END_TAG_SEARCH =
        "</com.novell.nps.gadgets.adminsearch.search>";

    private static final String START_TAG_BROWSE =
        "<com.novell.nps.gadgets.adminsearch.browse>";
    private static final String END_TAG_BROWSE =
        "</com.novell.nps.gadgets.adminsearch.browse>";

    private static final String START_TAG_ADVSEARCH =
        "<com.novell.nps.gadgets.adminsearch.advsearch>";
    private static final String END_TAG_ADVSEARCH =
        "</com.novell.nps.gadgets.adminsearch.advsearch>";
    
    /** Default search base.  Root of the tree. */
    private static final String DEFAULT_BASE = "";

    /** Default search scope.  True is subtree. */
    private static final boolean DEFAULT_SCOPE = true;

    /** Default search class. */
    private static final Integer DEFAULT_CLASS = new Integer (2);

    /** Default search name filter. */
    private static final String DEFAULT_FILTER = "*";

    /**
     * Class codes offered in the search form and sent back as the Class parameter; getSearchData
     * switches on the same literal values 0 to 5 to pick object classes and naming attributes, and
     * any other code falls back to the user class filter.
     */
    public static final Integer PORTAL_CLASS = new Integer (0);
    public static final Integer GADGET_CLASS = new Integer (1);
    public static final Integer USER_CLASS = new Integer (2);
    public static final Integer GROUP_CLASS = new Integer (3);
    public static final Integer CONTAINER_CLASS = new Integer (4);
    public static final Integer PORTAL_GROUP_CLASS = new Integer (5);

    /**
     * Special node name in browse mode which means browse to the higher
     * level container.
     */
    private static final String PARENT_CONTAINER = "..";

    /** Am I active.  And if so, are search results OK to show */
    private boolean m_bSearchActive = false;

    /** Most recent search base used by user. */
    private String m_sSearchBase = DEFAULT_BASE;

    /** Most recent browse base used by user. */
    private String m_sBrowseBase = DEFAULT_BASE;

    /** Most recent search scope specified by the user. */
    private boolean m_bSearchScope = DEFAULT_SCOPE;

    /** Default search class specified by the user. */
    private Integer m_iDefaultSearchClass = DEFAULT_CLASS;

    /** Most recent search class specified by the user. */
    private Integer m_iSearchClass = DEFAULT_CLASS;

    /** Most recent search name filter specified by the user. */
    private String m_sSearchNameFilter = DEFAULT_FILTER;


    /** State where search form is active. */
    private static final int STATE_SEARCH = 1;

    /** State where browse form is active. */
    private static final int STATE_BROWSE = 2;

    /** State where advanced search form is active. */
    private static final int STATE_ADVSEARCH = 3;


    /** Show one of the STATE_x tags */
    private int m_state = STATE_SEARCH;


    /**
     * Callback notified when an entry is selected or the search is
     * cancelled.
     */
    private AdminComplete m_adminComplete = null;

    /** GI ID of the object that created me. */
    private String m_sParentInstanceID = null;

    /**
     * Vector of class types that are to be searched.  Default up in the
     * constructor is everything.
     */
    private Vector m_vSearchClasses = null;


    
    //  Constructor
    //--------------------------------------------------------------------

    /**
     * Create a search object to browse a directory.
     *
     * @param sParentInstanceID GI ID of the object that created this
     */
    public AdminSearchGadget (String sParentInstanceID)
    {
        // Echoed as the GI_ID element of every rendering, whichever state is active.
        m_sParentInstanceID = sParentInstanceID;

        // By default every class code is offered, in this order, which is also the order of the
        // Class elements written by getSearchData.
        m_vSearchClasses = new Vector ();

        m_vSearchClasses.add (PORTAL_CLASS);
        m_vSearchClasses.add (GADGET_CLASS);
        m_vSearchClasses.add (USER_CLASS);
        m_vSearchClasses.add (GROUP_CLASS);
        m_vSearchClasses.add (CONTAINER_CLASS);
        m_vSearchClasses.add (PORTAL_GROUP_CLASS);
    }

    
    //  Public Methods
    //--------------------------------------------------------------------

    /**
     * Replace the list of classes offered for searching.
     *
     * @param vSearchClasses Vector of classes to offer
     */
    public void setSearchClasses (Vector vSearchClasses)
    {
        // Keeps the caller's Vector itself, so later changes to it appear in the next rendering;
        // it must be non-null and hold only Integer codes, because getSearchData enumerates it and
        // casts each element.
        m_vSearchClasses = vSearchClasses;
    }


    /**
     * Sets both the fallback used when the form sends an empty Class and the current class, so the
     * next form marks this code as selected even before any search has run.
     */
    public void setDefaultSearchClass (Integer iClass)
    {
        m_iDefaultSearchClass = iClass;
        m_iSearchClass = iClass;
    }


    /**
     * Until this is called the callback is null, and the select and cancel buttons then change
     * nothing.
     */
    public void adminInit (AdminComplete adminComplete)
    {
        m_adminComplete = adminComplete;
    }


    /**
     * Writes one wrapped block for the current state; for any other state value nothing is
     * written. An IOException from the writer stops the output at that point and is not passed on
     * to the caller.
     */
    public void getData (HttpServletRequest req, BufferedWriter out,
                         Document domTree)
        throws GadgetInstanceException
    {
        PortalSession session = null;

        try
        {
            if (m_state == STATE_SEARCH)
            {
                out.write (START_TAG_SEARCH);
                XmlUtil.writeCDataTag ("GI_ID", m_sParentInstanceID, out);
                getSearchData (req, out, session);
                out.write (END_TAG_SEARCH);
            }
            else if (m_state == STATE_BROWSE)
            {
                out.write (START_TAG_BROWSE);
                XmlUtil.writeCDataTag ("GI_ID", m_sParentInstanceID, out);
                getBrowseData (req, out, session);
                out.write (END_TAG_BROWSE);
            }
            else if (m_state == STATE_ADVSEARCH)
            {
                // Advanced search reuses the basic search output; only the wrapper tag differs
                // from the basic search case.
                out.write (START_TAG_ADVSEARCH);
                XmlUtil.writeCDataTag ("GI_ID", m_sParentInstanceID, out);
                getSearchData (req, out, session);
                out.write (END_TAG_ADVSEARCH);
            }
        }
        catch (IOException ioEx)
        {
        }
    }


    private void getSearchData (HttpServletRequest req, BufferedWriter out,
                                PortalSession session)
        throws IOException, GadgetInstanceException
    {
        // Criteria are always written first, so the form is refilled with the last base, scope,
        // class and name pattern even when no search has run yet.
        XmlUtil.writeStartTag ("SearchCriteria", out);
    
        XmlUtil.writeCDataTag ("Base", m_sSearchBase, out);
        XmlUtil.writeCDataTag ("Scope",
              (new Boolean (m_bSearchScope)).toString (), out);

        //  Show the class types that will be searched.
        Enumeration e = m_vSearchClasses.elements ();
        Integer tempInt = null;
        while (e.hasMoreElements ())
        {
            // Codes are compared with equals, so a code parsed from the request matches a listed
            // constant by value; the matching code is written with a Selected="true" attribute and
            // the others as plain Class elements.
            tempInt = (Integer)e.nextElement ();
            if (tempInt.equals (m_iSearchClass))
            {
                Properties propAttrs = new Properties ();
                propAttrs.put ("Selected", "true");
                XmlUtil.writeTag ("Class", propAttrs, tempInt.toString (),
                                  out, true);
            }
            else
            {
                XmlUtil.writeCDataTag ("Class", tempInt.toString (), out);
            }
        }

        XmlUtil.writeCDataTag ("NameFilter", m_sSearchNameFilter, out);

        XmlUtil.writeEndTag ("SearchCriteria", out);


        //  Show search results for active searches
        if (m_bSearchActive)
        {
            // Local copy of the stored scope; true asks searchDirectory for a subtree search.
            boolean bScope = false;

            if (m_bSearchScope)
            {
                bScope = true;
            }

            String[] saClassFilter = null;
            String[] saNameFilter = null;

            // Each class code chooses the objectClass values to accept and the naming attributes
            // the pattern is matched against.
            switch (m_iSearchClass.intValue ())
            {
            case 0:
                saClassFilter = new String[] { "bhPortal" };
                saNameFilter = new String[] { "cn" };
                break;
            case 1:
                saClassFilter = new String[] { "bhGadget" };
                saNameFilter = new String[] { "cn" };
                break;
            case 2:
                saClassFilter = new String[] { "inetOrgPerson" };
                saNameFilter = new String[] { "cn" };
                break;
            case 3:
                saClassFilter = new String[] { "groupOfNames" };
                saNameFilter = new String[] { "cn" };
                break;
            case 4:
                saClassFilter = new String[]
            {
                "organization",
                "organizationalUnit",
                "country",
                "locality"
            };
                // Container searches add the c attribute only for patterns of up to two
                // characters: "*" or "de" also test c, while "acme*" tests only l, o and ou.
                if (m_sSearchNameFilter.length () <= 2)
                {
                    saNameFilter = new String[]
                    {
                        "l",
                        "o",
                        "ou",
                        "c"
                    }; // short filters may also match country codes
                }
                else
                {
                    saNameFilter = new String[]
                    {
                        "l",
                        "o",
                        "ou"
                    };
                }
                break;
            case 5:
                saClassFilter = new String[] { "bhPortalGroup" };
                saNameFilter = new String[] { "cn" };
                break;
            default:
                saClassFilter = new String[] { "inetOrgPerson" };
                saNameFilter = new String[] { "cn" };
                break;
            }

            // A connection is obtained only when results are to be shown, so renderings of the
            // form alone never query the directory.
            PortalConnection pc = AuthenticationManager.getConnection (session);

            StringBuffer sb = new StringBuffer ();

            // Builds an AND of two ORs, one over object classes and one over naming attributes;
            // for user code 2 and pattern "smith*" the result is
            // (&(|(objectClass=inetOrgPerson))(|(cn=smith*))).
            sb.append ("(&");

            sb.append ("(|");
            for (int i = 0 ; i < saClassFilter.length ; i ++)
            {
                sb.append ("(objectClass=");
                sb.append (saClassFilter[i]);
                sb.append (")");
            }
            sb.append (")");

            sb.append ("(|");
            for (int i = 0 ; i < saNameFilter.length ; i ++)
            {
                sb.append ("(");
                sb.append (saNameFilter[i]);
                sb.append ("=");
                // The same escaped pattern is tested against every naming attribute, so a match on
                // any one of them is enough for an entry to be returned.
                sb.append (escapeFilterValue (m_sSearchNameFilter));
                sb.append (")");
            }
            sb.append (")");

            sb.append (")");

            String sFilter = sb.toString ();

            Vector vDNs = null;
            try
            {
                // A null result is turned into an empty Vector so that the no-match branch below
                // handles it.
                vDNs = pc.searchDirectory (m_sSearchBase, sFilter, bScope);
                if (vDNs == null)
                {
                    vDNs = new Vector ();
                }
            }
            catch (PortalDirectoryException pde)
            {
                // Criteria have already been written, so the output holds the criteria followed by
                // this error; clearing the flag stops later renderings from repeating the failing
                // search until search is pressed again.
                XmlUtil.writeStartTag ("SearchError", out);
                XmlUtil.writeCDataTag ("Message", pde.getLocalizedMessage (), out);
                XmlUtil.writeEndTag ("SearchError", out);
                m_bSearchActive = false;
                return;
            }

            if (vDNs.size () == 0)
            {
                // Unlike a directory error, finding no match leaves m_bSearchActive set, so each
                // later rendering runs the same search again.
                XmlUtil.writeStartTag ("SearchError", out);
                XmlUtil.writeCDataTag ("Message",
                    "Your search did not find any matching objects.  Pick different search criteria.",
                    out);
                XmlUtil.writeEndTag ("SearchError", out);
            }
            else
            {
                Enumeration enumeration = vDNs.elements ();

                while (enumeration.hasMoreElements ())
                {
                    // Each DN is written in the order searchDirectory returned it; elements must
                    // be Strings for this cast to succeed.
                    String sDN = (String)enumeration.nextElement ();

                    XmlUtil.writeStartTag ("SearchResult", out);
                    XmlUtil.writeCDataTag ("Name", sDN, out);
                    XmlUtil.writeEndTag ("SearchResult", out);
                }
            }
        }
    }


    /**
     * Escape the characters that would change the structure of an LDAP
     * filter.  The '*' wildcard is kept so name patterns still work.
     */
    private static String escapeFilterValue (String sValue)
    {
        // Rewrites backslash, both parentheses and NUL as a backslash plus two hex digits and
        // keeps every other character, including '*', unchanged; for example "a(b*" becomes
        // "a\28b*". An empty value gives an empty result.
        StringBuffer sb = new StringBuffer ();
        for (int i = 0 ; i < sValue.length () ; i ++)
        {
            char c = sValue.charAt (i);
            switch (c)
            {
            case '\\':
                sb.append ("\\5c");
                break;
            case '(':
                sb.append ("\\28");
                break;
            case ')':
                sb.append ("\\29");
                break;
            case '\0':
                sb.append ("\\00");
                break;
            default:
                sb.append (c);
                break;
            }
        }
        return sb.toString ();
    }


    private void getBrowseData (HttpServletRequest req, BufferedWriter out,
                                PortalSession session)
        throws IOException, GadgetInstanceException
    {
        // Output order is the current base, a ".." entry for moving up, the base itself, and then
        // each container returned by the search below.
        XmlUtil.writeStartTag ("BrowseCriteria", out);

        XmlUtil.writeCDataTag ("Base", m_sBrowseBase, out);

        XmlUtil.writeEndTag ("BrowseCriteria", out);

        XmlUtil.writeStartTag ("BrowseResult", out);
        // This entry is always listed, even at the root; processRequest maps a chosen ".." to
        // dropping the first part of the browse base.
        XmlUtil.writeCDataTag ("Name", PARENT_CONTAINER, out);
        XmlUtil.writeEndTag ("BrowseResult", out);

        XmlUtil.writeStartTag ("BrowseResult", out);
        XmlUtil.writeCDataTag ("Name", m_sBrowseBase, out);
        XmlUtil.writeEndTag ("BrowseResult", out);

        PortalConnection pc = AuthenticationManager.getConnection (session);

        // Only container object classes are listed, the same set used by the container search code
        // in getSearchData.
        String sFilter =
          "(|(objectClass=organization)(objectClass=organizationalUnit)" +
          "(objectClass=country)(objectClass=locality))";

        Vector vDNs = null;
        try
        {
            // The false scope flag means this is not a subtree search, so the listing does not
            // cover the whole tree beneath the base.
            vDNs = pc.searchDirectory (m_sBrowseBase, sFilter, false);
            if (vDNs == null)
            {
                vDNs = new Vector ();
            }
        }
        catch (PortalDirectoryException e)
        {
            XmlUtil.writeStartTag ("BrowseError", out);
            XmlUtil.writeCDataTag ("Message", e.getLocalizedMessage (), out);
            XmlUtil.writeEndTag ("BrowseError", out);
            // On failure only the criteria, the two fixed entries and this error are written.
            m_bSearchActive = false;
            return;
        }
        Enumeration enumeration = vDNs.elements ();
        StringBuffer sb = null;

        while (enumeration.hasMoreElements ())
        {
            String sDN = (String)enumeration.nextElement ();

            XmlUtil.writeStartTag ("BrowseResult", out);
            XmlUtil.writeCDataTag ("Name", sDN, out);
            XmlUtil.writeEndTag ("BrowseResult", out);
        }
    }


    /**
     * Acts on the form submitted for the current state. Within a state the buttons are tested in a
     * fixed order and only the first with a non-empty value takes effect; output is produced later
     * by getData.
     */
    public void processRequest (HttpServletRequest req)
                                                   throws GadgetInstanceException
    {
        if ((m_state == STATE_SEARCH) || (m_state == STATE_ADVSEARCH))
        {
            String sSearchButton = ((ServletRequest) req).getParameter ("search");
            String sBrowseButton = ((ServletRequest) req).getParameter ("browse");
            String sSelectButton = ((ServletRequest) req).getParameter ("searchSelect");
            String sCancelButton = ((ServletRequest) req).getParameter ("searchCancel");
            String sAdvancedButton = ((ServletRequest) req).getParameter ("searchAdvanced");

            // A search only stores its criteria and sets m_bSearchActive; the directory query
            // itself runs when getData renders.
            if ((sSearchButton != null) && (sSearchButton.length () > 0))
            {
                String sClass = ((ServletRequest) req).getParameter ("Class");
                String sNameFilter = ((ServletRequest) req).getParameter ("NameFilter");


                m_bSearchActive = true;

                // A missing or empty pattern becomes "*", so a blank submission lists every entry
                // of the chosen class.
                if ((sNameFilter == null) || (sNameFilter.length () == 0))
                {
                    sNameFilter = DEFAULT_FILTER;
                }

                // Only the advanced form reads Base and Scope from the request.
                if (m_state == STATE_SEARCH)
                {
                    //  Basic searches always cover the whole tree
                    m_bSearchScope = true;
                    m_sSearchBase = "";
                }
                else
                {
                    // A missing Base falls back to DEFAULT_BASE, the root of the tree.
                    String sBase = ((ServletRequest) req).getParameter ("Base");
                    if (sBase == null)
                    {
                        sBase = DEFAULT_BASE;
                    }
                    m_sSearchBase = sBase;

                    // Scope acts like a checkbox: any non-empty value, such as "on", selects a
                    // subtree search, and an absent or empty value turns it off.
                    String sScope = ((ServletRequest) req).getParameter ("Scope");
                    if ((sScope == null) || (sScope.length () == 0))
                    {
                        m_bSearchScope = false;
                    }
                    else
                    {
                        m_bSearchScope = true;
                    }
                }

                // An empty Class falls back to m_iDefaultSearchClass; otherwise it must be a
                // decimal integer, because new Integer throws NumberFormatException for anything
                // else. For example "4" selects the container code.
                if ((sClass == null) || (sClass.length () == 0))
                {
                    m_iSearchClass = m_iDefaultSearchClass;
                }
                else
                {
                    m_iSearchClass = new Integer (sClass);
                }

                m_sSearchNameFilter = sNameFilter;
            }
            else if ((sBrowseButton != null) && (sBrowseButton.length () > 0))
            {
                // Browsing starts from the form's Base value, or the root if none is sent; clearing
                // m_bSearchActive means leaving browse mode does not rerun the last search.
                String sBase = ((ServletRequest) req).getParameter ("Base");
                if (sBase == null)
                {
                    sBase = DEFAULT_BASE;
                }

                m_sBrowseBase = sBase;
                m_bSearchActive = false;
                m_state = STATE_BROWSE;
            }
            else if ((sSelectButton != null) && (sSelectButton.length () > 0))
            {
                // The nameList value is passed as sent, or null if absent; the state is not
                // changed, so after the callback the same form renders again.
                String sName = ((ServletRequest) req).getParameter ("nameList");

                if (m_adminComplete != null)
                {
                    // Selection reports code 1 with the chosen name, while cancel below reports
                    // code 2 with no name.
                    m_adminComplete.operationComplete (1, sName);
                }
            }
            else if ((sCancelButton != null) && (sCancelButton.length () > 0))
            {
                if (m_adminComplete != null)
                {
                    m_adminComplete.operationComplete (2, null);
                }
            }
            else if ((sAdvancedButton != null) && (sAdvancedButton.length () > 0))
            {
                // Toggles between the basic and advanced forms and hides any shown results; the
                // stored base and scope remain, but a later basic search resets them.
                if (m_state == STATE_SEARCH)
                {
                    m_state = STATE_ADVSEARCH;
                }
                else if (m_state == STATE_ADVSEARCH)
                {
                    m_state = STATE_SEARCH;
                }
                m_bSearchActive = false;
            }
        }
        else if (m_state == STATE_BROWSE)
        {
            String sSaveButton = ((ServletRequest) req).getParameter ("browseSave");
            String sBrowseButton = ((ServletRequest) req).getParameter ("browseInto");
            String sCancelButton = ((ServletRequest) req).getParameter ("browseCancel");

            if ((sCancelButton != null) && (sCancelButton.length () > 0))
            {
                //  User cancelled this browse.  Return to search mode
                //  without copying the browse base.
                m_state = STATE_ADVSEARCH;
            }
            else if ((sSaveButton != null) && (sSaveButton.length () > 0))
            {
                // nameList holds the entry picked in the browse listing.
                String sName = ((ServletRequest) req).getParameter ("nameList");

                //  If anything was selected, use that as the starting
                //  point for a new search.  If not, then go with the
                //  currently selected browse base as that is the base
                if ((sName == null) || (sName.equals (PARENT_CONTAINER)))
                {
                    // Choosing ".." or nothing keeps the container currently being browsed as the
                    // new search base.
                    m_sSearchBase = m_sBrowseBase;
                }
                else
                {
                    m_sSearchBase = sName;
                }
                // Returns to the advanced form with the new base; m_bSearchActive is still false
                // from entering browse mode, so no results show until search is pressed.
                m_state = STATE_ADVSEARCH;
            }
            else if ((sBrowseButton != null) && (sBrowseButton.length () > 0))
            {
                String sName = ((ServletRequest) req).getParameter ("nameList");

                // With nothing picked, the current browse base is copied into the search base and
                // the view stays in browse mode.
                if (sName == null)
                {
                    m_sSearchBase = m_sBrowseBase;
                }
                else if (sName.equals (PARENT_CONTAINER))
                {
                    //  Chop off the first part of the string, up to and
                    //  including the first comma.
                    int index = m_sBrowseBase.indexOf (',');
                    // For example "ou=sales,o=acme" becomes "o=acme", and "o=acme", which has no
                    // comma, becomes the root.
                    if (index != -1)
                    {
                        m_sBrowseBase = m_sBrowseBase.substring (index + 1);
                    }
                    else
                    {
                        m_sBrowseBase = "";
                    }
                }
                else
                {
                    // Any other name becomes the new browse base, so the next rendering lists what
                    // lies under that container.
                    m_sBrowseBase = sName;
                }
            }
        }
    }
}

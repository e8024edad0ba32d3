/*
 * Builds and tests a directory group filter for a portal admin page, writing the result as XML
 * tags. getData parses the current filter into a GroupFilterNode tree kept on the instance and
 * reports any parse error with the failing character highlighted. It then lists the portal
 * containers and, once a test container has been chosen, searches that container for users who
 * match the filter. processRequest reads the submitted form: it records the chosen container, or
 * on Cancel clears the working state and returns the original filter. Otherwise it rebuilds the
 * test filter string from the tree that getData built, so getData has to run before processRequest
 * on each instance.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GroupFilterNode;
import com.novell.nps.configManager.ParseFilterException;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 **************************************************************************
 * Processes HTTP requests for filtering directory groups
 */
public class PortalGroupAdminFilter {

    /**
     * Character index of the last parse error within the filter, or -1 when the parser gave no
     * position. It is reset to -1 once the error has been written out.
     */
    public int m_errorLocation = -1;
    public String m_errorString = null;

    public static final int STATE_INIT = 0;
    /**
     * getData and processRequest only act while the state equals STATE_INIT, and the code here
     * never assigns any other value.
     */
    int m_state = STATE_INIT;

    /**
     * The working filter, chosen container and parse tree persist across requests until Cancel
     * clears them in processRequest.
     */
    private String m_testFilterString = null;
    private String m_testContainer = null;
    private GroupFilterNode m_FilterTreeBase = null;

    /**
     * The filter last passed to getData, which is handed back unchanged when the user cancels.
     */
    private String m_originalFilter = null;

    private ResourceBundle m_res = null;

    public PortalGroupAdminFilter(ResourceBundle res ) {
        m_res = res;
    }

    //***************************************************************************
    /**
     * @param request the HTTPServletRequest
     */
    public void getData(HttpServletRequest request, BufferedWriter out,
        PortalSession session, String origFilter, String givenGroupID, String groupDN) throws IOException {
        Vector vElements;
        PortalConnection con = null;
        PortalConnection loginCon = null;

        if (m_state == STATE_INIT) {

            XmlUtil.writeStartTag("EditPortalGroupFilter", out);
            XmlUtil.writeCDataTag( "GI_ID", givenGroupID, out );
            if (groupDN!=null) {
                XmlUtil.writeCDataTag("DN", groupDN, out);
            }

            m_originalFilter = origFilter;

            // The tree is built only once. Later calls reuse it along with the test filter string
            // that processRequest regenerated from it.
            if (m_FilterTreeBase == null) {
                m_testFilterString = origFilter;
                if (m_testFilterString.length() == 0) {
                    m_testFilterString = new String("(cn=*)");
                }

                //build tree
                m_FilterTreeBase = new GroupFilterNode(
                        GroupFilterNode.COMPARE_ITEM, null);
                try {
                    // Fills the base node's children by parsing from index 0. On failure the
                    // exception carries a message and a position, which are kept for display.
                    PortalGroupConfig.buildFilterNode(m_FilterTreeBase, m_testFilterString,
                            0);
                } catch (ParseFilterException e) {
                    m_errorString = e.m_sMessage;
                    m_errorLocation = e.m_iPosition;
                }
                // Keeps the text that failed so the error display shows it, even though the
                // fallback filter replaces the working string below.
                String errorFilter = m_testFilterString;
                //if we didn't parse it, initialise base node
                if ((m_FilterTreeBase.m_nodes == null)
                        || (m_FilterTreeBase.m_nodes[0] == null)) {
                    m_testFilterString = new String("(cn=*)");
                    try {
                        PortalGroupConfig.buildFilterNode(m_FilterTreeBase,
                                m_testFilterString, 0);
                    } catch (ParseFilterException e) {
                    }

                }

                if (m_errorString != null) {
                    //flag the error
                    if (m_errorLocation == -1) {
                        // Without a position only the message can be shown.
                        XmlUtil.writeCDataTag("ParseError", m_errorString, out);
                    } else {
                        //split up filter string for display
                        XmlUtil.writeCDataTag("ParseError", m_errorString
                                        + ": ", out);

                        //write out string up to error
                        if ((m_errorLocation != 0)
                               && (m_errorLocation < errorFilter.length()))
                        {
                            // This splits the text around the bad character. For example,
                            // "(cn=x))" with an error at 6 writes "(cn=x)" plain, then ")"
                            // highlighted, then an empty remainder. At position 0 the prefix tag
                            // is skipped, and at a position past the end only the message is
                            // written.
                            XmlUtil.writeCDataTag("ParseError",
                                errorFilter.substring(0, m_errorLocation),
                                out);
                        }
                        //highlight error character
                        if (m_errorLocation < errorFilter.length()) {
                            Properties tags = new Properties();
                            tags.setProperty( "Highlight", "true" );
                            XmlUtil.writeTag( "ParseError", tags,
                                    errorFilter.substring(m_errorLocation, m_errorLocation + 1),
                                    out, true );

                            XmlUtil.writeCDataTag("ParseError",
                                    errorFilter
                                            .substring(m_errorLocation + 1), out);
                        }
                    }

                    // Cleared so the same error is not reported again on a later call.
                    m_errorString = null;
                    m_errorLocation = -1;

                }
            }

            XmlUtil.writeCDataTag("FilterString", m_testFilterString, out);

            vElements = ConfigManager.getPortalContainers();
            if( vElements != null ) {
                Enumeration e = vElements.elements();
                while( e.hasMoreElements() ) {
                    String item = (String)e.nextElement();

                    // The previously chosen container is marked Selected, and the match ignores
                    // case.
                    if ((m_testContainer!=null) && (m_testContainer.equalsIgnoreCase(item))) {
                        Properties tags = new Properties();
                        tags.setProperty( "Selected", "true" );
                        XmlUtil.writeTag( "Container", tags, item, out, true );
                    } else {
                        XmlUtil.writeCDataTag( "Container", item, out );
                    }
                }
            }

            // get the connection to the portal...
            con = AuthenticationManager.getConnection( session );
            // con stays the session's connection unless the system login below succeeds.
            loginCon = null;

            try {
            // The search runs only after processRequest has recorded a container.
            if (m_testContainer!=null) {
                //connect to the portal directory with the system credentials
                String userContext = ConfigManager.getPortalDirectory();
                if( userContext != null)
                {
                    // Login properties come from configuration. If the username, password or GUID
                    // is missing, addProps becomes null and the session connection is used
                    // instead.
                    Properties addProps = new Properties();

                    addProps.setProperty( "Directory", userContext );

                String default_dn = ConfigManager.getProperty( "System.PortalConfigurationObjectDN" );
                if( default_dn != null )
                    addProps.setProperty( "Username", default_dn );
                    else
                    {
                        addProps = null;
                }

                if( addProps != null ) {
                    String password = ConfigManager.getProperty( "System.Password" );
                    if( password != null )
                        addProps.setProperty( "Password", password );
                        else
                        {
                            addProps = null;
                    }
                }

                if( addProps != null ) {
                    String guid = ConfigManager.getProperty( "System.GUID" );
                    if( guid != null )
                        addProps.setProperty( "GUID", guid );
                        else
                        {
                            addProps = null;
                    }
                }

                if( addProps != null ) {
                    if( ConfigManager.useDirectorySSL() )
                        addProps.setProperty( "UseSSL", "true" );

                    loginCon = new PortalConnection();
                    loginCon.setProperties( addProps );

                    try {
                        loginCon.login();
                        // A successful login switches the search to the system connection. On
                        // failure the error is written and the search still runs over the session
                        // connection.
                        con = loginCon;
                    } catch (LoginException le) {
                        XmlUtil.writeCDataTag("SearchError", le.getLocalizedMessage(), out);
                    }
                    }
                }

                // Restricts the filter to user objects. For example, a user class of User and a
                // filter of (cn=*) give "(&(objectClass=User)(cn=*))".
                String filterString = "(&(objectClass="+PortalConnection.getUserClass()+")"+
                        m_testFilterString+")";

                //SEARCH THE CONTAINER
                vElements = null;
                try {
                    // A directory exception is ignored and leaves vElements null, which is then
                    // reported the same way as an empty result.
                    vElements = con.searchDirectory(m_testContainer,
                             filterString, PortalConnection.SEARCH_SCOPE_SUB );
                } catch (PortalDirectoryException pex) {
                }

                //did we get results?
                boolean error = false;
                if( (vElements == null) || (vElements.size() == 0)) {
                    error = true;
                }
                if (error) {
                    XmlUtil.writeCDataTag("SearchError",
                        m_res.getString("The_search_was_unable" ), out);
                } else {

                    //run through our list.
                    Enumeration e = vElements.elements();
                    while (e.hasMoreElements()) {
                        String item = (String)e.nextElement();
                        XmlUtil.writeCDataTag( "SearchMatch", item, out );
                    }
                }
            }
            // This tag is written whether or not a container was chosen.
            XmlUtil.writeCDataTag("TestContainer", m_testContainer, out);

            XmlUtil.writeEndTag("EditPortalGroupFilter", out);

            } finally {
            // The finally block logs out the system connection even if writing the output throws.
            // Logout errors are ignored.
            if (loginCon != null) {
                try {
                    loginCon.logout();
                } catch (LogoutException e) {
                }
                loginCon = null;
            }
            }

        }
    }


    /**
     * ***************************************************************************
     *
     * Process the user input
     */
    public String processRequest(HttpServletRequest request, String relativeURI,
             PortalSession session) {

        if (relativeURI.equals("EditPortalGroupFilter")) {
            // The test button records the container from ContainerList. If that parameter is
            // absent, the container becomes null and no search runs on the next getData.
            if (getParam(request, "TestFilterString") != null) {
                //get the container to test against
                m_testContainer = request.getParameter("ContainerList");
            } else if (getParam(request, "Cancel") != null) {

                // Clearing the tree makes the next getData rebuild it from the original filter.
                m_testFilterString = null;
                m_FilterTreeBase = null;
                m_testContainer = null;

                return m_originalFilter;

            }
            if (m_state == STATE_INIT) {
                // Reached on the test submit and on any other submit except Cancel. It regenerates
                // the string from the tree's first child, which getData must already have built.
                m_testFilterString = ReturnFilterString(m_FilterTreeBase.m_nodes[0]);
            }
        }

        return null;
    }

    /**
     * Recursively turns a node back into filter text. A null node gives "()", and an item node
     * gives its item text in parentheses. An AND node whose children are items cn=a and sn=b gives
     * "(&(cn=a)(sn=b))". Any compare type other than item, AND or OR is written as "!".
     */
    private String ReturnFilterString(GroupFilterNode g) {
        StringBuffer sbReturn =  new StringBuffer("(");

        if (g == null) {
            sbReturn.append(")");
            return sbReturn.toString();
        }

        if (!g.m_compareType.equals(GroupFilterNode.COMPARE_ITEM)) {

            if (g.m_compareType.equals(GroupFilterNode.COMPARE_AND)) {
                sbReturn.append("&");
            } else if (g.m_compareType.equals(GroupFilterNode.COMPARE_OR)) {
                sbReturn.append("|");
            } else {
                sbReturn.append("!");
            }

            for (int i = 0; i < g.m_nodes.length; i++) {
                sbReturn.append(ReturnFilterString(g.m_nodes[i]));
            }
        } else {
            sbReturn.append(g.m_item);
        }

        sbReturn.append(")");

        return sbReturn.toString();
    }

    /**
     **************************************************************************
     * Private method that does the image button trick and returns a string
     * Returns the param value or null if not found
     */
    private String getParam(HttpServletRequest request, String tag) {
        // Image submit buttons send the click coordinates as tag.x instead of tag, for example
        // "Cancel.x", so both names are tried and either value counts as present.
        String sz = request.getParameter(tag);
        if (sz == null) {
            StringBuffer buff = new StringBuffer(tag);
            buff.append(".x");
            sz = request.getParameter(buff.toString());
        }
        return sz;
    }


}

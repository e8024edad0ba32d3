/*
 * Runs one step of a directory configuration wizard in which the user picks the directory
 * containers to use as portal containers and, later, grants rights on them. getData is called once
 * per request: with no request it saves a default selection, and with a request it either handles
 * the Add, Remove or Expand buttons and redraws the page, or it saves the selection once it passes
 * the check. Two vectors hold the state between requests: the containers still available and the
 * selected portal containers. Entries move between these two vectors. setSettings stores the
 * selection in the shared parameter table, which reset reads back. doConfig then adds trustees to
 * each selected container and writes the merged list to the PCO.
 */
package com.novell.nps.configManager.directoryConfig;

import com.novell.nps.authentication.PortalACL;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.PCO;
import com.novell.nps.utils.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DirectoryConfigPortalContainers
    implements DirectoryConfigInterface
{
    private static final String KEY_PROGRESS = "Progress_PortalContainers";
    private static final String KEY_SUMMARY = "Summary_PortalContainers";

    private static final String PARAMETER_ACTION = "ACTION";

    /**
     * Used both as the expected value of the ACTION request parameter and as the root element name
     * of the generated XML.
     */
    static final String ACTION = "Containers";

    /**
     * Stylesheet named in the xml-stylesheet processing instruction that getXML writes first.
     */
    private static final String XSL_FILE =
        "/portal/services/com.novell.nps.configManager.directoryConfig.DirectoryConfigWizard/" +
        "skins/default/devices/default/DirectoryConfigPortalContainers.xsl";

    /**
     * Key in the shared parameter table under which setSettings stores the selection as a
     * String[]; reset reads it back.
     */
    private static final String PARAMETER_PORTAL_CONTAINERS = "PARAMETER_PORTAL_CONTAINERS";

    /**
     * Error codes are put into m_sError as they stand and sent in the ERROR element, so any
     * translation has to happen in the stylesheet.
     */
    private static final String ERROR_CANNOT_EXPAND = "ERROR_CANNOT_EXPAND";
    private static final String ERROR_NO_CONTAINERS = "ERROR_NO_CONTAINERS";
    private static final String ERROR_NONE_SELECTED = "ERROR_NONE_SELECTED";

    /**
     * Each name serves both as the request parameter read for the selected list items and as the
     * XML element name of each list's entries.
     */
    private static final String CONTAINER = "CONTAINER";
    private static final String PORTAL_CONTAINER = "PORTAL_CONTAINER";
    private static final char HSPACE = (char)160;
    // Placeholder entry of non-breaking spaces that keeps the list boxes wide
    private static final String BLANK_LINE =
        "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" +
        "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" +
        "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" +
        "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";

    /**
     * The button that was pressed is detected only by whether a request parameter with this name
     * is present.
     */
    private static final String SUBMIT_EXPAND = "EXPAND";
    private static final String SUBMIT_ADD = "ADD";
    private static final String SUBMIT_REMOVE = "REMOVE";

    private static final String XML_TAG_ERROR = "ERROR";

    private static final String DT = "DirectoryConfigPortalContainers";

    /**
     * Object classes that count as containers; getContainers joins them into one OR filter.
     */
    private static final String[] CONTAINER_TYPES = new String[] {
        "organizationalUnit",
        "organization",
        "country",
        "domain",
        "locality" };

    /**
     * Cleared at the start of each interactive request; when set, getXML emits an ERROR element
     * and the Add, Remove and Expand helpers return false.
     */
    String m_sError = null;

    Vector m_vPortalContainers = new Vector();
    /**
     * Null until the first page is drawn; getXML and the Add, Remove and Expand handlers
     * dereference it, so the first-display branch of getData must run before them.
     */
    Vector m_vContainers = null;

//*****************************************************************************
// DirectoryConfigInterface Implementation
//*****************************************************************************
    /**
     * Returns a array of string containing the action names (stateId)
     * identifying the actions that this config object will produce on valid
     * HTTP requests.
     *
     * @return the action names for this string.
     */
    public String[] getActionNames() {
        // Both names refer to this step; the second is a longer alias of ACTION.
        String[] saRet = { ACTION, "PortalContainers" };
        return saRet;
    }

    /**
     * Returns a logical data package for the given request. The data package
     * will typically be translated into something like an XML document by the
     * calling DirectoryConfigWizard.
     *
     * @param request the HTTP request (if any) containing the input data from
     *                the user.
     * @param htParameters a Hashtable containing the parameters for configuring
     *                     Novell Portal Services.
     *
     * @return the logical data package for this step of the configuration.
     */
    public String getData(HttpServletRequest request, Hashtable htParameters) {
        // Captured so that later resource lookups use the browser's language.
        if(null != request) m_locale = request.getLocale();

        String sRet = null;

        // With no request the step runs without a page and only saves a selection.
        if(null == request) {
            if(!DirectoryConfigPCO.isPCO(htParameters)) {
                // Defaults the selection to the parent of the admin user's DN, taken from the
                // connection's Username property, when nothing is selected yet.
                if(m_vPortalContainers.isEmpty() &&
                   !DirectoryConfigPCO.isPCO(htParameters)) {
                    String sAdminContainer =
                        PortalConnection.getObjectParent(
                            DirectoryConfigLDAP.getPortalConnection(
                                htParameters).getProperties().getProperty(
                                    "Username"));
                    m_vPortalContainers.add(sAdminContainer);
                }
                setSettings(htParameters);
            }
        }
        else {
            m_sError = null;

            // Each button handler returns XML, so the page is redrawn with the updated lists or
            // with an error.
            if(ACTION.equals(request.getParameter(PARAMETER_ACTION))) {
                if(null != request.getParameter(SUBMIT_ADD)) {
                    addContainer(request);
                    sRet = getXML();
                }
                else if(null != request.getParameter(SUBMIT_REMOVE)) {
                    removeContainer(request);
                    sRet = getXML();
                }
                else if(null != request.getParameter(SUBMIT_EXPAND)) {
                    expandContainer(request, htParameters);
                    sRet = getXML();
                }
                else if(verifyParameters()) {
                    setSettings(htParameters);
                }
                else sRet = getXML();
            }
            else if(!DirectoryConfigPCO.isPCO(htParameters)) {
                // First display: loads the top-level containers by searching from an empty base,
                // then makes sure the admin's parent container is selected and not shown as
                // available.
                if(null == m_vContainers) {
                    m_vContainers = getContainers("", htParameters);

                // Remove the portal admin context
                    String sAdminContainer =
                        PortalConnection.getObjectParent(
                            DirectoryConfigLDAP.getPortalConnection(
                            htParameters).getProperties().getProperty(
                            "Username"));
                    if(null == findEntry(m_vPortalContainers,
                                         sAdminContainer))
                        m_vPortalContainers.add(sAdminContainer);
                    // findEntry matches case-insensitively and returns the stored string itself,
                    // so the remove call below finds that exact element.
                    sAdminContainer = findEntry(m_vContainers, sAdminContainer);
                    if(null != sAdminContainer)
                        m_vContainers.remove(sAdminContainer);
                }
                String sType = DirectoryConfigType.getConfigType(htParameters);
                // A typical install skips the page and saves the current selection directly.
                if("TYPE_TYPICAL".equals(sType)) {
                    setSettings(htParameters);
                }
                else sRet = getXML();
            }
        }

        // Null when the selection was saved or no request was given; otherwise the XML page to
        // show.
        return sRet;
    }

    /**
     * Execute the task for this step.
     */
    public SummaryItem doConfig(Hashtable htParameters) {
        // Rights are granted only on the selection held in this instance, so a reset or getData
        // call must have loaded it. The summary item was already added in setSettings, which is
        // why null is returned.
        grantRights(DirectoryConfigLDAP.getPortalConnection(htParameters),
                    m_vPortalContainers,
                    DirectoryConfigPCO.getPCO(htParameters),
                    DirectoryConfigPublicUser.getPublicUserDN(htParameters));
        return null;
    }

    /**
     * Returns the progress string for this step.
     */
    public String getProgress() {
        return getResourceString(KEY_PROGRESS);
    }

    /**
     * Reset the state of this class and reload the portal containers already
     * stored in the parameters.
     *
     * @param htParameters a Hashtable containing all the parameters.
     */
    public void reset(Hashtable htParameters) {
        // The available list is set back to null, so the next page display searches the directory
        // again.
        m_sError = null;
        m_vPortalContainers = new Vector();
        m_vContainers = null;

        String[] saPortalContainers = (String[])htParameters.get(
            PARAMETER_PORTAL_CONTAINERS);
        if(null != saPortalContainers) {
            for(int i = 0; i < saPortalContainers.length; i++)
                m_vPortalContainers.add(saPortalContainers[i]);
        }
        else return;
    }

//*****************************************************************************
// Private Methods
//*****************************************************************************
    /**
     * Returns an XML data package for this step of the configuration.
     * <br><br>
     * <b>Example:</b>
     * <code>
     * &lt;Containers&gt;<br>
     * &nbsp;&nbsp;&lt;CONTAINER DN="ou=Eng,o=Example"/&gt;<br>
     * &nbsp;&nbsp;&lt;CONTAINER DN="(blank line)"/&gt;<br>
     * &nbsp;&nbsp;&lt;PORTAL_CONTAINER DN="ou=Sales,o=Example"/&gt;<br>
     * &nbsp;&nbsp;&lt;PORTAL_CONTAINER DN="(blank line)"/&gt;<br>
     * &lt;/Containers&gt;
     * </code>
     */
    private String getXML() {
        // Builds the page by string concatenation in this order: stylesheet instruction, optional
        // ERROR, available list, selected list.
        String sXML = new StringBuffer("<?xml version=\"1.0\"?><?xml-stylesheet type=\"text/xsl\" href=\"").append(
            XSL_FILE).append("\"?>").append("<").append(
            ACTION).append(">").toString();

        // The error code goes into CDATA without escaping.
        if(null != m_sError)
            sXML += new StringBuffer("<").append(XML_TAG_ERROR).append(
                "><![CDATA[").append(m_sError).append("]]></").append(
                XML_TAG_ERROR).append(">").toString();

        // Each DN is escaped, because a quote or ampersand in a DN would otherwise break the DN
        // attribute.
        Enumeration e = m_vContainers.elements();
        while(e.hasMoreElements())
            sXML += new StringBuffer("<").append(CONTAINER).append(" DN=\"").
                append(escapeAttribute(e.nextElement().toString())).append(
                "\"/>").toString();
        // Every list ends with the blank placeholder, even when it is empty; the handlers ignore
        // this placeholder when it comes back selected.
        sXML += new StringBuffer("<").append(
            CONTAINER).append(" DN=\"").append(BLANK_LINE).append("\"/>").
                toString();

        e = m_vPortalContainers.elements();
        while(e.hasMoreElements())
            sXML += new StringBuffer("<").append(PORTAL_CONTAINER).append(
                " DN=\"").append(escapeAttribute(e.nextElement().toString())).
                append("\"/>").toString();
        sXML += new StringBuffer("<").append(
            PORTAL_CONTAINER).append(" DN=\"").append(BLANK_LINE).append(
            "\"/>").toString();

        sXML += new StringBuffer("</").append(ACTION).append(">").toString();
        return sXML;
    }

    /**
     * Replaces the five XML special characters with entities, so "o=A&B" becomes "o=A&amp;B". The
     * input must not be null.
     */
    private static String escapeAttribute(String sValue) {
        StringBuffer sb = new StringBuffer(sValue.length());
        for(int i = 0; i < sValue.length(); i++) {
            char c = sValue.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Copies the selection into an array, so later changes to the vector do not alter the saved
     * value.
     */
    private void setSettings(Hashtable htParameters) {
        // Save the Portal Containers for later
        String[] saPortalContainers = (String[])m_vPortalContainers.toArray(
            new String[0]);
        htParameters.put(PARAMETER_PORTAL_CONTAINERS, saPortalContainers);

        // The summary item is keyed by ACTION and lists the selected containers.
        DirectoryConfigWizard.addSummaryItem(htParameters, ACTION,
                                             getResourceString(KEY_SUMMARY),
                                             saPortalContainers);
    }

    private boolean verifyParameters() {
        boolean bRet = true;
        // At least one portal container must be selected before the step can finish.
        if(1 > m_vPortalContainers.size()) {
            bRet = false;
            m_sError = ERROR_NO_CONTAINERS;
        }
        return bRet;
    }

    /**
     * With the five types the filter is
     * "(|(objectClass=organizationalUnit)(objectClass=organization)(objectClass=country)(objectClass=domain)(objectClass=locality))".
     */
    private Vector getContainers(String sBase, Hashtable htParameters) {
    // Create filter string
        String sFilter = "(|";
        for(int i = 0; i < CONTAINER_TYPES.length; i++)
            sFilter += "(objectClass=" + CONTAINER_TYPES[i] + ")";
        sFilter += ")";

        Vector vRet = null;
        try {
            vRet = DirectoryConfigLDAP.getPortalConnection(
                htParameters).searchDirectory(sBase, sFilter, false);
        }
        catch(Exception e) {
            // Search failures are logged and null is returned; expandContainer treats null as no
            // results.
            Log.log(DT, 1, e);
        }

        return vRet;
    }

    private boolean expandContainer(HttpServletRequest request,
                                    Hashtable htParameters)
    {
        // Expand works on a single selected value of the available list.
        String sContainer = DirectoryConfigWizard.getParameter(request,
            CONTAINER);
        // Nothing selected, or only the blank placeholder selected, counts as no selection.
        if((null != sContainer) && !BLANK_LINE.equals(sContainer)) {

            Vector vFound = getContainers(sContainer, htParameters);
            Enumeration e = (null == vFound) ? new Vector().elements() :
                vFound.elements();
            // A container with no matching children gets ERROR_CANNOT_EXPAND.
            if(e.hasMoreElements()) {
                while(e.hasMoreElements()) {
                    String sContainerDN = e.nextElement().toString();
                    // Children already in either list are skipped, so expanding the same container
                    // twice adds nothing new.
                    if((null == findEntry(m_vContainers, sContainerDN)) &&
                        (null == findEntry(m_vPortalContainers, sContainerDN)))
                        m_vContainers.add(sContainerDN);
                }
            }
            else m_sError = ERROR_CANNOT_EXPAND;
        }
        else m_sError = ERROR_NONE_SELECTED;

        return (null == m_sError);
    }

    private boolean addContainer(HttpServletRequest request) {
        // The available list can have several items selected, so all of its values are read.
        String[] sContainers =
            DirectoryConfigWizard.getParameterValues(request, CONTAINER);

        // Only the placeholder, or nothing at all, selected is an error; a placeholder mixed in
        // with real entries is skipped below.
        if((null == sContainers) ||
           ((1 == sContainers.length) && BLANK_LINE.equals(sContainers[0])))
            m_sError = ERROR_NONE_SELECTED;
        else {
            for(int i = 0; i < sContainers.length; i++) {
                if(!BLANK_LINE.equals(sContainers[i])) {
                    // Moves the DN into the selection unless a case-insensitive match is already
                    // there.
                    if(null == findEntry(m_vPortalContainers, sContainers[i]))
                        m_vPortalContainers.add(sContainers[i]);

                    // If the DN is not in the available list, findEntry returns null and
                    // Vector.remove(null) just returns false.
                    m_vContainers.remove(findEntry(m_vContainers,
                                                   sContainers[i]));
                }
            }
        }

        return (null == m_sError);
    }

    private boolean removeContainer(HttpServletRequest request) {
        // The mirror of addContainer: selected DNs move back to the available list.
        String[] sContainers =
            DirectoryConfigWizard.getParameterValues(request, PORTAL_CONTAINER);

        if((null == sContainers) ||
           ((1 == sContainers.length) && BLANK_LINE.equals(sContainers[0])))
            m_sError = ERROR_NONE_SELECTED;
        else {
            for(int i = 0; i < sContainers.length; i++) {
                if(!BLANK_LINE.equals(sContainers[i])) {
                    m_vPortalContainers.remove(
                        findEntry(m_vPortalContainers, sContainers[i]));
                    if(null == findEntry(m_vContainers, sContainers[i]))
                        m_vContainers.add(sContainers[i]);
                }
            }
        }

        return (null == m_sError);
    }

    /**
     * Returns the stored string rather than the argument, so callers can remove the exact element.
     * For example, searching "OU=ENG,O=EX" in ["ou=Eng,o=Ex"] returns "ou=Eng,o=Ex". Each entry is
     * cast to String.
     */
    private String findEntry(Vector vector, String sContainerDN) {
        String sRet = null;

        // Case-insensitive search, newest entries first
        int i = vector.size() - 1;
        while(0 <= i) {
            String sEntry = (String)vector.elementAt(i);
            if(sEntry.equalsIgnoreCase(sContainerDN)) {
                sRet = sEntry;
                break;
            }
            i--;
        }

        return sRet;
    }

    private static void grantRights(PortalConnection portalConn,
                                    Vector vPortalContainers,
                                    PCO pco,
                                    String sPublicUserDN)
    {
        // Each container is processed in its own try, so a failure on one does not stop the rest.
        Enumeration enumeration = vPortalContainers.elements();
        while(enumeration.hasMoreElements()) {
            try {
                String sPortalContainer =
                    enumeration.nextElement().toString();
                Log.log(DT, 3,
                        "Adding user context: " + sPortalContainer);
                // Three ACL entries give the PCO's FDN rights with value 6 on ACL, objectClass and
                // bhObjectGUID; a fourth gives the public user value 2 on cn.
                PortalACL [] pa = new PortalACL[4];
                // grant rights to PCO
                pa[0] = new PortalACL(pco.getFDN(), "ACL", 6,
                                      true, false);
                pa[1] = new PortalACL(pco.getFDN(), "objectClass",
                                      6, true, false);
                pa[2] = new PortalACL(pco.getFDN(), "bhObjectGUID",
                                      6, true, false);
                pa[3] = new PortalACL(sPublicUserDN, "cn", 2,
                                      true, false);
                portalConn.addTrustees(sPortalContainer, pa);
            }
            catch (Exception e) {
                // The failure is logged as a warning and the loop moves on to the next container.
                Log.log(DT, 2, "The context probably already has rights: " +
                                e.getLocalizedMessage());
            }
        }
        // write portal-containers out to PCO
        try {

            // Preserve Portal Containers list

            Vector vContainers = pco.getPortalContainers();
            // The new selection comes first, followed by stored DNs not already present;
            // Vector.contains compares with equals, so case differences produce two entries.
            Vector vAll = new Vector(vPortalContainers);
            if (null != vContainers) {
                Enumeration eStored = vContainers.elements();
                while (eStored.hasMoreElements()) {
                    Object oDN = eStored.nextElement();
                    if (!vAll.contains(oDN))
                        vAll.add(oDN);
                }
            }
            // The list must be set on the PCO before writePortalDNList sends it to the directory.
            pco.setPortalContainers(vAll);
            pco.writePortalDNList(portalConn);
        }
        catch (Exception e) {
            // Failures while saving the list are logged and not passed on to doConfig.
            Log.log(DT, 1, e);
        }
    }

//*****************************************************************************
// Resource manager
//*****************************************************************************
    private Locale m_locale = null;
    private String getResourceString(String sKey){
        // Falls back to the JVM's default locale when getData never received a request.
        if(null == m_locale) m_locale = Locale.getDefault();
        // The bundle is looked up on every call; ResourceBundle.getString throws
        // MissingResourceException for an unknown key.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(
         "com.novell.nps.configManager.directoryConfig.DirectoryConfig",
          m_locale);
        return resourceBundle.getString(sKey);
    }

}

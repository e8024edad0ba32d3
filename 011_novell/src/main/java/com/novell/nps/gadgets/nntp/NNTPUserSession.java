/*
 * Keeps one user's list of subscribed news groups for the NNTP gadget, sorted by short ID, plus
 * the screen and mode that user is on. The constructor loads the list from the portal's credential
 * store, moving it from the older "NewsGroups" store into the gadget-instance store on the way.
 * addGroup, removeGroup and the update methods change the in-memory Vector and then write the
 * whole Vector back through saveGroupVectorInfoToDirectory. The XML and property-string methods
 * walk the same Vector to build output for the screens.
 */
package com.novell.nps.gadgets.nntp;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.sessionManager.PortalSession;
import org.apache.commons.net.nntp.NNTPClient;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class NNTPUserSession implements Serializable {
    private static String GROUP_LIST_START_TAG = "<subscribedgroups-list>";
    private static String GROUP_LIST_END_TAG = "</subscribedgroups-list>";
    private String m_UserID;
    private String SSO_STORAGE_NAME = "myNewsGroups";
    /**
     * Holds NNTPGroup objects in ascending short-ID order; addGroup keeps that order and every
     * write-back stores this whole Vector.
     */
    private Vector m_SubscribedGroupsVector;
    private Properties m_SubscribedGroupsProperties = new Properties();
    public transient NNTPClient m_Client;
    public BaseGadgetInstance m_BGI = null;
    /**
     * Screen starts at 1 and mode at 0; this class only stores them and gives them no meaning.
     */
    private int m_CurrentScreen = 1;
    private int m_CurrentScreenMode = 0;
    private PortalSession m_PortalSession = null;
    private String m_DataString;

    public NNTPUserSession (PortalSession portalSession,
            String userID, BaseGadgetInstance baseGadgetInstance)
            throws java.io.IOException {
        // m_BGI and m_PortalSession must be set before loading, because the load reads and writes
        // the store keyed by both.
        m_UserID = userID;
        m_Client = new NNTPClient();
        m_PortalSession = portalSession;
        m_BGI = baseGadgetInstance;
        loadSubscribedGroupsProperties();
    }

    /**
     * Runs only while the Vector is still null. It reads the old store, writes that value into the
     * gadget-instance store, deletes the old store, then reads back from the new one, so the list
     * always comes from the new store. If the write throws, the removal is skipped and the old
     * data stays. Whatever path fails, the Vector ends up non-null, an empty Vector at worst.
     */
    private void loadSubscribedGroupsProperties() {
        if (m_SubscribedGroupsVector == null) {

            try {
                m_SubscribedGroupsVector = (Vector) AuthenticationManager
                        .getCredentials(m_PortalSession, "NewsGroups",
                                SSO_STORAGE_NAME);
                //now transfer it to new store, delete and then read it again.
                try {
                    AuthenticationManager.setCredentials(m_PortalSession, m_BGI,
                            SSO_STORAGE_NAME,
                            m_SubscribedGroupsVector);
                    AuthenticationManager.removeSecretStore(m_PortalSession, "NewsGroups",
                            SSO_STORAGE_NAME);
                } catch (Exception e33) {
                    System.err.println(e33); //not able to convert to new format, continue anyway
                }

                m_SubscribedGroupsVector = (Vector) AuthenticationManager
                        .getCredentials(m_PortalSession, m_BGI, SSO_STORAGE_NAME);
                if (null == m_SubscribedGroupsVector) {

                    m_SubscribedGroupsVector = new Vector();
                }
            } catch (Exception e) {

                // The first read or the read-back failed, so fall back to the new store alone.
                try {
                    m_SubscribedGroupsVector = (Vector) AuthenticationManager
                            .getCredentials(m_PortalSession, m_BGI,
                                    SSO_STORAGE_NAME);
                    if (null == m_SubscribedGroupsVector) {
                        m_SubscribedGroupsVector = new Vector();
                    }
                } catch (Exception e2) {
                    m_SubscribedGroupsVector = new Vector();
                }

            }
        }
    }

    /**
     * Parses entries of the form "longID date", where date is milliseconds; the group name is the
     * text before the first colon in longID. Any exception inside the loop ends the whole parse,
     * keeping groups added so far.
     */
    private void initializeSubscribedGroupsVector(Locale locale) {
        try {
            String enumString = new String();
            String longID = new String();
            String groupName = new String();
            String shortID = new String();
            String dateString = new String();
            int serverColonIndex = 0;
            int longIDSlashIndex = 0;
            int dateSpaceIndex = 0;
            // 119 is the standard NNTP port and is used when no slash follows the colon or the
            // port text does not parse.
            int port = 119;

            Enumeration enum2 = m_SubscribedGroupsProperties.propertyNames();

            while (enum2.hasMoreElements()) {
                try {

                    dateSpaceIndex = enumString.indexOf(" ");
                    if (dateSpaceIndex < 1)
                        break;

                    dateString = enumString.substring(dateSpaceIndex + 1);

                    longID = enumString.substring(0, dateSpaceIndex - 1);

                    serverColonIndex = longID.indexOf(":");
                    if (serverColonIndex < 1)
                        break;

                    groupName = longID.substring(0, serverColonIndex);

                    longIDSlashIndex = longID.indexOf("/", serverColonIndex + 1);
                    if (longIDSlashIndex > serverColonIndex) {

                        try {
                            port = Integer.valueOf(longID.substring(
                                    serverColonIndex + 1,
                                    longIDSlashIndex - 1));
                        }
                        catch (Exception e) {
                            port = 119;
                        }

                        shortID = longID.substring(longIDSlashIndex + 1);
                    } else {
                        port = 119;
                        shortID = longID.substring(serverColonIndex + 1);
                    }

                    Long dateLong = Long.valueOf(dateString);
                    Date lastAccessDate = new Date(dateLong.longValue());

                    // Each addGroup call also saves the full list to the store.
                    addGroup(new NNTPGroup(groupName, port, shortID, lastAccessDate,
                            m_Client, null, null));
                } catch (Exception e1) {
                    return;
                }
                enumString = (String) enum2.nextElement();
            } // while enum2
            return;
        } catch (Exception e) {

        }
    }

    /**
     * Calls updateInfo on every group without stopping early, and saves once at the end only if at
     * least one returned true.
     */
    private void updateGroupArrayInfo() {
        boolean groupNeedsUpdating = false;

        for (int i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            if (((NNTPGroup) m_SubscribedGroupsVector.elementAt(i))
                    .updateInfo() == true)
                groupNeedsUpdating = true;
        }
        if (groupNeedsUpdating == true)
            saveGroupVectorInfoToDirectory();
    } //updateGroupArrayInfo

    /**
     * Keeps the built XML in m_DataString as well as returning it.
     */
    public String getDataString(java.util.ResourceBundle resourceBundle) {
        m_DataString = getListScreenInfoAsXML(resourceBundle);
        return m_DataString;
    }

    /**
     * Groups whose XML throws are skipped without notice; an empty list still yields the start and
     * end tags with nothing between.
     */
    public String getListScreenInfoAsXML(java.util.ResourceBundle resourceBundle) {
        NNTPGroup nntpGroup = null;
        StringBuffer xmlString = new StringBuffer();
        Object groupInfo = null;

        xmlString.append(GROUP_LIST_START_TAG);

        for (int i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            try {
                xmlString.append(
                        ((NNTPGroup) m_SubscribedGroupsVector.
                                elementAt(i))
                        .getListGroupInfoAsXML(resourceBundle));
            }
            catch (Exception e) {
            }
        }

        xmlString.append(GROUP_LIST_END_TAG);

        return xmlString.toString();

    } //getListScreenInfoAsXML

    /**
     * Joins each group's property string with nothing added between them, so any separator has to
     * come from NNTPGroup; failing groups are left out.
     */
    public String getGroupVectorAsPropertiesString() {
        NNTPGroup nntpGroup = null;
        StringBuffer xmlString = new StringBuffer();
        Object groupInfo = null;

        for (int i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            try {
                xmlString.append(
                        ((NNTPGroup) m_SubscribedGroupsVector.
                                elementAt(i)).getGroupInfoAsPropertyString());
            }
            catch (Exception e) {
            }
        }

        return xmlString.toString();

    } //getGroupVectorAsPropertiesString

    /**
     * Inserts before the first group whose short ID is greater, so a group with an equal ID goes
     * after the existing one and duplicates are kept. Example: with "b" and "d" stored, adding "c"
     * stops at i=1 because "c" < "d" and lands between them. If no greater ID is found, i equals
     * the size and the group goes at the end.
     */
    public void addGroup(NNTPGroup groupToAdd) {
        boolean bInserted = false;
        NNTPGroup nntpGroup = null;
        int i;
        for (i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            nntpGroup = (NNTPGroup) m_SubscribedGroupsVector.elementAt(i);
            if (groupToAdd.getGroupShortID().compareTo(
                    nntpGroup.getGroupShortID()) < 0) {
                m_SubscribedGroupsVector.insertElementAt(groupToAdd, i);
                bInserted = true;
                break;
            }
        }
        if (!bInserted)
            m_SubscribedGroupsVector.insertElementAt(groupToAdd, i);
        saveGroupVectorInfoToDirectory();

    } //addGroup

    /**
     * Removes only the first group whose long ID matches; the list is saved even when nothing
     * matched.
     */
    public void removeGroup(String longID) {

        NNTPGroup nntpGroup = null;
        for (int i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            if (((NNTPGroup) m_SubscribedGroupsVector.elementAt(i))
                    .getGroupLongID().equals(longID)) {
                m_SubscribedGroupsVector.removeElementAt(i);
                break;
            }
        }

        saveGroupVectorInfoToDirectory();

    } //removeGroup

    /**
     * Unlike removeGroup, this saves only when a matching group is found.
     */
    public void updateAccessTimeForGroup(String longID) {
        NNTPGroup nntpGroup = null;

        for (int i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            nntpGroup = ((NNTPGroup) m_SubscribedGroupsVector.
                    elementAt(i));

            if (nntpGroup.getGroupLongID().equals(longID)) {
                nntpGroup.setLastAccessDateToNow();
                saveGroupVectorInfoToDirectory();
                break;
            }
        }

    } // updateAccessTimeForGroup

    /**
     * Returns null when no group has this long ID, so callers must check.
     */
    public String getEditGroupInfo(String longID) {
        NNTPGroup nntpGroup = null;
        for (int i = 0; i < m_SubscribedGroupsVector.size(); i++) {
            NNTPGroup candidate = ((NNTPGroup) m_SubscribedGroupsVector.
                    elementAt(i));

            if (candidate.getGroupLongID().equals(longID)) {
                nntpGroup = candidate;
                break;
            }
        }

        if (nntpGroup != null)
            return nntpGroup.getEditGroupInfoAsXML();
        return null;

    } //getEditGroupInfo

    /**
     * Returns the session's own Vector, so changes made through it are not saved until another
     * method here writes the list back.
     */
    public Vector getSubscribedGroupsVector() {
        return m_SubscribedGroupsVector;

    } //getSubscribedGroupsVector

    /**
     * Failures are only printed to stderr, so the in-memory list can differ from what is stored
     * until a later save succeeds.
     */
    private void saveGroupVectorInfoToDirectory() {
        try {
            AuthenticationManager.setCredentials(m_PortalSession, m_BGI,
                    SSO_STORAGE_NAME,
                    m_SubscribedGroupsVector);
        }
        catch (Exception e) {
            System.err.println("NNTP:Could not save News Groups " + e);
        }
    }

    public String getUserID() {
        return m_UserID;
    }

    public int getCurrentScreen() {
        return m_CurrentScreen;
    }

    public int getCurrentScreenMode() {
        return m_CurrentScreenMode;
    }

    public void setCurrentScreen(int screen) {
        m_CurrentScreen = screen;
    }

    public void setCurrentScreenMode(int mode) {
        m_CurrentScreenMode = mode;
    }

    /**
     * Later loads and saves use this session, because every store call passes m_PortalSession.
     */
    public void setSession(PortalSession portalSession) {
        m_PortalSession = portalSession;
    }

    private void readObject(ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        m_Client = new NNTPClient();
    }

} // end NNTPUserSession

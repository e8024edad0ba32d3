/*
 * Removes the link between a user and a NAL application and revokes the user's rights to it. It
 * first finds the user's appAssociations value that starts with the application DN. It removes
 * that value, then the user's appBackLink value on the application, then revokes rights through
 * the native ZenApp library. assocEntry carries the matched value from execute to
 * undoDisassociation, which writes both values back if the tree name lookup or the revocation
 * fails.
 */
package com.novell.ondemand.command.commerce;

import com.novell.application.zenworks.nal.common.lib.ZenApp;
import com.novell.application.zenworks.nal.common.lib.exceptions.ZenAppExceptions;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Vector;

/** DisassociateUserFromNAL
 *  removes a user's association with a NAL application and revokes
 *  the user's rights to it
 */
public class DisassociateUserFromNAL implements OnDemandCommand {

    private PortalConnection connection = null;
    private String userName = "";
    private String appName = "";
    private String reason = "";
    /**
     * The association value matched in execute; undoDisassociation restores exactly this value,
     * and reset clears it.
     */
    private String assocEntry = "";

    public DisassociateUserFromNAL() {
        /* Nothing */
    }

    public DisassociateUserFromNAL(
                                      PortalConnection conn,
                                      String user,
                                      String nalApp) {

        setPortalConnection( conn );
        setUserName( user );
        setApplicationName( nalApp );
    }

    /** DisassociateUserFromNAL.isReady()
     *
     *  ready if:
     *  nalAppDN and userDn is set
     *  connection is set
     *  ZenApp library is loaded
     */
    public boolean isReady() {
        // Cleared first so the message reflects only this check.
        reason = "";

        if (connection == null) {
          reason = CommandResources.getString("connectionNotSet");
          return false;
        }

        if ((userName == null) || (userName.length() == 0)) {
            reason = CommandResources.getString("userDNNotSet");
            return false;
        }

        if ((appName == null) || (appName.length() == 0)) {
            reason = CommandResources.getString("appDNNotSet");
            return false;
        }
        // The native ZenApp library must be loaded, because execute calls it after it has already
        // changed the directory.
        if (!ZenApp.isZenAppLibLoaded()) {
            reason = CommandResources.getString("ZenAppLibError");
            return false;
        }
        return true;
    }

    /** execute()
     *  disassociate a user from a nal application
     */
    public void execute() throws OnDemandException {
        if (!isReady()) {
            throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
        }

        boolean foundOne = false;
        try {
            // Find appAssociations containing the appName DN.
            Vector valList = connection.readMultiStringAttribute(userName,
                                                                 "appAssociations");
            int count = valList.size();
            for (int i = 0; i < count; i++) {
                assocEntry = (String)valList.get(i);
                // Case-insensitive prefix match, and the first matching value wins, e.g. appName
                // cn=app,o=acme matches a value beginning CN=APP,O=ACME.
                if (assocEntry.toUpperCase().startsWith(appName.toUpperCase())) {
                    foundOne = true;
                    break;
                }
            }
            if (foundOne == false) {
                // No matching association means nothing to remove, so execute returns with no
                // change and no error.
                return;
            }
        } catch (PortalDirectoryException etc) {
            Object args[] = { userName, etc.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), etc);
        }

        try {
           connection.removeStringAttribute(userName, "appAssociations", assocEntry);
        } catch (PortalDirectoryException etc) {
           // A failure whose text contains -602 is skipped and the next step runs; any other
           // failure stops execute before the back link is touched.
           if (etc.toString().indexOf("-602") == -1) {
              Object args[] = { userName, etc.getMessage() };
              throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), etc);
           }
        }

        try {
           // The back link value removed from the application is the user's DN exactly as given.
           connection.removeStringAttribute(appName, "appBackLink", userName);
        } catch (PortalDirectoryException etc) {
            if (etc.toString().indexOf("-602") == -1) {
               Object args[] = { appName, etc.getMessage() };
               throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), etc);
            }
        }

        // The tree name is cached in ZenApp; only while it is null is it read through ReadTreeName
        // and stored for later calls.
        String treeName = ZenApp.getTreeName();
        if (treeName==null) {
            ReadTreeName readTree = new ReadTreeName(connection);
            try {
                readTree.execute();
            } catch (OnDemandException exception) {
                // Both removals are already done, so they are restored before the failure is
                // rethrown.
                undoDisassociation();
                throw exception;
            }
            treeName = readTree.getTreeName();
            ZenApp.setTreeName(treeName);
        }

        try {
            String userDN = CommerceUtils.LdapToNDSTypeless(userName);
            String appDN = CommerceUtils.LdapToNDSTypeless(appName);
            // Both DNs are converted with CommerceUtils.LdapToNDSTypeless, and appDN is passed for
            // both application arguments.
            ZenApp.ODSnwappRevokeAllRights(treeName, userDN, appDN, appDN);
        } catch (ZenAppExceptions exception) {
            undoDisassociation();
            Object args[] = { appName, exception.toString() };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("ZenError"), args), exception);
        } catch (UnsatisfiedLinkError le) {
            undoDisassociation();
            throw new OnDemandException(CommandResources.getString("ZenAppLibError"), le);
        } catch (NoClassDefFoundError le) {
            undoDisassociation();
            throw new OnDemandException(CommandResources.getString("ZenAppLibError"), le);
        }
    }

    public void reset() {
        // Also clears the matched entry, so the next execute starts without one.
        reason = "";
        assocEntry = "";
    }

    /**
     * Writes back the removed association and back link. A failure whose text contains -614 is
     * skipped; any other failure throws errorModifying and stops the restore at that step.
     */
    private void undoDisassociation() throws OnDemandException {
        // Restore the application association and the back link
        String attrValue[] = { assocEntry };
        try {
           connection.writeMultiStringAttribute(userName, "appAssociations", attrValue, false);
        } catch (PortalDirectoryException etc) {
           if (etc.toString().indexOf("-614") == -1) {
              Object args[] = { userName, etc.getMessage() };
              throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), etc);
           }
        }

        String backLinkUserName[] = { userName };
        try {
           connection.writeMultiStringAttribute(appName, "appBackLink", backLinkUserName, false);
        } catch (PortalDirectoryException etc) {
           if (etc.toString().indexOf("-614") == -1) {
              Object args[] = { appName, etc.getMessage() };
              throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), etc);
           }
        }
    }

    //Getter Methods
    /** DisassociateUserFromNAL.getReasonMessage()
     *  retrieve the reason a command is or is not ready,
     *
     *  return:
     *  a String message, empty if the command is ready.
     */
    public String getReasonMessage() {
        return reason;
    }

    public void setPortalConnection(PortalConnection conn) {
        this.connection = conn;
    }

    public void setUserName(String dn) {
        this.userName = dn;
    }

    public void setApplicationName(String dn) {
        this.appName = dn;
    }
}

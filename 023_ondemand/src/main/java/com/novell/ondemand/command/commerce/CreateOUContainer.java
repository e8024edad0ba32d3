/*
 * Creates an organizationalUnit container for a comma-separated LDAP DN, first creating any
 * missing parent containers. execute checks isReady and rejects a DN without a comma. It also
 * refuses a DN whose ou attribute can already be read. It then calls createNewContainer, which
 * walks up the DN recursively. Attributes added through set go into ouAttrs and are passed to
 * every container the call creates, parents included.
 */
package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Vector;

public class CreateOUContainer implements OnDemandCommand {

    private PortalConnection connection = null;
    private String newContext = "";
    private String reason = "";
    /**
     * A Vector, so calling set twice with the same name adds both attributes.
     */
    Vector ouAttrs = new Vector();
    PortalObjectAttribute attr = null;

    public CreateOUContainer() {

    }

    public CreateOUContainer(
        PortalConnection conn,
        String context ) {

        setPortalConnection( conn );
        setNewContext( context );
    }

    public boolean isReady() {
        // Cleared first so the message reflects only this check.
        reason = "";

        if (connection == null) {
          reason = CommandResources.getString("connectionNotSet");
          return false;
        }

        if ( newContext==null || (newContext.length()==0) ) {
            reason = CommandResources.getString("contextNotSet");
            return false;
        }

        return true;
    }

    /** execute()
     *  add a commerce container to the directory
     *
     */
    public void execute() throws OnDemandException {
        if (!isReady()) {
            throw new OnDemandException(CommandResources.getString("invalidState")+
                                       " " + reason);
        }

        //if newContext <> LDAP style
        //throw error
        if (newContext.indexOf(",") == -1) {
            Object args[] = {  newContext };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidLdapFormat"), args ));
        }

        //read context
        //if it already exists
        //throw error
        if (doesNewContainerExist()){
            Object args[] = {  newContext };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorAlreadyExist"), args ));
        }

        //create new container
        createNewContainer(newContext);
    }

    /** CreateOUContainer.reset()
     *  reset the state a command
     */
    public void reset() {
        // Only reason is cleared; newContext and ouAttrs stay for the next run.
        reason = "";
    }


    ////////////////////////////////////////////////////////////////////////////////
    //
    //PRIVATE METHODS BELOW
    //
    ////////////////////////////////////////////////////////////////////////////////

    private boolean doesNewContainerExist() throws OnDemandException{

        // Starts true, and only a PortalDirectoryException from the read turns it false. Any read
        // failure therefore counts as a missing container and creation is attempted.
        boolean exists = true;

        try {
            // the container exists if its "ou" attribute can be read
            connection.readStringAttribute(newContext, "ou");
        }
        catch (PortalDirectoryException etc) {
             exists = false;
        }

        return exists;

    }

    /**
     * Splits the DN at its first comma into the new entry and its parent, e.g. ou=b,ou=a,o=acme
     * into ou=b and ou=a,o=acme, and returns the DN it created.
     */
    private String createNewContainer(String newDN) throws OnDemandException{

        String createdDN = null;

        if (newDN.indexOf(",") == -1) {
            Object args[] = {  newDN };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorNoBase"), args ));
        }
        String newEntry = newDN.substring(0, newDN.indexOf(","));
        String context = newDN.substring(newDN.indexOf(",")+1);

        try {
            // A readable objectClass on the parent is taken to mean the parent exists, so the
            // child is created directly.
            connection.readStringAttribute(context, "objectClass");
            createdDN = newEntry + "," + context;

            try {
                connection.createObject(createdDN,
                                        "organizationalUnit",
                                        ouAttrs);
            }
            catch ( PortalDirectoryException etc ) {

                Object args[] = {  newEntry,context,etc.getMessage() };
                // An OnDemandException thrown here is not a PortalDirectoryException, so it leaves
                // the method instead of reaching the outer catch.
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorAdding"), args ), etc);
            }

        }
        catch (PortalDirectoryException etc) {
            //parent missing: create it first (recursive call)
            String tmpDN = createNewContainer(context);
            // Trace for ou=b,ou=a,o=acme when only o=acme exists: reading ou=a,o=acme fails, and
            // the recursive call creates ou=a,o=acme and returns it. ou=b is then created under
            // that DN. The recursion stops at an existing parent, or with errorNoBase at a DN that
            // has no comma.
            createdDN = newEntry + "," + tmpDN;

            try {
                connection.createObject(createdDN,
                                    "organizationalUnit",
                                    ouAttrs);
            }
            catch ( PortalDirectoryException etc2 ) {

                // This message carries the full DN and an empty context.
                Object args[] = {  newDN, "", etc2.getMessage() };
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorAdding"), args ), etc2);
             }
        }

        return createdDN;
    }



    //-----------------------------------------------------------------------
    //          *****  Property Specific Methods *****
    //-----------------------------------------------------------------------

    public void setPortalConnection(PortalConnection conn) {
        this.connection = conn;
    }

    public void setNewContext(String dn) {
        this.newContext = dn;
    }

    // adds an attribute used when creating the containers
    public void set(String attrName, String attrValue) {
        if (attrName == null || attrValue == null)
            return;

        Vector  attrValues = new Vector();
        attrValues.add( attrValue );
        attr = new PortalObjectAttribute
            ( attrName, 1, attrValues );
        // Appended, not replaced, so every container created afterwards receives it.
        ouAttrs.add( attr );
    }

    //-----------------------------------------------------------------------
    //          *****  Getter Methods *****
    //-----------------------------------------------------------------------
    /** CreateOUContainer.getReasonMessage()
     *  retrieve the reason a command is or is not ready
     *
     *  return:
     *  a String message, empty if the command is ready
     */
    public String getReasonMessage() {
        return reason;
    }
}

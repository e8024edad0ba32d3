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

/**
 * AssociateUserToNAL.java creates the association attribute "appAssociations" value for 
 * the user. The value format is: 
 * 
 *   cn=Word#ffffffff#0,o=example
 *   
 *   Where: cn=Word is DN, ffffffff is Association Template Completion Bitfield, 0 is Role DN
 *   
 *   This command will also modify object "cn=Word,o=example" by adding in the attribute 
 *   "appBackLink" with user DN of the user.
 *   
 *   This command will also call the ZenApp call "ODSnwappGrantAllRights(String, String, String)"
 *   to give the user appropriate access rights
 */
public class AssociateUserToNAL implements OnDemandCommand {

	private PortalConnection connection = null;
	
	private String userName = "";
	private String appName = "";
	private String reason = "";
	private String assocTemplate = "0";
	
	/**
	 * AssociateUserToNAL default constructor.
	 */
	public AssociateUserToNAL() {}

	/**
	 * AssociateUserToNAL constructor that takes in <code>PortalConnection</code> object, user 
	 * DN , and NAL DN.
	 * 
	 * @param connection An authenticated <code>PortalConnection</code> object.
	 * @param userName		DN of the user needing association to NAL.
	 * @param appName	DN of the NAL object.
	 */
	public AssociateUserToNAL(PortalConnection connection, String userName, String appName) {
		setPortalConnection(connection);
		setUserName(userName);
		setApplicationName(appName);
	}

	/**
	 * isReady tells whether all information has been set.
	 * 
	 * @return	return true if all information set; else returns false.
	 */
	public boolean isReady() {
		reason = "";
		if (connection == null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		
		if (userName == null || userName.length() == 0) {
			reason = CommandResources.getString("userDNNotSet");
			return false;
		}
		
		if (appName == null || appName.length() == 0) {
			reason = CommandResources.getString("appDNNotSet");
			return false;
		}
		
		// Check ZenApp.lib was successfully loaded
		if (!ZenApp.isZenAppLibLoaded()) {
			reason = CommandResources.getString("ZenAppLibError");
			return false;
		}
		
		return true;
	}

	/**
	 * execute associates the user to the NAL
	 * 
     * @throws OnDemandException	if required variables (which are set using constructor or 
     * 							set methods) are not set, or if error writing association/back-link 
     * 							attribute or granting the user access rights. Use isReady() to 
     * 							determine which information needs to be set. 
	 */
	public void execute() throws OnDemandException {
		if (!isReady()) throw new OnDemandException(CommandResources.getString("invalidState") +
			" " + reason);
		
		// Get the Entry for the appName
		try {
			assocTemplate = connection.readStringAttribute(appName, "appDefaultAssociationFlags");
		} catch(PortalDirectoryException pde) {
			Object[] messArgs = {appName, pde.getMessage()};
			throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"),
				messArgs), pde);
		}
		if (assocTemplate == null || "0".equals(assocTemplate)) {
			assocTemplate = "1";			
		}
		
		// Create and add association attribute to the user 
           String[] aa = new String[1];
           aa[0] = appName + '#' + assocTemplate + '#' + "0";
           
           try {
        	   connection.writeMultiStringAttribute(userName, "appAssociations", aa, false);
           } catch (PortalDirectoryException pde) {
               if (pde.toString().indexOf("-614") == -1) {
            	   Object[] messArgs = {userName, pde.getMessage()};
                   throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"),
    					messArgs), pde);
               }
           }
           
           // Create and add back-link attribute to the Application
           aa = new String[1];
           aa[0] = userName;
           
           try {
        	   connection.writeMultiStringAttribute(appName, "appBackLink", aa, false);
           } catch (PortalDirectoryException pde) {
               if (pde.toString().indexOf("-614") == -1) {
            	   Object[] messArgs = {appName, pde.getMessage()};
                   throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"),
    					messArgs), pde);
               }
           }
           
       	// Get the Zen App Tree name
           String treeName = ZenApp.getTreeName();

           if (treeName == null) {
           	// Lookup the tree name (for Zen App)
               ReadTreeName rtn = new ReadTreeName(connection);
               rtn.execute();
                treeName = rtn.getTreeName();
                
                ZenApp.setTreeName(treeName);
           }
		
		try {
			// Grant the user the trustee rights needed to use the application
			ZenApp.ODSnwappGrantAllRights(treeName, 
				CommerceUtils.LdapToNDSTypeless(userName),
				CommerceUtils.LdapToNDSTypeless(appName));
		} catch (ZenAppExceptions nae) {
			// Try undoing the association
			undoAssociation();
			
			Object[] messArgs = {appName, nae.toString()};
			throw new OnDemandException(MessageFormat.format(CommandResources.getString("ZenError"),
				messArgs), nae);
		} catch (UnsatisfiedLinkError ule) {
			// Try undoing the association
			undoAssociation();
			
			throw new OnDemandException(CommandResources.getString("ZenAppLibError"), ule);
		} catch (NoClassDefFoundError ncdfe) {
			// Try undoing the association
			undoAssociation();
			
			throw new OnDemandException(CommandResources.getString("ZenAppLibError"), ncdfe);
		}

	}

	/**
	 * reset clears the internal variables: reason and assocTemplate.
	 */
	public void reset() {
		reason = "";
		assocTemplate = "0";
	}

	/**
	 * undoAssociation tries to undo the initial association made in the execute() method.
	 *
	 */
	private void undoAssociation() throws OnDemandException {
		// Remove the association attribute from the user 
           String aa = appName + '#' + assocTemplate + '#' + "0";
           try {
        	   connection.removeStringAttribute(userName, "appAssociations", aa);
           } catch(PortalDirectoryException pde) {
               if (pde.toString().indexOf("-602") == -1) {
            	   Object[] messArgs = {userName, pde.getMessage()};
                   throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"),
    					messArgs), pde);
               }
           }
           
           // Remove the back-link attribute from the Application
           String bl = userName;
           try {
        	   connection.removeStringAttribute(appName, "appBackLink", bl);
           } catch(PortalDirectoryException pde) {
               if (pde.toString().indexOf("-602") == -1) {
            	   Object[] messArgs = {appName, pde.getMessage()};
                   throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"),
    					messArgs), pde);
               }
           }		
	}
	
	/**
	 * setPortalConnection stores a reference to a connection object used to communicate
	 * with eDirectory.
	 * 
	 * @param pc An authenticated PortalConnection object.
	 */
	public void setPortalConnection(PortalConnection pc) {
		connection = pc;
	}

	/**
	 * setUserName stores a string containing the fully qualified name of the user. 
	 * 
	 * @param userName The fully qualified name of the user that is to be associated to
	 *	a NAL.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * setApplicationName stores a string containing the fully qualified name of the application. 
	 * 
	 * @param appName The Fully qualifed DN of the NAL application.
	 */
	public void setApplicationName(String appName) {
		this.appName = appName;
	}

	/**
	 * getReasonMessage returns a string providing the reason for a problem or failure that may 
	 * have occurred.
	 * 
	 * @return	reason contains text providing information as to a problem or
	 * 			a failure. This only applies when isReady returns false. 
	 */
	public String getReasonMessage() {
		return reason;
	}

}

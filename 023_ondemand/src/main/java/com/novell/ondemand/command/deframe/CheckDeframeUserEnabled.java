package com.novell.ondemand.command.deframe;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;

/**
 * OnDemandCommand to check if the Deframe is available. If the Deframe
 * user information is found in the tree this command assumes Deframe 
 * will work.
 *
 */
public class CheckDeframeUserEnabled
						implements OnDemandCommand, DeframeConstants  {

	private PortalConnection	connection = null;
	private String				userDN = "";
	private String				reason = "";
	private boolean				deframeUser = false;


	/**
	 * Constructor for a CheckDeframeUserEnabled command. The values
	 * are set later through the set methods.
	 *
	 */
	public CheckDeframeUserEnabled() {}

	/*! \ingroup general */
	/*\@{*/   
	/**
	 * Constructor for a CheckDeframeUserEnabled command
	 * @param connection - LDAP connection
	 * @param userDN - String - user to check
	 */
	public CheckDeframeUserEnabled(PortalConnection connection, String userDN) {
		this.connection = connection;
		this.userDN = userDN;
	}
	/*@}*/
  
	/**
	 * Checks to see if the command is ready for execution. 
	 *
	 * @return Returns true if the command is ready.
	 * If the method returns false, then the reason string may be retrieved
	 * via getReasonMessage().
	 * @see OnDemandCommand#isReady
	 */
	public boolean isReady() {
		reason = "";
		if ( connection == null ) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		if ( userDN == null || userDN.length() == 0 ) {
			reason = CommandResources.getString("objectDNNotSet");
			return false;
		}
		return true;
	}

	/**
	 * Check to see if the user is a Deframe user. 
	 * -# Verify the DEFAULT_REG is in the tree.
	 * -# Check the attribute to see if the Deframe attribute is set
	 *
	 * @see OnDemandCommand#execute
	 */
	public void execute() throws OnDemandException {

		//  Verify the command is ready to be executed
		if ( !isReady() ) {
			throw new OnDemandException( CommandResources.getString("invalidState")
				+ " " + reason);
		}

		deframeUser = false;

		// check to see if DEFAULT_REG is in the tree
		try {
			connection.readStringAttribute( "cn=DEFAULT_REG", "cn" );
		}
		catch( PortalDirectoryException e) {
			// default reg is not there, so we don't have deframe
			Object[] args = { "DEFAULT_REG", e.toString() };
			// The Deframe registry object was not found the tree. Report this 
			throw new OnDemandException( MessageFormat.format(CommandResources.getString("deframeNotInstalled"), args), e );
		}

		// Now see if the deframe user attribute is set
		try {
			String value = connection.readStringAttribute(userDN, "deframeUserEnabled");
			if ( value != null ) {
				if ( value.compareToIgnoreCase("true") == 0 ) {
					deframeUser = true;
				}
				else {
					deframeUser = false;
				}
			}
		}
		catch( PortalDirectoryException e ) {
			// The attribute may not have been found in the tree.
			Object[] args = { userDN, e.toString() };
			throw new OnDemandException( MessageFormat.format(CommandResources.getString("errorReading"), args), e );
		}
	}
  
 	/**
 	 * Reset the instance variables.
 	 *
  	 * @see OnDemandCommand#reset
 	 */
	public void reset() {
		//  Reset all of the instance variables to prepare for command
		//  execution.
		reason = "";
		deframeUser = false;
	}
	
	/*! \ingroup general */
  	/*\@{*/    
	/**
	 * Sets the connection instance variable
	 * @param connection - LDAP connection
	 */
	public void setConnection(PortalConnection connection)
   	{
   		this.connection = connection;
   	}
   
	/**
	 * Sets the userDN variable. It is the fully qualified DN of the user. It
	 * is used to identify the user. We will 
	 * check to see if this is a Deframe user.
	 * @param dn - Distinguished name to check to see if this is a deframe enabled user
	 */
	public void setUserDN(String dn)
	{
		userDN = dn;
	}
    
	/**
	 * Returns the status of the Deframe check
	 * @return Returns true if the user is a Deframe user.
	 */
	public boolean isDeframeUser() { return deframeUser; }
	
	/*@}*/

	/**
	 * Returns a String with text that reports the reason why
	 * the command isn't ready for use. This should be a human 
	 * readable sentence describing the reason why the Command isn't ready.
	 * @return String - reason the command isn't ready for use.
	 */
	public String getReasonMessage() {  
		return reason;
	}

} // end of CheckDeframeUserEnabled class

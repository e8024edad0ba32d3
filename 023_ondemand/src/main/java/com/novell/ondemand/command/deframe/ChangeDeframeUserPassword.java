package com.novell.ondemand.command.deframe;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.Base64;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * OnDemandCommand to set a user password for the Deframe function
 *
 */
public class ChangeDeframeUserPassword
						implements Serializable, OnDemandCommand, DeframeConstants {

	private PortalConnection	connection = null;
	private String				userDN = "";
	private String				newPassword = "";
	private String				reason = "";

	/**
	 * Constructor for a ChangeDeframeUserPassword command. The values
	 * are set later through the set methods.
	 *
	 */
	public ChangeDeframeUserPassword() {}

	/*! \ingroup general */
	/*\@{*/   
	/**
	 * Constructor for a ChangeDeframeUserPassword command
	 * @param connection - LDAP connection
	 * @param userDN - String - user to change password for.
	 * @param password - String - new password
	 */
	public ChangeDeframeUserPassword(PortalConnection connection, String userDN, String password) {
		this.connection = connection;
		this.userDN = userDN;
		this.newPassword = password;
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
			reason = CommandResources.getString("userDNNotSet");
			return false;
		}
		if ( newPassword == null || newPassword.length() == 0 ) {
			reason = CommandResources.getString("passwordNotSet");
			return false;
		}
		return true;
	}

	/**
	 * Set the deframe password for the user. When it completes the user
	 * password may be used to authenticate the Deframe session. 
	 *
	 * @see OnDemandCommand#execute
	 */
	public void execute() throws OnDemandException {

		//  Verify the command is ready to be executed
		if ( !isReady() ) {
			throw new OnDemandException( CommandResources.getString("invalidState")
				+ " " + reason);
		}

		// Encode the password into the deframe form
		String encodedPw = Base64.encode( newPassword );
		byte[] byteEncodedPw = encodedPw.getBytes();

		// write the password to the deframe user password attribute
		try {
			connection.writeByteArrayAttribute( userDN, "deframeUserPwd", byteEncodedPw );
		}
		catch( PortalDirectoryException ex ) {
			Object[] args = { userDN + " deframeUserPwd", ex.getMessage() };
			throw new OnDemandException( MessageFormat.format(CommandResources.getString("errorModifying"), args), ex );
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
	 * is used to identify the user.
	 * @param dn - User Distinguished name to change password for
	 */
	public void setUserDN(String dn)
	{
		this.userDN = dn;
	}
    
	/**
	 * Sets the new user password for the Deframe session
	 * @param pw - String - the password to use.
	 */
	public void setNewPassword(String pw)
	{
		this.newPassword = pw;
	}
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

}

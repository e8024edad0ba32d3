package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapModificationSet;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;

import javax.naming.directory.BasicAttribute;

/**
 *    
 *  updates the commerceDateMaintenance field in a
 *  commerceUsage object. Allows the code to keep track of "Live" and "dead"
 *  sessions.
 *
 */
public class UsageHeartbeat implements OnDemandCommand {
	private LdapConnection connection = null;
	private String usageName = null;
	private String reason = "";

	/**
	 * By default no ldapconnection and no usage object are set.
	 */
	public UsageHeartbeat() {}

	/**
	 * Nondefault constructor.
	 * @param ldapConnection is the connection to eDirectory.
	 * @param usageName is the eDirectory DN of the commerceUsage object.
	 */
	public UsageHeartbeat(LdapConnection ldapConnection, String usageName) {
		setLdapConnection(ldapConnection);
		setUsageName(usageName);
	}



	/**
	 * Is the command ready for execution?
	 * @return true if the command is ready to execute. If the method 
	 * returns false the reason is returned by getReasonMessage().
	 */
	public boolean isReady() {
		reason = "";
		if (connection==null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		if (usageName == null || usageName.length() == 0) {
			reason = CommandResources.getString("usageDNNotSet");
			return false;
		}
		return true;
	}

	/** 
	 * Execute the command.
	 */	 	
	public void execute() throws OnDemandException {
		if (!isReady()) {
			throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
		}
		try {
			LdapModificationSet mods = new LdapModificationSet();
			mods.add(2,
					new BasicAttribute("commerceDateMaintenance",CommerceUtils.convertDateToLdapString(new Date())));
			connection.modify(usageName, mods);
		} catch (LdapException e) {
			Object [] args = {usageName, e.getMessage()};
			throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), e);
		}	
	}

	/** 
	 * Prepare the command for reuse, Clear results of execution.
	 */	 	
	public void reset() {
		reason = "";
	}

    /**
     * required setter method
     * @param con is the connection to eDirectory
     */                    
	public void setLdapConnection(LdapConnection con) {
		this.connection = con;
	}

	/**
	 * required setter method
	 * @param usageName represents the eDirectory DN of the
	 * commerceUsage object.
	 */
	public void setUsageName(String usageName) {
		this.usageName = usageName;
	}

	/** 
	 * If the command is ready for execution, this method returns an
	 * empty string. Otherwise a message
	 * detailing the state is returned. 
	 *
	 * @return a detail message of the commands current state.
	 */	 	
	public String getReasonMessage() {
		return reason;
	}
}

package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;

/**
 * CheckAvailableUserName.java confirms that no user exists with the passed name.
 * CheckAvailableUserName searches for the presence of a user whose common
 * name matches the given name starting at the baseContext. 
 * If no objects exist that matches the user name, then the command
 * returns a boolean value of true.
 */
public class CheckAvailableUserName implements OnDemandCommand {

	private PortalConnection connection = null;

	private String baseContext	= "";
	private String userName     = "";
	private String reason       = "";
	private boolean searchSubTree = false;
	
	private boolean available = false;

	/**
	 * CheckAvailableUserName - default constructor.
	 */
	public CheckAvailableUserName() {}

	/**
	 * CheckAvailableUserName - constructor that takes in a connection object and
	 * a base context for searching the user.
	 * 
	 * @param pc	An authenticated PortalConnection object.
	 * @param bc	Container point in the tree where the search is to be performed.
	 * @param un	common name of the user (case insensitive).
	 */
	public CheckAvailableUserName(PortalConnection pc, String bc, String un) {
		setPortalConnection(pc);
		setBaseContext(bc);
		setUserName(un);
	}

	/**
	 * CheckAvailableUserName - constructor that takes in a connection object and
	 * a base context for searching the user and a boolean to search the entire tree.
	 * 
	 * @param pc	An authenticated PortalConnection object.
	 * @param bc	Container point in the tree where the search is to be performed.
	 * @param un	common name of the user (case insensitive).
	 * @param sst	boolean to tell the search to search the entire tree or not.
	 */
	public CheckAvailableUserName(PortalConnection pc, String bc, String un, boolean sst) {
		setPortalConnection(pc);
		setBaseContext(bc);
		setUserName(un);
		setSearchSubTree(sst);
	}

	/**
	 * isReady tells whether all information has been set 
	 * 
	 * @return	return true if all information set; else returns false.
	 */
	public boolean isReady() {
		reason = "";
		if (connection == null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		if (baseContext == null || baseContext.length() == 0) {
			reason = CommandResources.getString("baseContextNotSet");
			return false;
		}

		if (userName == null || userName.length() == 0) {
			reason = CommandResources.getString("userNotSet");
			return false;
		} else {
			//  Username must pass the name validity check
			if (!CommerceUtils.isNameValid(userName)) {
				reason = CommandResources.getString("invalidChar") + " " + userName;
				return false;
			}
		}

		return true;
	}

	/**
	 * Execute - searches the tree for the presence of the user starting at the base context.
	 * 
     * @throws OnDemandException	if required variables (which are set using constructor or set methods)
     * 								are not set, or if error reading the user entry or the baseContext 
     * 								is invalid. Use isReady() to determine 
	 * 								which information needs to be set. 
	 */
	public void execute() throws OnDemandException {
		if (!isReady()) throw new OnDemandException(CommandResources.getString("invalidState") +
			" " + reason);

		try {
			//  Searching the entry branch for the username passed in.
			String match = "(&(objectClass=inetOrgPerson)(cn=" + escapeFilterValue(userName) + "))";
			int searchScope = PortalConnection.SEARCH_SCOPE_ONE;
			
			if (searchSubTree) searchScope = PortalConnection.SEARCH_SCOPE_SUB;
			
			if (connection.searchDirectory(baseContext, match, searchScope).isEmpty()) {
				//  We found no user with the username passed in.
				available = true;
			}
		} catch(PortalDirectoryException pde) {
			Object[] messArgs = {baseContext, pde.getMessage()};
			throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidContext"),
				messArgs), pde);
		}
	}

	/**
	 * escapeFilterValue escapes the characters that have a special meaning in an LDAP search filter.
	 * 
	 * @param value	The value to be placed in the filter.
	 * @return	The escaped value, or null if value is null.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) return null;
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void reset() {
		reason = "";
		available = false;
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
	 * setBaseContext stores a string containing the base search context name.
	 * 
	 * @param bc	The fully qualified name of the Base DN to be used while in search mode.
	 */
	public void setBaseContext(String bc) {
		baseContext = bc;
	}

	/**
	 * setUserName stores a string containing the common name(cn) of the user. 
	 * 
	 * @param un The common name(cn) of the user to be searched for. 
	 */
	public void setUserName(String un) {
		userName = un;
	}

	/**
	 * setSearchSubTree sets the boolean to search the complete eDir tree.
	 * 
	 * @param ss	boolean value to tell the search to search the entire tree or not. 
	 */
	public void setSearchSubTree(boolean ss) {
	  searchSubTree = ss;
	}

	/**
	 * isAvailable method returns a boolean indicating whether a user with a passed name exists 
	 * in the given context.
	 * 
	 * @return available true if no user with the common name(cn) was found.
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * getReasonMessage returns a string providing the reason for a problem or failure
	 * which occurred to cause isReady to return false.
	 * 
	 * @return reason This method returns a string providing the reason for a problem or failure
	 * 				which occurred to cause isReady to return false.
	 */
	public String getReasonMessage() {
		return reason;
	}
}

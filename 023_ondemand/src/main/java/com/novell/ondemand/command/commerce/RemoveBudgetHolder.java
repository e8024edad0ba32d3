package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;

/**
 * Removes a Budget Holder from a budget holder role.
 */
 public class RemoveBudgetHolder implements OnDemandCommand {
	private PortalConnection connection = null;
	private String roleDN = "";
	private String managerDN = "";
	private String reason = "";
	private String[] occupantList = null;
	private String currentBudgetHolder = "";


	/**
	 * Creates a RemoveBudgetHolder command.
	 */
	public RemoveBudgetHolder(){
	}

	
	/**
	 * Creates a RemoveBudgetHolder command.
	 * @param connection	A portal connection to pass to the command.
	 * @param managerDN	The budgetHolder to remove from the role.
	 * @param roleDN	The DN of the role to remove the budgetHolder from.
	 */
	public RemoveBudgetHolder(PortalConnection connection, String managerDN, String roleDN){
		this.connection = connection;
		this.roleDN = roleDN;
		this.managerDN = managerDN;
	}
	

	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#isReady
	 */
	public boolean isReady(){
	    reason = "";
	    
	    if (connection == null){
	    	reason = CommandResources.getString("connectionNotSet");
	    	return false;
	    }
	    
	    if (roleDN == null || roleDN.length() == 0){
	    	reason = CommandResources.getString("objectDNNotSet");
	    	return false;
	    }
	    
	    if (managerDN == null || managerDN.length() == 0){
	    	reason = CommandResources.getString("managerDNNotSet");
	    	return false;
	    }
	    
	    return true;
	}
	
	
	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#execute
	 */
	public void execute() throws OnDemandException{
		String[] values = null;
		ReadRoleObject getRole = null;
		BudgetHolderRole role = null;

		
		if (!isReady()){
			throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
		}
		
		getRole = new ReadRoleObject(connection, roleDN);
		getRole.execute();
		
		role = getRole.getRole();
		
		// check to be sure we aren't removing the current budgetHolder
		if (role.isCurrentBudgetHolder(managerDN)){
    		Object[] args = {managerDN};
    		throw new OnDemandException(MessageFormat.format(CommandResources.getString("removeCurrentBH"), args));
		}
		
		// make sure that managerDN is an occupant of the budgetHolder
		if (!role.isOccupant(managerDN)){
    		// if it's not, he can't be removed so no point in doing anything
    		return;
		}
		
		// make sure we aren't removing the current budgetHolder as well		
		if (role.isCurrentBudgetHolder(managerDN)){
    		Object[] args = {currentBudgetHolder, " RemoveBudgetHolder"};
    		throw new OnDemandException(MessageFormat.format(CommandResources.getString("removeCurrentBH"), args));
    	}
		
		// we can remove them, attempt to
		occupantList = role.getBudgetHolderList();
		values = new String[occupantList.length - 1];
		
		// build our list to commit
		int j = 0;
		for (int i = 0; i < occupantList.length; i++){
			String occupant = occupantList[i];
			if (!managerDN.equalsIgnoreCase(occupant)){
				values[j++] = occupant;
			}
		}
		
		try{
			// Do the write of the roleOccupant attribute (treat like a multi valued attribute)
			connection.writeMultiStringAttribute(roleDN, "roleOccupant", values, true);
		
			 // Delete the corresponding equivalentToMe attribute ONLY if that value is set....(error 601)
			connection.deleteStringAttributeValue(roleDN, "equivalentToMe", managerDN);
	
		}catch(PortalDirectoryException e){
			// Since we got an exception, if it is not error 601 then report it.
			if (e.toString().indexOf("-601") == -1){					
            	Object[] args = {roleDN, e.toString()};
	            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), e);
            }
		}
	}

	
	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#reset
	 */
	public void reset(){
		reason = "";
		occupantList = null;
		currentBudgetHolder = "";
	}
	
	
	/**
	 * Set the PortalConnection to use when communicating with the NDS server.
	 * @param connection	The PortalConnection to set.
	 */
	public void setConnection(PortalConnection connection){
	    this.connection = connection;
	}
	
	
	/**
	 * Set the budgetHolder's DN.
	 * @param managerDN	The managerDN to set.
	 */
	public void setManagerDN(String managerDN){
	    this.managerDN = managerDN;
	}
	
	
	/**
	 * Set the DN or the role.
	 * @param roleDN	The roleDN to set.
	 */
	public void setRoleDN(String roleDN){
	    this.roleDN = roleDN;
	}
	

	/**
	 * After execute, the reason if the execute failed.
	 * @return The reason for the error.
	 */
	public String getReasonMessage(){
	    return reason;
	}
}

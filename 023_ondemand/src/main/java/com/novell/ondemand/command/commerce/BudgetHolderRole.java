package com.novell.ondemand.command.commerce;

/**
 * BudgetHolderRole.java is a container class that stores the information 
 * of an orgRole object.
 * 
 */
public class BudgetHolderRole {
	private String roleFullName = "";
	private String[] budgetHolderList = null;
	private String[] currentBudgetHolderEmails = {};
	private String currentBudgetHolder = "";
	
	/**
	 * default constructor requiring a full name.
	 * 
	 * @param roleFullName 		The fully qualified name of a OrgRole object.
	 */
	public BudgetHolderRole(String roleFullName) {
		this.roleFullName = roleFullName;
	}
	
	/**
	 * setCurrentBudgetHolder stores the budget holder.  
	 * 
     * @param currentBudgetHolder 	Full DN of the budget holder.
	 */
	public void setCurrentBudgetHolder(String currentBudgetHolder) {
		this.currentBudgetHolder = currentBudgetHolder;
	}
	
	/**
	 * setCurrentBudgetHolderEmails stores the budget holder's email ids.  
	 * 
     * @param currentBudgetHolderEmails 	Email ids of the budget holder.
	 */
	public void setCurrentBudgetHolderEmails(String[] currentBudgetHolderEmails) {
		this.currentBudgetHolderEmails = currentBudgetHolderEmails;
	}

	/**
	 * setBudgetHolderList stores the budget occupant list.  
	 * 
     * @param budgetHolderList 	List of all the eligible budget occupants for the role.
	 */
	public void setBudgetHolderList(String[] budgetHolderList) {
		this.budgetHolderList = budgetHolderList;
	}
	
	/**
	 * getCurrentBudgetHolder returns the budget holder.  
	 * 
     * @return 	String of the budget holders full DN.
	 */
	public String getCurrentBudgetHolder() {
		return currentBudgetHolder;
	}

	/**
	 * isCurrentBudgetHolder tells if the name is ONLY the current holder of the budget.  
	 * 
     * @param occupantName 	Full DN of the user who need to be checked against the current budget occupant.
     * @return 	boolean true, if the name passed in is current occupant of the role, else false.
	 */
	public boolean isCurrentBudgetHolder(String occupantName) {
		if (currentBudgetHolder == null) return false;
		
		return occupantName.equalsIgnoreCase(currentBudgetHolder);
	}
	
	/**
	 * isOccupant tells if the name passed in is occupant of the role.  
	 * 
     * @param name 	Full DN of the user who need to be checked against the budget occupant.
     * @return 	boolean true, if the name passed in is occupant of the role, else false.
	 */
	public boolean isOccupant(String name) {
		if (budgetHolderList == null) return false;
		
		for(int i = 0; i < budgetHolderList.length; i++) {
			if (name.equalsIgnoreCase(budgetHolderList[i]))
				return true;
		}
		
		return false;
	}

	/**
	 * getBudgetHolderList returns the list of occupants for the role.  
	 * 
     * @return 	String[] of the budget occupant list.
	 */
	public String[] getBudgetHolderList() {
		return budgetHolderList;
	}
	
	/**
	 * getCurrentBudgetHolderEmails returns the current budget occupant email ids.
	 * 
     * @return 	String array of budget occupant email ids.
	 */
	public String[] getCurrentBudgetHolderEmails() {
		return currentBudgetHolderEmails;
	}

	/**
	 * getRoleFullName returns the role name passed into the constructor.
	 * 
	 * @return 	String of the full role name.
	 */
	public String getRoleFullName() {
		return roleFullName;
	}

	/**
	 * getRoleName returns the CN for the orgRole object.  
	 * 
     * @return 	String of the role CN, or null if no full name is set.
	 */
	public String getRoleName() {
		if (roleFullName == null || roleFullName.length() == 0) return null;
		
		String strRoleName = roleFullName;
		int index1 = roleFullName.indexOf(",");
		
		if (index1 != -1)
			 strRoleName = roleFullName.substring(0, index1);
	   
		// See if there is an "="
		int index2 = strRoleName.indexOf("=");
		if (index2 != -1)
			strRoleName = strRoleName.substring(index2 + 1);
		
		return strRoleName;
	}
}

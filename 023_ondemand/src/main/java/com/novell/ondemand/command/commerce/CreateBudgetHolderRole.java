package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Vector;

public class CreateBudgetHolderRole implements OnDemandCommand {
    
  // private instance variables
  private PortalConnection connection = null;
  private String container = "";
  private String roleCN = "";
  private String currentBudgetHolderDN = "";
  private String roleFullName = "";
  private String reason = "";
  
    
  // constructors
  
  /** Default constructor */
  public CreateBudgetHolderRole() {
    this.connection = null;
    this.container = "";
    this.roleCN = "";
    this.currentBudgetHolderDN = "";
    roleFullName = "";
    this.reason = "";
  }
  
  /** Constructor which takes connection, container, and role name */
  public CreateBudgetHolderRole(PortalConnection connection, 
                                String container,
                                String fullDN) {

    this.connection = connection;
    this.container = container;
    this.roleCN = fullDN;
  }
  
  /** Constructor which takes connection, container, role name, and current budget holder DN */
  public CreateBudgetHolderRole(PortalConnection connection, 
                                String container,
                                String name,
                                String contextFullDN) {
    this.connection = connection;
    this.container = container;
    this.roleCN = name;
    this.currentBudgetHolderDN = contextFullDN;
  } 
  
  /* isReady
   *   Test to see if all the required parameters are entered.
   *   The following parameters are needed:
   *   <ul>
   *   <li>connection
   *   <li>cn
   *   <li>Container
   *   </ul>
   */
  public boolean isReady() {
    
    // initialize the reason string
    reason = "";
    boolean readyState = true;
    
    // check the variables
    if (connection == null) {
      reason = CommandResources.getString("connectionNotSet");
      readyState = false;
    }
    
    else if ((roleCN == null) ||
        (roleCN.length() == 0)) {
      reason = CommandResources.getString("objectDNNotSet");
      readyState = false;
    }
    
    else if ((container == null) ||
        (container.length() == 0)) {
      reason = CommandResources.getString("contextNotSet"); 
      readyState = false;
    }
    
    return readyState;
  }
  
  /** Execute the create budget holder role command.
   * 
   *  This will create the new budget holder role object in the directory.
   * 
   */
  public void execute() throws OnDemandException{
    
    // check if ready
    if (!isReady()) {
      // command not ready
      throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
    }
    
    // create the role full dn
    roleFullName = "cn=" + roleCN + "," + container;

    // create the object class 
    Vector objectValues;
    Vector attrs = new Vector();
    PortalObjectAttribute portAttr = null;
    
    objectValues = new Vector();
    objectValues.add("commerceBudgetHolderRole");
    portAttr = new PortalObjectAttribute("objectClass", 
                                          PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, 
                                          objectValues);
    attrs.add(portAttr);

    // current budget holder
    if ((currentBudgetHolderDN != null) && (currentBudgetHolderDN.length() > 0)) {
      objectValues = new Vector();
      objectValues.add(currentBudgetHolderDN);
      portAttr = new PortalObjectAttribute("commerceCurrentBudgetHolder", 
                                           PortalObjectAttribute.ATTR_TYPE_STRING,
                                           objectValues);
      attrs.add(portAttr);
      
      objectValues = new Vector();
      objectValues.add(currentBudgetHolderDN);
      portAttr = new PortalObjectAttribute("roleOccupant", 
                                           PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, 
                                           objectValues);
      attrs.add(portAttr);
    }
    
    // create the role
    try {
      connection.createObject(roleFullName,
          "organizationalRole", 
          attrs);
    } catch (PortalDirectoryException pde) {
      // throw a wrapped exception
      Object[] messageArguments = {roleCN, container, pde.toString()};
      String message = MessageFormat.format(CommandResources.getString("errorAdding"), 
          messageArguments);
      throw new OnDemandException(message, pde);
    }
  }
    
  /** Reset the reason message */
  public void reset() {
    reason = "";
  }
  
  /** Sets the ldap connection */
  public void setConnection(PortalConnection connection) {
    this.connection = connection;
  }
  
  /** Sets the role name */
  public void setRoleCN(String rn) {
    roleCN = rn;
  }
  
  /** Sets the current budget holder */
  public void setCurrentBudgetHolderDN(String cbh) {
    currentBudgetHolderDN = cbh;
  }
  
  /** Gets the current budget holder */
  public String getCurrentBudgetHolderDN() {
    return currentBudgetHolderDN;
  }
  
  /** Gets the role full name */
  public String getRoleFullName() {
    return roleFullName;
  }
    
  /** Gets the reason for execution failure */
  public String getReasonMessage() {
    return reason;
  }
}

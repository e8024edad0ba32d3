package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class lists the Budget Holder Roles for a specified Manager.
 *
 * <P><B>Description:</B><br>
 *
 * Management of Commerce items at Budget Holder Role and Budget Holder User Role
 * levels require a user to list the roles occupied by that user. This command
 * will list occupied Budget Holder Roles either:
 * <ol>
 *    <li> A user holding a particular budget holder role. To qualify, the user
 *         name must be in the list of role occupants.
 *    <li> A current budget holder of a particular role. To qualify, the user
 *         name must match the value in the roles currentBudgetHolder attribute.
 * </ol>
 * If a user holds both roles, for the same budget holder role, both roles will be
 * listed. If a managed user is also a budget holder user, that role will appear
 * based on the two rules above.
 *
 * <P><B> Usage: </B>
 * (steps for excuting the command)<br>
 * <pre>
 *      try
 *      {
 *         ListRolesForManager command = new ListRolesForManager(connection, "CN=jdoe,O=mycompany");
 *         command.setBaseContext("O=mycompany");
 *         command.execute();
 *         BudgetHolderRole[] roles = command.getRoleObjects();
 *         String[] roleNames = command.getRoleNames();
 *         BudgetHolderRole[] currentRoles = command.getCurrentRoleObjects();
 *         String[] currentRoleNames = command.getCurrentRoleNames();
 *      }
 *      catch (OnDemandException e) {}
 * </pre>
 *
 */
public class ListRolesForManager implements OnDemandCommand
{
   private PortalConnection connection = null;
   private String managerName = "";
   private String companyRoot = "";
   private String reason = "";

   private ArrayList roleObjectsList = new ArrayList();
   private ArrayList roleNamesList = new ArrayList();
   private ArrayList currentRoleObjectsList = new ArrayList();
   private ArrayList currentRoleNamesList = new ArrayList();

   /** Constructor for passing Portal Connection, Role, and baseContext to the command object
    * @param connection PortalConnection object, PANS context of a portal user
    * @param managerName String value of the distinguished leaf name of the manager
    * @param companyRoot String value of the distinguished base company name
    * @return none
    */
   public ListRolesForManager (PortalConnection connection, String managerName, String companyRoot)
   {
      this.connection = connection;
      this.managerName = managerName;
      setBaseContext(companyRoot);
   }

   /** Constructor */
   public ListRolesForManager ()
   {
   }

   /** Checks if the control is ready to run the execute method.
   */
   public boolean isReady()
   {
      // check for correct state
      reason = "";
      if (connection == null)
      {
         reason = CommandResources.getString("connectionNotSet");
         return false;
      }
      if ((managerName == null) || (managerName.length() == 0))
      {
         reason = CommandResources.getString("managerDNNotSet");
         return false;
      }
      if (companyRoot == null)
      {
         reason = CommandResources.getString("companyRootNotSet");
         return false;
      }
      return true;
   }

   /**
    * Performs listing of roles for manager
    * @return No value returned.
    */
   public void execute() throws OnDemandException
   {
      // check for correct state
      if (!isReady())
      {
         throw (new OnDemandException(CommandResources.getString("invalidState") + " " + reason));
      }

       /*
        * If this command should be expanded beyond one budget holder role, then change the filter.
        * Separate methods will have to be created for parsing the results based on the role name.
        */
      String filter = "(objectClass=commerceBudgetHolderRole)";
      // subtree scope
      int scope = PortalConnection.SEARCH_SCOPE_SUB;

      // get attributes
      Vector attributeList = new Vector();
      attributeList.add(new PortalObjectAttribute("roleOccupant", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));
      attributeList.add(new PortalObjectAttribute("commerceCurrentBudgetHolder", PortalObjectAttribute.ATTR_TYPE_STRING));

      try
      {
      Hashtable members = connection.searchDirectory(companyRoot, filter, scope, attributeList, 0, 0);

      if ((members == null) || (members.size() == 0))
      {
         return;
      }
      //Declare objects here
      PortalObjectAttribute currentBudgetHolderAttr   = null;
      PortalObjectAttribute roleOccupantAttr          = null;

      Object currentBudgetHolderObject          = null;
      Object roleOccupantObject          = null;

      String currentBudgetHolder          = null;
      String[] roleOccupants         = null;

      String roleName = null;
      BudgetHolderRole role = null;
      Hashtable attr = null;

      // Get all roles in the container
      Enumeration e = members.keys();
      String[] currentBudgetHolderEmails = null;
      for (; e.hasMoreElements(); )
      {
         roleName = (String)e.nextElement();
         attr = (Hashtable) members.get(roleName);
         // get attribute - CurrentBudgetHolder
         currentBudgetHolderObject = attr.get("commerceCurrentBudgetHolder");
         if (currentBudgetHolderObject != null)
         {
            currentBudgetHolder = ((PortalObjectAttribute)currentBudgetHolderObject).getStringValue();
            // use the current budget holder's name to get the email addresses of this current budget holder
            Vector emailVector = connection.readMultiStringAttribute(currentBudgetHolder,"mail");
            currentBudgetHolderEmails = new String[emailVector.size()];
            emailVector.toArray(currentBudgetHolderEmails);
         }
         else
         {
            currentBudgetHolder = null;
            currentBudgetHolderEmails = null;
         }

         // get attribute- roleOccupant
         roleOccupantObject = attr.get("roleOccupant");
         if (roleOccupantObject != null)
         {
            roleOccupants = ((PortalObjectAttribute)roleOccupantObject).getStringValues();
         }
         else
         {
             roleOccupants = null;
         }
         role = new BudgetHolderRole(roleName);
         role.setBudgetHolderList(roleOccupants);
         role.setCurrentBudgetHolder(currentBudgetHolder);
         role.setCurrentBudgetHolderEmails(currentBudgetHolderEmails);

         if (managerName.equalsIgnoreCase(currentBudgetHolder))
         {
            currentRoleNamesList.add(roleName);
            currentRoleObjectsList.add(role);
         }

         if (roleOccupants == null)
         {
             // Move on to the next budget holder role
             continue;
         }

         // Check each role occupant
         for (int j=0; j<roleOccupants.length; j++)
         {
            if (managerName.equalsIgnoreCase(roleOccupants[j]))
            {
                roleNamesList.add(roleName);
                roleObjectsList.add(role);
            }
         }
      }
      }
      catch (PortalDirectoryException e)
      {
         Object[] args = { managerName };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
      }
   }

   /**
    * Resets the ListRolesForManager
    * @return no value returned
    */
   public void reset()
   {
      reason = "";
      roleObjectsList.clear();
      roleNamesList.clear();
      currentRoleObjectsList.clear();
      currentRoleNamesList.clear();
   }

   /**
    * Sets the PortalConnection object
    * @param connection PortalConnection object, holding PANS context of a portal user
    * @return no value returned
    */
   public void setConnection(PortalConnection connection)
   {
      this.connection = connection;
   }

   /**
    * Sets the managerName
    * @param managerName String, distinguised leaf name of the manager
    * @return no value returned
    */
   public void setManagerName(String managerName)
   {
      this.managerName = managerName;
   }

   /**
    * Sets the companyRoot
    * @param companyRoot String, distinguished base company name
    * @return no value returned
    */

   public void setBaseContext(String companyRoot)
   {
      if (companyRoot!=null && companyRoot.compareToIgnoreCase("[Root]")==0)
      {
         this.companyRoot = "";
      }
      else
      {
         this.companyRoot = companyRoot;
      }
   }

   /**
    * Returns an ArrayList which contains BudgetHolderRole objects in which the user is a member.
    * @param none
    * @return ArrayList returns ArrayList of BudgetHolderRole objects
    */
   public ArrayList getRoleObjectsList()
   {
      return  roleObjectsList;
   }

   /**
    * Returns an ArrayList which contains Role names in which the user is a member.
    * @param none
    * @return ArrayList returns ArrayList Strings containing Role names
    */
   public ArrayList getRoleNamesList()
   {
      return  roleNamesList;
   }

   /**
    * Returns an ArrayList which contains BudgetHolderRole objects in which the user is a current budget holder.
    * @param none
    * @return ArrayList returns ArrayList of  BudgetHolderRole objects in which the user is a current budget holder.
    */
   public ArrayList getCurrentRoleObjectsList()
   {
      return  currentRoleObjectsList;
   }

   /**
    * Returns an ArrayList which contains Role names in which the user is a current budget holder.
    * @param none
    * @return ArrayList returns ArrayList of String objects containing Role names in which the user is a current budget holder.
    */
   public ArrayList getCurrentRoleNamesList()
   {
      return  currentRoleNamesList;
   }

   /**
    * Returns an BudgetHolderRole array of roles in which the user is a member.
    * @param none
    * @return BudgetHolderRole[] array of BudgetHolderRole objects containing the roles in which the user is a member.
    */
   public BudgetHolderRole[] getRoleObjects()
   {
      BudgetHolderRole[] roles = new BudgetHolderRole[roleObjectsList.size()];
      roleObjectsList.toArray(roles);
      return roles;
   }

   /**
    * Returns an String array of roles names in which the user is a member.
    * @param none
    * @return String[] String array of roles in which the user is a member.
    */
   public String[] getRoleNames()
   {
      String[] roles = new String[roleNamesList.size()];
      roleNamesList.toArray(roles);
      return roles;
   }

   /**
    * Returns an BudgetHolderRole array of role objects in which the user is a current budget holder.
    * @param none
    * @return BudgetHolderRole[] array of BudgetHolderRole objects containing the roles in which the user is a current budget holder.
    */
   public BudgetHolderRole[] getCurrentRoleObjects()
   {
      BudgetHolderRole[] roles = new BudgetHolderRole[currentRoleObjectsList.size()];
      currentRoleObjectsList.toArray(roles);
      return roles;
   }

   /**
    * Returns an String array of role objects in which the user is a current budget holder.
    * @param none
    * @return String[] String array of roles in which the user is a current budget holder.
    */
   public String[] getCurrentRoleNames()
   {
      String[] roles = new String[currentRoleNamesList.size()];
      currentRoleNamesList.toArray(roles);
      return roles;
   }

    /**
    * Returns a message for a specific reason the command is not ready.
    * @return String contains reason the command is not ready
    */
   public String getReasonMessage()
   {
      return reason;
   }
}

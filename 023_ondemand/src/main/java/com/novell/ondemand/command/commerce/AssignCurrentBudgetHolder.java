package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * This Class assigns a new manager as current budget holder of a role, adding role Occupancy if needed.
 * <p><dl>
 * <dt>Required values:</dt>
 * <dd>PortalConnection - connection to the directory,</dd>
 * <dd>roleDN - distinguished name of the role that is being assigned, and</dd>
 * <dd>newManagerDN - dn of the new manager to assign to the role</dd>
 * </dl></p>
 * <p><dl>
 * <dt>Code fragment for usage:</dt>
 * <dd>AssignCurrentBudgetHolder cmd =</dd>
 * <dd>new AssignCurrentBudgetHolder(connection, newManagerDN, roleDN);</dd>
 * <dd>cmd.execute();</dd>
 * </dl></p>
 * Or the code bellow may be used if all required values have not been collected yet.
 * <p><dl>
 * <dt>Code fragment for usage:</dt>
 * <dd>AssignCurrentBudgetHolder cmd = new AssignCurrentBudgetHolder();</dd>
 * <dd><br>cmd.setConnection(connection);
 * <dd>cmd.setRoleDN(roleDN);
 * <dd>cmd.setNewManagerDN(newManagerDN);</dd>
 * <dd>cmd.execute();</dd>
 * </dl></p>
 */
public class AssignCurrentBudgetHolder implements OnDemandCommand
{
   private PortalConnection connection = null;   // Portal connection object
   private String roleDN = "";                   // role distinguised name
   private String newManagerDN = "";             // new manager distinguised name
   private String reason = "";                   // Reason for failure
   private String[] roleOccupants = new String[0]; // List of role occupants
   private String[] occupantList = null;         // List of role occupants
   private String currentBudgetHolder = "";      // current value of the budget holder attribute

   /**
    * AssignCurrentBudgetHolder class constructor.
    */
   public AssignCurrentBudgetHolder ()
   {
   }


   /**
    * Assign Current Budget Holder class constructor.
    * <ul>
    * <li>connection - Portal connection object for reading/writing
    * <li>newManagerDN - Distinguished name of new budge holder
    * <li>roleDN - Distinguished name of role to be modified
    * </ul>
    */
   public AssignCurrentBudgetHolder (PortalConnection connection, String newManagerDN,
      String roleDN)
   {
      this.connection = connection;
      this.roleDN = roleDN;
      this.newManagerDN = newManagerDN;
   }


   /**
    * Validate all the required information has been set necessary for the operation of the commmand.
    * <p><dl>
    * <dt>Usage:</dt>
    * <dd> boolean success = AssignCurrentBudgetHolder.isReady();</dd>
    * </dl></p>
    *
    * @return true - command is ready for execution
    *         false - command is not ready for execution.  <code>getReasonMessage</code> can be called to get a
    *              more detailed response.
    */
   public boolean isReady()
   {
      reason = "";

      if (connection == null)
      {
         this.reason = CommandResources.getString("connectionNotSet");

         return false;
      }

      if ((roleDN == null) || (roleDN.length() == 0))
      {
         this.reason = CommandResources.getString("objectDNNotSet");

         return false;
      }

      if ((newManagerDN == null) || (newManagerDN.length() == 0))
      {
         this.reason = CommandResources.getString("objectDNNotSet");

         return false;
      }

      return true;
   }


   /**
    * Run the Current Budget Holder operation to get and add the new holder as an occupant. This requires that the command to be ready.
    * <p><dl>
    * <dt>Usage:</dt>
    * <dd>cmd.execute();</dd>
    * <dt>Algorithm</dt><br>
    *<dd> Read occupants </dd>
    *<dd>Read current budget holder </dd>
    *<dd>Add new manager as occupant if not already budget holder and not already occupant </dd>
    *<dd>Set current budget holder to the new manager</dd>
    * </dl></p>
    */
   public void execute() throws OnDemandException
   {

      // Check if the command is ready
      if (!isReady())
      {
         throw new OnDemandException(CommandResources.getString("invalidState")
            + " " + reason);
      }

      // read required values
      Hashtable entryAttributes = new Hashtable();
      PortalObjectAttribute attr = null;

      entryAttributes.put("roleOccupant", new PortalObjectAttribute("roleOccupant",
            PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));
      entryAttributes.put("commerceCurrentBudgetHolder",
                          new PortalObjectAttribute("commerceCurrentBudgetHolder",
                                                    PortalObjectAttribute.ATTR_TYPE_STRING));

      // Attempt to read the necessary attributes of the role for assignment
      try
      {
         connection.readAttributes(roleDN, entryAttributes);
      }
      catch (PortalDirectoryException pex)
      {

            throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("errorReading"), roleDN, pex
               .getMessage()), pex);


      }

      // get occupants
      attr = (PortalObjectAttribute) entryAttributes.get("roleOccupant");
      occupantList = attr.getStringValues();

      // get current budget holder
      attr = (PortalObjectAttribute) entryAttributes.get("commerceCurrentBudgetHolder");
      currentBudgetHolder = attr.getStringValue();

      // Set the current role's Budget Holder to new manager, and add to occupants
      setCurrentBudgetHolder();

      try
      {
         connection.writeStringAttribute(roleDN,"commerceCurrentBudgetHolder",currentBudgetHolder);
      }
      catch (PortalDirectoryException pex)
      {

            throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("errorModifying"), roleDN, pex
               .getMessage()), pex);
      }

   }


   /**
    * Clear internal variables, including the role distinguished name.
    */
   public void reset()
   {
      reason = "";
      roleDN = "";
      occupantList = null;
      currentBudgetHolder = "";
   }


   /**
    * Add a new role occupant and access to the role. This includes add the newManagerDN to the roles occupants list, adding
    * equivalence to the role, and adding security equivalence to the role.
    */
   private void addOccupant() throws OnDemandException
   {
      if ( !isOccupant()  )
      {
         try
         {
            /* Create occupancy to grant rights to role */
            writeValue(roleDN, "roleOccupant", newManagerDN);
            /* Create "equivalent to me" to grant rights to role */
            writeValue(roleDN, "equivalentToMe", newManagerDN);
            /* Add security equivalence to "me" user to grant manager's rights to role */
            writeValue(newManagerDN, "securityEquals", roleDN);

            // add to occupant list
            String[] newRoles = new String [occupantList.length +1];
            int i=0;
            for ( i=0; i<occupantList.length; i++)
               newRoles[i] = occupantList[i];

            newRoles[i]=newManagerDN;
            occupantList = newRoles;


         }
         catch (PortalDirectoryException pe)
         {
            // error -614 is tolerated; any other failure is reported
            if (pe.toString().indexOf("-614") == -1)
            {

            throw new OnDemandException(MessageFormat.format(
               ((pe.toString().indexOf("-613") != -1)
               ?
               CommandResources.getString("errorUserNotExist")
               :
               CommandResources.getString("errorModifying")),
                  new Object[]
                  {
                     roleDN, pe.getMessage()
                  }), pe);
            }
         }
      }
   }


   /**
    * Add a single value to a multi-valued attribute; error -614 is tolerated.
    */
   private void writeValue(String dn, String attrName, String value) throws PortalDirectoryException
   {
      try
      {
         connection.writeMultiStringAttribute(dn, attrName, new String[]{value}, false);
      }
      catch (PortalDirectoryException pe)
      {
         if (pe.toString().indexOf("-614") == -1)
            throw pe;
      }
   }


   /**
    * Set the perferred PortalConnection. This must be a handshaked connection capable of creating objects in the
    * directory.
    *
    * @param connection - perferred PortalConnection object to be used.
    * <br>
    * <br>
    *        <b>Usage:</b>
    *        <ul>
    *        <pre>
    *       AssignCurrentBudgetHolder cmd = new AssignCurrentBudgetHolder();
    *       cmd.setConnection(connection);
    *       </pre>
    *        </ul>
    */
   public void setConnection (PortalConnection connection)
   {
      this.connection = connection;
   }


   /**
    * Set the distinguished name of for which the new manager is being assigned.
    *
    * @param newManagerDN - distinguished name of new manager.
    * <br>
    * <br>
    *        <b>Usage:</b>
    *        <ul>
    *        <pre>
    *       AssignCurrentBudgetHolder cmd = new AssignCurrentBudgetHolder();
    *       cmd.setNewManagerDN(newManagerDN);
    *       </pre>
    *        </ul>
    */
   public void setNewManagerDN (String newManagerDN)
   {
      this.newManagerDN = newManagerDN;
   }


   /**
    * Set the distinguished name of the role you would like to assign.
    *
    * @param roleDN - distinguished name of role.
    * <br>
    * <br>
    *        <b>Usage:</b>
    *        <ul>
    *        <pre>
    *       AssignCurrentBudgetHolder cmd = new AssignCurrentBudgetHolder();
    *       cmd.setRoleDN(roleDN);
    *       </pre>
    *        </ul>
    */
   public void setRoleDN (String roleDN)
   {
      this.roleDN = roleDN;
   }

   /**
    * Determine if the newManagerDN(user) is already in the list of role occupants. This comparison is not case
    * sensitive.
    */
   public boolean isOccupant()
   {
      if (occupantList == null)
      {
         return false;
      }

      for (int i = 0; i < occupantList.length; i++ )
      {
         if (newManagerDN.equalsIgnoreCase(occupantList[i]))
         {
            return true;
         }
      }

      return false;
   }
   /**
    * Set the current Budget Holder of the role to the new manager; the new manager
    * is added as occupant as part of this process.
    */
   private void setCurrentBudgetHolder() throws OnDemandException
   {
      // if new manager is already the budget holder exit
      if (newManagerDN.equalsIgnoreCase(currentBudgetHolder))
         return;
      else
         addOccupant();

      // set new budget holder
      currentBudgetHolder = newManagerDN;
   }


   /**
    * Return the reason that the command is not ready or failed to execute.
    *
    * @return String of reason why command may have failed.
    * <br>
    * <br>
    *        <b>Usage:</b>
    *        <ul>
    *        <pre>
    *       if ( !cmd.isReady() ) System.out.println( cmd.getReasonMessage());
    *       </pre>
    *        </ul>
    */
   public String getReasonMessage()
   {
      return reason;
   }
}

package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This Class adds the new Manager to Role Occupancy.
 * <p><dl>
 * <dt>Required values:</dt>
 * <dd>PortalConnection - connection to the directory,</dd>
 * <dd>roleDN - distinguished name of the role that is being assigned, and</dd>
 * <dd>newManagerDN - dn of the new manager to assign to the role</dd>
 * </dl></p>
 * <p><dl>
 * <dt>Code fragment for usage:</dt>
 * <dd>AddBudgetHolder cmd =</dd>
 * <dd>new AddBudgetHolder(connection, newManagerDN, roleDN);</dd>
 * <dd>cmd.execute();</dd>
 * </dl></p>
 * Or the code bellow may be used if all required values have not been collected yet.
 * <p><dl>
 * <dt>Code fragment for usage:</dt>
 * <dd>AddBudgetHolder cmd = new AddBudgetHolder();</dd>
 * <dd><br>cmd.setConnection(connection);
 * <dd>cmd.setRoleDN(roleDN);
 * <dd>cmd.setNewManagerDN(newManagerDN);</dd>
 * <dd>cmd.execute();</dd>
 * </dl></p>
 */
public class AddBudgetHolder implements OnDemandCommand
{
   private PortalConnection connection = null;   // Portal connection object
   private String roleDN = "";                   // role distinguised name
   private String newManagerDN = "";             // new manager distinguised name
   private String reason = "";                   // Reason for failure
   private Vector occupantList = null;           // List of role occupants


   /**
    * AddBudgetHolder class constructor.
    */
   public AddBudgetHolder ()
   {
   }


   /**
    * Add Budget Holder class constructor.
    * <ul>
    * <li>connection - Portal connection object for reading/writing
    * <li>newManagerDN - Distinguished name of new budge holder
    * <li>roleDN - Distinguished name of role to be modified
    * </ul>
    */
   public AddBudgetHolder (PortalConnection connection, String newManagerDN,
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
    * <dd> boolean success = AddBudgetHolder.isReady();</dd>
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
    * Run the Add Budget Holder to existing accesscardroles. This requires that the command to be ready.
    * <p><dl>
    * <dt>Usage:</dt>
    * <dd>cmd.execute();</dd>
    * </dl></p>
    */
   public void execute() throws OnDemandException
   {
      /* Check if the command is ready */
      if (!isReady())
      {
         throw new OnDemandException(CommandResources.getString("invalidState")
            + " " + reason);
      }

      try
      {
         occupantList = connection.readMultiStringAttribute(roleDN, "roleOccupant");
         addOccupant();
      }
      catch (PortalDirectoryException pe)
      {
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"),
               roleDN, pe.getMessage()), pe);
      }
   }


   /**
    * Clear internal variables.
    */
   public void reset()
   {
      reason = "";
      occupantList = null;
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
            writeTolerated(roleDN, "roleOccupant", newManagerDN);
            /* Create "equivalent to me" to grant rights to role */
            writeTolerated(roleDN, "equivalentToMe", newManagerDN);
            /* Add security equivalence to "me" user to grant manager's rights to role */
            connection.writeMultiStringAttribute(newManagerDN,
                                                 "securityEquals",
                                                 new String[]{roleDN},
                                                 false);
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
    * Write a single value, tolerating error -614 so the following writes still run.
    */
   private void writeTolerated(String dn, String attribute, String value) throws PortalDirectoryException
   {
      try
      {
         connection.writeMultiStringAttribute(dn, attribute, new String[]{value}, false);
      }
      catch (PortalDirectoryException pe)
      {
         if (pe.toString().indexOf("-614") == -1)
         {
            throw pe;
         }
      }
   }


   /**
    * Determine if the newManagerDN(user) is already added to the list of role occupants. This comparison is not case
    * sensitive.
    */
   private boolean isOccupant()
   {
      if (occupantList == null)
      {
         return false;
      }

      for (int i = 0; i < occupantList.size(); i++ )
      {
         if (newManagerDN.equalsIgnoreCase((String) occupantList.elementAt(i)))
         {
            return true;
         }
      }

      return false;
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
    *       AddBudgetHolder cmd = new AddBudgetHolder();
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
    *       AddBudgetHolder cmd = new AddBudgetHolder();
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
    *       AddBudgetHolder cmd = new AddBudgetHolder();
    *       cmd.setRoleDN(roleDN);
    *       </pre>
    *        </ul>
    */
   public void setRoleDN (String roleDN)
   {
      this.roleDN = roleDN;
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

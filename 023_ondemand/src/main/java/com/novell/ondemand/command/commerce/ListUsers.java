package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class lists all the users in a tree.
 *
 * <P><B>Description:</B><br>
 * This command lists all the users in the tree.
 *
 * <P><B> Usage: </B>
 * (steps for excuting the command)<br>
 * <pre>
 *      try
 *      {
 *         ListUsers command = new ListUsers(connection, "O=mycompany");
 *         command.execute();
 *         String[] users = command.getUserList();
 *      }
 *      catch (OnDemandException e) {}
 * </pre>
 *
 */
public class ListUsers implements OnDemandCommand
{
   private PortalConnection connection = null;
   private String companyRoot = "";
   private String reason = "";
   private String[] userList = new String[0];

   /** Constructor for passing Portal Connection and baseContext to the command object
    * @param connection PortalConnection object, PANS context of a portal user
    * @param companyRoot String value of the distinguised base company name
    * @return none
   */
   public ListUsers (PortalConnection connection, String companyRoot)
   {
      this.connection = connection;
      setBaseContext(companyRoot);
   }

   /** Constructor */
   public ListUsers ()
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
      if (companyRoot == null)
      {
         reason = CommandResources.getString("companyRootNotSet");
         return false;
      }
      return true;
   }

   /**
    * Performs listing of users
    * @return No value returned.
    */
   public void execute() throws OnDemandException
   {
      // check for correct state
      if (!isReady())
      {
         throw (new OnDemandException(CommandResources.getString("invalidState") + " " + reason));
      }

      try
      {
         // search the whole subtree (scope 2)
         Vector users = connection.searchDirectory(companyRoot, "(&(objectClass=inetOrgPerson)(!(objectClass=deframeServer)))", PortalConnection.SEARCH_SCOPE_SUB);

         if (users == null)
         {
            return;
         }

         userList = new String[users.size()];
         users.toArray(userList);
      }
      catch (PortalDirectoryException e)
      {
         Object[] args = { companyRoot, e.getMessage() };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
      }
   }

   /**
    * Resets the ListUsers
    * @return no value returned
    */
   public void reset()
   {
      reason = "";
      userList = new String[0];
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

   /** Sets the baseContext
    * @param companyRoot String value of the distinguised base company name
    * @return none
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
    * Returns array of users
    * @param none There is no income parameter for getUserList.
    * @return String[] array of Strings
    */
   public String[] getUserList()
   {
      return userList;
   }

   /**
    * Returns a message for a specific reason the command is not ready.
    * @return String, containing reason why the command is not ready
    */
   public String getReasonMessage()
   {
      return reason;
   }
}

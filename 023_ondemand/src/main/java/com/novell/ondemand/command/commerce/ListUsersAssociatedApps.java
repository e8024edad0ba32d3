package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class lists  applications that a portal user can view based on Delegated Administrator
 * assigned Managed User roles, as well as any applications that the user has explicitly
 * associated to his user object or netWare Organizational groups.
 *
 * <P><B>Description:</B><br>
 * This command will list applications that a portal user can view based on Delegated Administrator
 * assigned Managed User roles, as well as any applications that the user has explicitly
 * associated to his user object or netWare Organizationalgroups. Applications the user sees
 * are determined from the object's container levels in the tree and from groups if the groups can
 * be read (depending on Application Launcher configuration settings).
 * <p>
 * To the returned application list, the Package name parameter of each item is set to
 * "appAssociations".
 * <p>
 * <B> Usage: </B>
 * <br>
 * (steps for excuting the command)<br>
 * <pre>
 *      try
 *      {
 *         ListUsersAssociatedApps command = new ListUsersAssociatedApps(connection,"CN=jdoe,O=mycompany");
 *         CommerceItem[] apps = command.getCommerceItems();
 *         String reason = "";
 *         if (!command.isReady())
 *         {
 *             reason = command.getReasonMessage();
 *         }
 *         command.execute();
 *         String reason = command.getReasonMessage();
 *
 *      }
 *      catch (OnDemandException e) {}
 * </pre>
 *
 *
 */
public class ListUsersAssociatedApps implements OnDemandCommand
{
   // constants used by this class
   private final String AOT_FILE_SIGNATURE = "AOT FILE";
   private final int AET_BASE_VAL = 8;
   private final int AES_BASE_VAL_LC_TOP = 5;
   private final int AES_BASE_VAL_LC_CONTAINER_LEVEL = 7;

   private final int AET_FLAGS   = 20;
   private final int AES_FLAGS_LAUNCHER_CONFIG_FLAGS = 1;
   private final long LF_DISABLE_GROUPS            = 0x00001000;

   // class data members
   private PortalConnection connection = null;
   private String userName = "";
   private String reason = "";
   private Hashtable apps = new Hashtable();
   private ArrayList arrayItems = new ArrayList();
   private long containerLevel  = 1;
   private boolean readGroup = true;
   private boolean setReadGroup = false;
   private boolean setContainerLevel = false;
   private boolean setTopOfTree = false;

   /** Constructor for passing Portal Connection and userName to the command object
    * @param connection PortalConnection object, holding the PANS context of a portal user
    * @param userName Distinguished name of the portal user
    * @return none
    */
   public ListUsersAssociatedApps (PortalConnection connection, String userName)
   {
      setPortalConnection(connection);
      setUserName(userName);
   }

   /** Constructor */
   public ListUsersAssociatedApps ()
   {
   }

   /** Checks if the control is ready to run the execute method.
   */
   public boolean isReady()
   {
      reason = "";
      if (connection == null)
      {
         reason = CommandResources.getString("connectionNotSet");
         return false;
      }
      if ((userName == null) || (userName.length() == 0))
      {
         reason = CommandResources.getString("userDNNotSet");
         return false;
      }
      return true;
   }

   /** Executes this command
    * @param none
    * @return no value returned
    */
   public void execute() throws OnDemandException
   {
      // check for correct state
      if (!isReady())
      {
         throw (new OnDemandException(CommandResources.getString("invalidState") + " " + reason));
      }

      // list all apps obtained from user
      listAppsForObject(userName);

      readLauncherConfig(userName);

      // list all apps obtained from the user object's group(s)
      if (readGroup)
         listAppsForGroups();

      // go through the user's tree, get all his container levels
      String parent = CommerceUtils.getContainer(userName);

      while(!setContainerLevel && !setTopOfTree)
      {
         readLauncherConfig(parent);
         parent = CommerceUtils.getContainer(parent);
         if (parent.length() == 0)
         {
            setTopOfTree = true;
         }
      }

      // set to list all the apps from the user's parent containers
      // list all the way to the top (limiting it to 25 levels) unless
      // the container level is set to all of them (by setting containerLevel = -1)
      if (containerLevel == -1)
         containerLevel = 25;

      parent = CommerceUtils.getContainer(userName);

      // get apps from the user's parent containers
      for(int ii=0; ii < containerLevel; ii++)
      {
         listAppsForObject(parent);
         parent = CommerceUtils.getContainer(parent);
         if (parent.length() == 0)
            ii = 25;
      }

      // get all the values (CommerceItem) in the table
      Collection coll = apps.values();

      // put all the values in an ArrayList
      arrayItems = new ArrayList(coll);
   }

   /**
    * Resets the ListUsersAssociatedApps
    * @return no value returned
    */
   public void reset()
   {
      reason = "";
      apps = new Hashtable();
      arrayItems = new ArrayList();
      readGroup = true;
      containerLevel = 1;
      setReadGroup = false;
      setContainerLevel = false;
      setTopOfTree = false;
   }

   /** Adds the applications that are associated with an eDirectory object to the apps table
    * @param objectName Distinguished name of an eDirectory object
    * @return no value returned
    */
   private void listAppsForObject(String objectName) throws OnDemandException
   {
      try
      {
         Vector attrs = connection.readMultiStringAttribute(objectName, "appAssociations");

         Enumeration appEnum = attrs.elements();

         // here, put values into the table
         while (appEnum.hasMoreElements())
         {
            String appName = appEnum.nextElement().toString();

            int poundSign = appName.substring(0, appName.length() - 2).lastIndexOf("#");
            if ((appName.substring(poundSign + 1, poundSign + 2)).equals("0"))
            {
              // this is a node assignment, do not add to apps table
              continue;
            }
            if (poundSign != -1)
            {
               appName = appName.substring(0, poundSign);
            }
            if (appName.indexOf("\\#") != -1)
            {
               appName = removeEscapeChar(new StringBuffer(appName));
            }
            if (!apps.containsKey(appName))
            {
               // read the ITEM_ATTRIBUTES of the commerceItem
               ReadCommerceItem readCommerceItem = new ReadCommerceItem(connection, appName);
               readCommerceItem.execute();
               CommerceItem tempItem = readCommerceItem.getCommerceItem();
               tempItem.setPackageName("appAssociations");
               apps.put(appName, tempItem);
            }
         }
      }
      catch (PortalDirectoryException e)
      {
         Object[] args = {objectName, e.getMessage() };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
      }
   }

   /** Adds the applications associated with a user object's groups to the apps table
    * @param none
    * @return no value returned
    */
   private void listAppsForGroups() throws OnDemandException
   {
      try
      {
         // obtain groupMembership of user object. PortalConnection will include
         // Organizational groups that the user has been granted access
         Vector attrs = connection.readMultiStringAttribute(userName, "groupMembership");

         Enumeration groupEnum = attrs.elements();

         while(groupEnum.hasMoreElements())
         {
            String groupDN = groupEnum.nextElement().toString();
            listAppsForObject(groupDN);
         }

      }
      catch (PortalDirectoryException e)
      {
         Object[] args = { userName, e.getMessage() };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
      }

      // indicate that groups have been listed
      setReadGroup = true;
   }


   /** Read the AppLauncherConfig attribute of an object and determine if
    * Launcher config LF_DISABLE_GROUPS  flag is set.
    * This will determine if we should list the groups as well as the applications
    * from the groups.
    * The Launcher config TOP LEVEL and CONTAINER LEVEL values are also obtained
    * @param objectName Distinguished name of an eDirectory object
    * @return none
    */
   private void readLauncherConfig(String objectName) throws OnDemandException
   {
      int recordType = 0;
      int recordSubtype = 0;
      int recordLength = 0;
      DataInputStream diStream = null;

      try
      {
         byte[] appLaunchConfigFile = connection.readByteArrayAttribute(objectName, "appLauncherConfig");

         // if no config file, return
         if (appLaunchConfigFile == null)
            return;

         diStream = new DataInputStream( new ByteArrayInputStream(appLaunchConfigFile));

         // first call to see if data is correct.
         VerifyHeader(diStream);
      }
      catch (PortalDirectoryException e)
      {
         Object[] args = { objectName, e.getMessage() };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
      }
      catch (IOException e)
      {
         try
         {
            diStream.close();
         }
         catch (IOException ioe)
         {
         }

         Object[] args = { objectName, e.getMessage() };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("launcherConfigError"), args)));
      }

      // Loop thru the AppLauncher config values
      try
      {
         while (true)
         {
            recordType = Readint32(diStream);
            recordSubtype = Readint32(diStream);
            recordLength = Readint32(diStream);

            switch (recordType)
            {
               case AET_BASE_VAL:
                  // this is a base value record, get the values of the AES_BASE_VAL_LC_TOP
                  // and AES_BASE_VAL_LC_CONTAINER_LEVEL attributes

                  // also, get only the first container level value declared
                  if (recordSubtype == AES_BASE_VAL_LC_CONTAINER_LEVEL && !setContainerLevel)
                  {
                     containerLevel = Readint32(diStream);

                     //indicate that we have set the container level
                     setContainerLevel = true;
                     break;
                  }

                  // check if this is an AES_BASE_VAL_LC_TOP attribute
                  if (recordSubtype == AES_BASE_VAL_LC_TOP)
                  {
                     // indicate that we have obtained the TOP value
                     setTopOfTree = true;
                     diStream.skipBytes(4);
                     break;
                  }
                  // the next enryID is something else then
                  diStream.skipBytes(4);

                  break;

               case AET_FLAGS:
                  // get the Flags value of the the App Launcher config
                  if (recordSubtype == AES_FLAGS_LAUNCHER_CONFIG_FLAGS && !setReadGroup)
                  {
                     int containerValue = Readint32(diStream);
                     int launchConfigValue = Readint32(diStream);

                     if ((launchConfigValue & LF_DISABLE_GROUPS) == LF_DISABLE_GROUPS)
                     {
                        // check if that is the lowest LF_DISABLE_GROUPS having a value of 1
                        // if so, read group, if value is 0, then groups should not be read

                        if ((containerValue & LF_DISABLE_GROUPS) == LF_DISABLE_GROUPS)
                           // groups should not be read from this point on
                           readGroup = false;
                        else
                           readGroup = true;

                        // indicate that we need not read groups from this point on
                        setReadGroup = true;
                     }
                     break;
                  }

                  // the next enryID is something else then
                  diStream.skipBytes(8);
                  break;

               default:
                  // just skip the reset of this record's data
                  diStream.skipBytes(recordLength - 12);
                  break;
            }
            // keep on looping
         }
      }
      // same as EOL
      catch (IOException ioe)
      {
         try
         {
            diStream.close();
         }
         catch (IOException ie)
         {
         }
         return;
      }
   }

    /** Verifies the first eight bytes of an AppLauncherConfig file
    * @param diStream DataInputStream containing the AppLauncherConfig file
    * @throws IOException if the signature of the eight bytes is not "AOT FILE"
    */
   private void VerifyHeader(InputStream diStream) throws IOException
   {
      byte[] header = {0, 0, 0, 0, 0, 0, 0, 0};
      int bytesRead;

      // read eight bytes from the AppLauncherConfig object
       bytesRead = diStream.read(header, 0, 8);

       if (bytesRead != 8)
       {
           throw (new IOException("INVALID AOT FILE"));
       }

      byte[] aotFileSignature = AOT_FILE_SIGNATURE.getBytes();

      // verify the first eight bytes.  The signature should be "AOT FILE"
       for (int ii=0; ii<8; ii++)
       {
           if (header[ii] != aotFileSignature[ii])
           {
              throw (new IOException("INVALID AOT FILE"));
           }
       }
      return;
   }

    /** Extracts a 4 byte little-endian value from the AppLauncherConfig file
    * @param diStream InputStream containing the AppLauncherConfig file
    * @return int the four bytes in integer format
    * @throws IOException when the end of the data is reached
    */
   private int Readint32(DataInputStream diStream) throws IOException
   {
      byte[] b = new byte[4];
      int ii = 0, value = 0;

      diStream.readFully(b);

      value |= ( (b[3] & 0xff) << 24)  | ( (b[2] & 0xff) << 16)  | ( (b[1] & 0xff) << 8)  | (b[0] & 0xff);

      return value;
   }

    /** Strips an escape character (\) in a string
    * @param appName StringBuffer object of a distinguished node name that contains the escape character
    * @return String name of the node with the escape character removed
    */
   private String removeEscapeChar(StringBuffer appName)
   {
      int ii;

      for(ii = appName.toString().indexOf("\\#"); ii != -1; ii = (appName.toString().indexOf("\\#")))
      {
         appName.deleteCharAt(ii);
      }

      return appName.toString();
   }

   /**
    * Sets the PortalConnection object
    * @param connection PortalConnection object, holding PANS context of a portal user
    * @return no value returned
    */
   public void setPortalConnection(PortalConnection connection)
   {
      this.connection = connection;
   }

   /**
    * Sets the userName value
    * @param userName String, distinguised leaf name of the user
    * @return no value returned
    */
   public void setUserName(String userName)
   {
      this.userName = userName;
   }

   /** Retrieves the number of Commerce Items(applications) associated to the portal
    * user. THis includes user applications, group applications, and
    * applications assigned to the user object's container levels.
    * @param none
    * @return int count of Commerce Items (applications) associated to the portal user
    */
   public int getCommerceItemCount()
   {
      return apps.size();
   }

   /**
    * Returns the commerce item at a specific indexed position listed in a ArrayList
    * @param index Array position of the commerce item in the ArrayList
    * @return CommerceItem, an object containing information about an associated application
    */
   public CommerceItem getCommerceItem(int index)
   {
      return (CommerceItem) arrayItems.get(index);
   }

   /**
    * Returns an Array of all the CommerceItem objects listed in a ArrayList
    * @param none
    * @return CommerceItem,an array of CommerceItem objects
    */
   public CommerceItem[] getCommerceItems()
   {
      CommerceItem[]array =  new CommerceItem[arrayItems.size()] ;
      arrayItems.toArray(array);
      return array;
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

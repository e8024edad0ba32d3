package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Vector;

public class ListCompanies implements OnDemandCommand
{
   private PortalConnection connection = null;
   private String containerDN = "";
   private String reason = "";
   private Vector vCompanyObjects = new Vector();

   /**
    * No-arg constructor.
    */
   public ListCompanies()
   {
   }

   /**
    * Constructor.
    *
    * @param conn
    * @param orgDN
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    */
   public ListCompanies( PortalConnection conn, String orgDN )
   {
      connection = conn;
      containerDN = orgDN;
   }

   /**
    * Check the on demand command.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    * 
    * @return boolean
    */
   public boolean isReady()
   {
      reason = "";

      if( connection == null )
      {
         reason = CommandResources.getString( "connectionNotSet" );
         return false;
      }
      else if( containerDN == null )
      {
         reason = CommandResources.getString( "objectDNNotSet" );
         return false;
      }

      return true;
   }

   /**
    * Execute the ListCompanies command.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    * @see com.novell.ondemand.command.OnDemandException
    *
    */
   public void execute() throws OnDemandException
   {
      if( isReady() == false )
      {
         throw new OnDemandException(
            CommandResources.getString( "invalidState" )        + " " +
            reason );
      }

      Vector vCompanies = new Vector();

      try
      {
         // search for the commerce service objects in the container
         vCompanies = connection.searchDirectory( 
            containerDN, 
            "(objectClass=commerceService)", 
            true );

         Object[] objArr = null;
         String objectDN = null;
         String companyLocation = null;
         int size = 0;
         int i = 0;

         if( vCompanies != null )
         {
            size = vCompanies.size();

            for( i = 0; i < size; i++ )
            {
               objectDN = (String)vCompanies.elementAt( i );

               if( objectDN != null )
               {
                  companyLocation = connection.readStringAttribute( objectDN, "commerceCompanyLocation" );
                  if( companyLocation != null )
                  {
                     CommerceCompany ccmp = new CommerceCompany();
                     ccmp.setCompanyLocation( companyLocation );
                     ccmp.setServiceObjectDN( objectDN );
                     vCompanyObjects.add( ccmp );
                  }
               }
            }
         }
      }
      catch( PortalDirectoryException pde )
      {
         Object[] oArr =
         { 
            containerDN, 
            pde.getMessage()
         };
         throw new OnDemandException(
            MessageFormat.format( CommandResources.getString("errorReading"), oArr ), 
            pde );
      }
   }

   /**
    * Reset the ListCompanies command.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    *
    */
   public void reset()
   {
      reason = "";
      vCompanyObjects.clear();
   }

   /**
    * Set the PortalConnection to be used with the ListCompanies command.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    * @see com.novell.ondemand.command.OnDemandException
    * 
    * @param conn       The connection used to communicate with the portal.
    */
   public void setConnection( PortalConnection conn )
   {
      connection = conn;
   }

   /**
    * Set the container name.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    * @see com.novell.ondemand.command.OnDemandException
    * 
    * @param orgDN      The container name to search.
    */
   public void setContainerDN( String orgDN )
   {
      containerDN = orgDN;
   }

   /**
    * Get the Vector of CompanyObjects.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    *
    * @return vCompanyObjects
    */
   public Vector getCompanies()
   {
      return vCompanyObjects;
   }

   /**
    * Returns the human readable error message.
    *
    * @see com.novell.ondemand.command.OnDemandCommand
    * 
    * @return reason
    */
   public String getReasonMessage()
   {
      return reason;
   }
}

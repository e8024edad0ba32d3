package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.ondemand.command.CommerceConstants;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

/**
 * Configuration wizard gadget. The init( ) method leads to the onDefaultAction( ) method.
 * The onSubmitCredentialsAction( ) method is accessed when the Administrator enters credentials
 * (a username/password pair). The wizard only verifies that the entered credentials work
 * before storing them.
 */
public class ConfigWizardGadget extends OnDemandGadget  implements OnDemandGadgetConstants, OnDemandXSLConstants, CommerceConstants
 {

   private String userID = null;
   private String password = null;
   

	/**
	 * Constructor
	 */
	public  ConfigWizardGadget()
    {
      super();

       // Tells OnDemandGadget not to operate as the SuperUser. It must operate 
       // as the user logged in.
      useSuperUser = false;
    }

   /**
    * Called on first launch; sets up the portal connection and
    * shows the default state.
    */
	public void init ( String[] args, Element stateData ) throws Exception
     {
      // Getting the portal connection will set up other member variables
      getPortalConnection();

      onDefaultAction( null, stateData );
      return;
     }



	/**
	 * The default handler. Will be called on first pass.
	 */
	public void onDefaultAction ( final HttpServletRequest request, Element stateData ) throws Exception
    {
       setStateForElement( "", stateData );

       stateData.addContent( createParameterElement("useSSL",
          getConfigSetting(ODG_SECURE, "true") ) );
       return;
    }

    public void onUpdateAction ( final HttpServletRequest request, Element stateData ) throws Exception
    {
       setStateForElement( ODX_UPDATE_STATE, stateData );
    }

    /**
     * Collect the credentails (username/password) and validate them. If they are validated
     * write them to the nVOV registry.
     * 
     */
	public void onSubmitCredentialsAction ( final HttpServletRequest request, Element stateData ) 
           throws Exception
    {
       boolean useSSL = true;   
       
       setStateForElement( ODX_SUBMIT_CREDENTIALS_STATE, stateData );

       // Get the parameters
       userID = request.getParameter( "userID" );
       password = request.getParameter( "password" );

       if ((userID == null) || (password == null) || (userID.length() == 0) || 
          (password.length() == 0))
       {
          handleWarning(msg.getString( "missingParameter" ));
          return;
       }
       
        String ipAddress = ConfigManager.getPortalDirectory();

        if( ( ipAddress == null ) || ( ipAddress.equals( "" ) ) )
        {
           throw new Exception( msg.getString( "serverIPAddressNotSet" ) );
        }

        useSSL = ConfigManager.useDirectorySSL();         
               
       try
        {
            PortalConnection conn = new PortalConnection(
               ipAddress, userID, password );
            conn.authenticate( ipAddress, userID, password, useSSL );
        }
       catch (Exception e)
        {
          handleWarning(msg.getString( "invalidCredentials" ), e.getMessage() );
          return;
        }
        
        String resolvedUserName = userID;
        String resolvedPassword = password;
        
        // Register the requisite credentials with the secret store
        try
         {
           String key = KeyBuilder.buildUserKey(ConfigManager.getPCOID());
           ConfigManager.setCredentials( portalConnection, 
             "com.novell.ondemand.gadgets.OnDemandGadgetConstants",
             "Userpink", resolvedUserName, key);
          
           key = KeyBuilder.buildPasswordKey(ConfigManager.getPCOID());
           ConfigManager.setCredentials( portalConnection, 
              "com.novell.ondemand.gadgets.OnDemandGadgetConstants",
              "passwordpink", resolvedPassword, key);      
         }
        catch (PortalDirectoryException e)
         {
            handleWarning( msg.getString( "setCredentialsFailed" ), e.getMessage() );       
            return;
         }
        return;
    }

    }

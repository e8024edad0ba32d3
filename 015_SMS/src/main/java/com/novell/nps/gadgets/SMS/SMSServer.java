/*
 * Represents one server to the SMS management code and caches VirtualFile objects for its TSA and
 * SMDR configuration files. getFile maps a file-type constant to a fixed NetWare or Linux path and
 * opens it through openManagementFile on first use, using the broker taken from the given
 * ManagementServiceSet. Later calls return the cached object. closeFiles closes both cached files
 * and clears the fields, so the next getFile opens them again.
 */
package com.novell.nps.gadgets.SMS;

import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;

public class SMSServer
{
	// ###### Files enum types ########
	final public static int FILE_MANAGE_CMD		 	  	     = 1;
	/**
	 * The two groups of ids overlap: 1 and 2 are used both as command-file ids and as config-file
	 * ids. getFile understands only the config values 1 to 4, so passing FILE_MANAGE_CMD there
	 * returns the NetWare TSA file.
	 */
	final public static int FILE_NDS_CMD			 	     = 2;
	final public static int FILE_TSA_CONFIG_NETWARE        	 = 1;
	final public static int FILE_SMDR_CONFIG_NETWARE      	 = 2;
	final public static int FILE_TSA_CONFIG_LINUX        	 = 3;
	final public static int FILE_SMDR_CONFIG_LINUX      	 = 4;

		// linux - files names
	final public static String tsaConfigNameLinux	= "/etc/opt/novell/sms/tsafs.conf";
	final public static String smdrConfigNameLinux	= "/etc/opt/novell/sms/smdrd.conf";

		// NetWare - file names
	final public static String tsaConfigNameNetware	   = "SYS:ETC/SMS/TSA.CFG";
	final public static String smdrConfigNameNetware   = "SYS:ETC/SMS/SMDR.CFG";


		
	private String   		serverName     = "";
	private String   		serverNameDN   = "";
	private VirtualFile  	manageCmd	   = null;		// management cmd file
	private VirtualFile 	ndsCmd		   = null;		// nds cmd file
	private SMSSession  	smsSession	   = null;
	/**
	 * Shared by both TSA ids. Whichever of FILE_TSA_CONFIG_NETWARE or FILE_TSA_CONFIG_LINUX is
	 * requested first decides which path is opened, and a later request for the other id returns
	 * the same cached file until closeFiles clears it.
	 */
	private VirtualFile     tsaCfg	   	= null;
	/**
	 * Shared in the same way by the NetWare and Linux SMDR ids.
	 */
	private VirtualFile     smdrCfg		= null;

	public SMSServer( SMSSession smsSess, String servName ) throws Exception
	{
		VirtualFile entered = new VirtualFile( "SMSServer.SMSServer");

		// Both fields get the same string, and both are passed separately to each VirtualFile
		// opened below.
		serverNameDN  	= servName;
		serverName    	= servName;

	}
// ********************************************************************************

//----------------------------------------------------------------------
	public VirtualFile openManagementFile( AuthenticationBroker broker, String virtFileName, int fileToUse ) throws Exception
//----------------------------------------------------------------------
	{
		VirtualFile entered = new VirtualFile( "SMSServer.openManagementFile");

		VirtualFile file = null;

		try
		{
			// Every call opens a new VirtualFile; caching happens only in getFile.
			file = new VirtualFile( broker, serverName, serverNameDN, virtFileName, fileToUse ); 
		}
		catch( Exception e )
		{
			throw e;
		}

		return file;
	}

	//------------------------------------------------------------
	public VirtualFile getFile( int fileToUse, ManagementServiceSet managess) throws Exception
	//------------------------------------------------------------
	{
		VirtualFile entered = new VirtualFile( "SMSServer.getFile");

		AuthenticationBroker broker =  managess.getAuthenticationBroker();

		// Example: getFile(3, mss) with tsaCfg null opens /etc/opt/novell/sms/tsafs.conf and
		// stores it. A following getFile(1, mss) returns that Linux file, not SYS:ETC/SMS/TSA.CFG.
		if ( fileToUse == FILE_TSA_CONFIG_NETWARE )
		{
			if ( tsaCfg == null )
			{
				try 
				{
					tsaCfg = openManagementFile( broker, tsaConfigNameNetware, fileToUse );
				}
				catch (Exception e)
				{
						// On failure the field stays null, so the next call tries to open the file
						// again.
						e.printStackTrace();
						throw e;
				}
			}
			return tsaCfg;
		}
		else if ( fileToUse == FILE_SMDR_CONFIG_NETWARE )
		{
			if ( smdrCfg == null )
			{
				try
				{
					smdrCfg = openManagementFile( broker, smdrConfigNameNetware, fileToUse );
				}
				catch (Exception e)
				{
						e.printStackTrace();
						throw e;
				}
			}
			return smdrCfg;
		}
		else if ( fileToUse == FILE_TSA_CONFIG_LINUX )
		{
			if ( tsaCfg == null )
			{
				try 
				{
					tsaCfg = openManagementFile( broker, tsaConfigNameLinux, fileToUse );
				}
				catch (Exception e)
				{
						e.printStackTrace();
						throw e;
				}
			}
			return tsaCfg;
		}
		else if ( fileToUse == FILE_SMDR_CONFIG_LINUX )
		{
			if ( smdrCfg == null )
			{
				try
				{
					smdrCfg = openManagementFile( broker, smdrConfigNameLinux, fileToUse );
				}
				catch (Exception e)
				{
						e.printStackTrace();
						throw e;
				}
			}
			return smdrCfg;
		}
		else
		{
			// Any id outside 1 to 4 ends here and leaves both cached files untouched.
			throw new Exception( "No valid file types" );
		}

	}


	public void closeFiles() throws Exception
	{
		VirtualFile entered = new VirtualFile( "SMSServer.closeFiles");

		 // close our management files
        try 
        {
        	// Each file is closed in its own try block, so a failure closing the TSA file still
        	// lets the SMDR file be closed. Exceptions are printed, not rethrown.
        	if ( tsaCfg != null)
        	{
        	   	tsaCfg.close();
        	   	// If close throws, this line is skipped, and later getFile calls keep returning
        	   	// the same object.
        	   	tsaCfg = null;
        	} 
	    	
        }
        catch( Exception e) 
        {
        	e.printStackTrace();
         	
        }
        try 
        {
        	if ( smdrCfg != null)
        	{
		    	smdrCfg.close();
		    	smdrCfg = null;
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();

        }

	}
}

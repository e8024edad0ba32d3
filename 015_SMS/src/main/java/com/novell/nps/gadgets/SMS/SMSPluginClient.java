package com.novell.nps.gadgets.SMS;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NetAddressFacade;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthenticationBroker;

import java.util.Enumeration;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

	public class SMSPluginClient {

		private CIMClient client; // CIM client used to create File Instances
		private String CIM_CLASS = "Novell_SMS_Session";	//SMS Specific provider class name
		public static long READ_OK = 0;
		public static long READ_EOF = 1;
		public static long READ_ERROR = 2;

		private static String HTTPS_STRING = "https://";
		private static String HTTPS_PORT = ":5989";

		public AuthenticationBroker gBroker;
		public String gserverNameDN;

		public SMSPluginClient(AuthenticationBroker broker,String serverNameDN) throws CIMException	{
			try {

				gBroker      = broker;
				gserverNameDN= serverNameDN;
				String[] auth      = broker.getIdentity();

        // SMS uses a HTTPS channel.

				String uName = auth[0];
				String pName = auth[1];
				String tName = auth[2];
				String uriHostOrIP = null;
				uriHostOrIP = getServerIPAddress( broker, serverNameDN );

				// Get the user - get the reference of the UserPrincipal -> ns.getObjectEntry()
				ObjectEntry rootOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
				NDSNamespace ns = (NDSNamespace)rootOE.getNamespace();
				ObjectEntry userOE   = null;
					userOE   = ns.getObjectEntry(rootOE,uName);

				String user = userOE.getName() ;

				UserPrincipal principal = new UserPrincipal(user);
				PasswordCredential cred = new PasswordCredential(pName);

				CIMNameSpace cns = new CIMNameSpace(HTTPS_STRING + uriHostOrIP + HTTPS_PORT);

	            client = new CIMClient(cns, principal, cred);

			} catch (Exception e) {
				System.out.println( "Exception in SMSPluginClient = " + e );
				e.printStackTrace();
				throw toCIMException(e);
			}
		}
	/**
	 * Opens a file and returns a session id
	 * @param filename name of file to be opened
	 * @return session id
	 */
		public long open(String filename) throws CIMException
		{
				CIMObjectPath cop = createFileInstance(filename);
				CIMProperty key = cop.getKey("ID");
				CIMValue sessionIDValue = key.getValue();
				long sessionID =((UnsignedInt32) sessionIDValue.getValue()).longValue();
				return(sessionID);
		}
	/**
	 * Closes the file represented by session id and returns an error code.
	 * @param sessionID session identifier
	 * @return 0 on success, 1 on failure
	 */
		public long close(long sessionID)
		{
			CIMObjectPath cop =  getFilePath(sessionID);
			try
			{
		  		client.deleteInstance(cop);
			}
			catch (CIMException e)
			{
				return 1;
			}
            return 0;
		}
	/**
	 * Reads a single line represented by the session id passed and returns the string back to the calling function.
	 * @param sessionID session identifier
	 * @return string
	 */
		public String readLine(long sessionID) throws CIMException {
			String buffer = "";
			try {
			// Get Object Path
		    CIMObjectPath op = getFilePath(sessionID);
		    // Parameters for the method
			CIMArgument[] outArgs = new CIMArgument[1];
			String buf = null;
			CIMValue bufValue = new CIMValue(buf, new CIMDataType(CIMDataType.STRING));
			outArgs[0] = new CIMArgument( "buf", bufValue);
			// Call method
			CIMValue returnVal = new CIMValue(new UnsignedInt32(1), new CIMDataType( CIMDataType.UINT32 ));
			returnVal = client.invokeMethod(op, "readLine", null, outArgs);
			// Get return value
			buffer = (String)outArgs[0].getValue().getValue();
			}
			catch (Exception e) {
	            System.out.println("SMS- Error: " + e);
	            throw toCIMException(e);
	        }
			return (buffer);
	    }
	/**
	 * Reads an entire file represented by the session identifier
	 * @param sessionID
	 * @return file as a string
	 */
		public String readCompleteFile(long sessionID) throws CIMException {
			String buffer = "";
			try {
			// Get Object Path
		    CIMObjectPath op = getFilePath(sessionID);
		    // Parameters for the method
			CIMArgument[] outArgs = new CIMArgument[1];
			String buf = null;
			CIMValue bufValue = new CIMValue(buf, new CIMDataType( CIMDataType.STRING ));
			outArgs[0] = new CIMArgument( "buf", bufValue);
			// Call method
			CIMValue returnVal = new CIMValue(new UnsignedInt32(1), new CIMDataType(CIMDataType.UINT32 ));
			returnVal = client.invokeMethod(op, "readCompleteFile", null, outArgs);
			// Get return value
			buffer = (String)outArgs[0].getValue().getValue();

			}
			catch (Exception e) {
	            System.out.println("SMS- Error: " + e);
	            throw toCIMException(e);
	        }
			return (buffer);
	    }


//-----------------------------------------------------------------------------------
		public String[] getAllIps() {

			String      buffer = "";
			String[] ip = new String[10];

			for (int i = 0; i < 10; i++)
			{
				ip[i] = "0";
			}

			long id;

			try
			{
				id = open( "/dev/null");
			}
			catch (Exception e)
			{
				return ip;
			}

			try {
			// Get Object Path
		    CIMObjectPath op = getFilePath(id);
		    // Parameters for the method
			CIMArgument[] outArgs = new CIMArgument[1];
			String buf = null;
			CIMValue bufValue = new CIMValue(buf, new CIMDataType(CIMDataType.STRING ));
			outArgs[0] = new CIMArgument( "buf", bufValue);
			// Call method
			CIMValue returnVal = new CIMValue(new UnsignedInt32(1), new CIMDataType(CIMDataType.UINT32 ));
			returnVal = client.invokeMethod(op, "getAllIps", null, outArgs);
			// Get return value
			buffer = (String)outArgs[0].getValue().getValue();

			// Split the space separated list, starting from the end
			for ( int i = 0; i < 10; i++ )
			{
				int   index = buffer.lastIndexOf( " " );

				if ( index == -1 )
				{
					if( buffer.length() > 4 )
					{
						ip[i] = buffer.trim();
					}
					return ip;
				}
				else
				{
					String temp = buffer.substring( index + 1 );
					buffer = buffer.substring( 0, index );
					ip[i] = temp;
				}
			}
			}
			catch (Exception e)
			{
			}
			finally
			{
				close(id);
			}
			return ip;
	    }


		public long write(long sessionID, String toWrite) throws CIMException {
			CIMObjectPath op = getFilePath(sessionID);
			CIMArgument[] inArgs = new CIMArgument[1];
			CIMValue toWriteValue = new CIMValue(toWrite, new CIMDataType(CIMDataType.STRING ));
			inArgs[0] = new CIMArgument("toWrite", toWriteValue);
			CIMValue returnVal = new CIMValue(new UnsignedInt32(1), new CIMDataType( CIMDataType.UINT32 ));
			returnVal = client.invokeMethod(op, "write", inArgs, null);

			return(((UnsignedInt32) returnVal.getValue()).longValue());
		}

	/**
	 * Seeks a particular offset within a file represented by <i>sessionID</i>
	 * @param sessionID
	 * @param offset
	 * @return return value of the seek method
	 */
	   public long seek(long sessionID, long offset) throws CIMException {
		   // Get Object Path
			CIMObjectPath op = getFilePath(sessionID);
			// Parameters for the method
			CIMArgument[] inArgs = new CIMArgument[1];
			CIMValue offsetValue = new CIMValue(new UnsignedInt64(new Long(offset).toString()),
					new CIMDataType(CIMDataType.UINT64 ));

			inArgs[0] = new CIMArgument("offset", offsetValue);
			// Call method
			CIMValue returnVal = new CIMValue(new UnsignedInt32(1), new CIMDataType( CIMDataType.UINT32 ));
			returnVal = client.invokeMethod(op, "seek", inArgs, null);
			return(((UnsignedInt32) returnVal.getValue()).longValue());
	   }

		public long getPosition(long sessionID) throws CIMException {
		    CIMObjectPath op = getFilePath(sessionID);
			CIMValue returnVal = new CIMValue(new UnsignedInt64("1"), new CIMDataType(CIMDataType.UINT64 ));

			// Call method
			returnVal = client.invokeMethod(op, "getPosition", null, null);
		    // Get return value
			return (((UnsignedInt64) returnVal.getValue()).longValue());
		}

/**
 * getFilePath is a function to create a CIM Object path from the session identifier
 * @param sessionID
 * @return CIM Object Path for the session ID
 */
		private CIMObjectPath getFilePath(long sessionID) {
			CIMValue sessionIDValue = new CIMValue(new UnsignedInt32(sessionID), new CIMDataType(CIMDataType.UINT32 ));
			CIMObjectPath adminVolumePath = new CIMObjectPath(CIM_CLASS);
			adminVolumePath.addKey("ID", sessionIDValue);

			return adminVolumePath;
		}

		private CIMObjectPath getFilePath() {
			return new CIMObjectPath(CIM_CLASS);
		}

		private static CIMException toCIMException(Exception e) {
			if (e instanceof CIMException)
				return (CIMException) e;
			return new CIMException(e.toString());
		}

/**
 * createFileInstance function to use the SMS session CIM class to create an instance of a file.
 * @param filename name of file
 * @return CIM Object Path of file Instance
 */
		private CIMObjectPath createFileInstance(String filename) throws CIMException
		{
			long sessionID = 0;
			CIMObjectPath tempCop = new CIMObjectPath(CIM_CLASS);
			CIMClass smsClass = client.getClass(tempCop);

			CIMInstance smsInstance = smsClass.newInstance();

			CIMValue filenameValue = new CIMValue(filename, new CIMDataType(CIMDataType.STRING ));
			try {
				smsInstance.setProperty("filename", filenameValue);
			} catch (CIMException e) {
				System.err.println("Exception1 in createFileInstance: " + e);
			}

			CIMValue sessionIDValue = new CIMValue(new UnsignedInt32(sessionID), new CIMDataType(CIMDataType.UINT32 ));
			try {
				smsInstance.setProperty("ID", sessionIDValue);
			} catch (CIMException e) {
				System.err.println("Exception2 in createFileInstance: " + e);
			}

			CIMObjectPath cop = new CIMObjectPath();
			try {
				cop = client.createInstance(tempCop,smsInstance);
			} catch (CIMException e) {
				System.err.println("Exception3 in createFileInstance: " + e);
				throw e;
			}
			return (cop);
		}

/**
 * length function returns the length of a file
 * @param sessionID session identifier
 * @return length of file
 */
	public long length(long sessionID) throws CIMException {
		    CIMObjectPath op = getFilePath(sessionID);
			CIMValue returnVal = new CIMValue(new UnsignedInt64("1"), new CIMDataType(CIMDataType.UINT64 ));
			// Call method
			returnVal = client.invokeMethod(op, "length", null, null);
		    // Get return value
			return (((UnsignedInt64) returnVal.getValue()).longValue());
	}

/**
 * setZeroLength function to set the length of a file to zero
 * @param sessionID session identifier
 */
	public void setZeroLength(long sessionID) throws CIMException {
	    CIMObjectPath op = getFilePath(sessionID);
		CIMValue returnVal = new CIMValue(new UnsignedInt64("1"), new CIMDataType(CIMDataType.UINT64 ));
		// Call method
		returnVal = client.invokeMethod(op, "setZeroLength", null, null);
	}


	// Looks up the TCP address of the server from its "Network Address" attribute

	//------------------------------------------------------------------
	public String getServerIPAddress( AuthenticationBroker broker,  String serverNameDN ) throws Exception
	//------------------------------------------------------------------
		{

			String ipAddress = null;
			try
			{
					// Get the IP address of the server
					ObjectEntry rootOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
					NDSNamespace ns = (NDSNamespace)rootOE.getNamespace();
					ObjectEntry serverOE = null;
					
					serverOE = ns.getObjectEntry(rootOE,serverNameDN);
					ObjectAttribute networkAddressAttrib = ns.getAttribute(serverOE,"Network Address");
					if ( networkAddressAttrib != null )
					{
						Enumeration		valueSet = networkAddressAttrib.getValueComponents();
						 NetAddressFacade netAddressFacade = null;

						 ipAddress = null;
						while( valueSet.hasMoreElements() )
						{
							// Each value is one of the server's net addresses, e.g.
							//  IPX: 000013EA:000018F7174C
							//  UDP: 172.28.22.233:524
							//  TCP: 172.28.22.233:524
							//  TCP: 172.24.22.233
							//  IP:  172.28.22.233

						     netAddressFacade = (NetAddressFacade)((ValueList)valueSet.nextElement()).createFacade();
							 ipAddress = netAddressFacade.getAddressString();
							 if ( ( ipAddress != null ) && ( ipAddress.indexOf("TCP:") >= 0 ) )
							 {
							 	if ( ipAddress.startsWith("TCP:") == true )
							 	{
									int idx1 = ipAddress.indexOf(":");
									int idx2 = ipAddress.lastIndexOf(":");
									// get the index of 1st : 
									if ( idx1==idx2 )
										idx1 = 0;
									// substring of TCP: removed
									ipAddress = ipAddress.substring( "TCP:".length(), idx1 == 0 ? ipAddress.length() : idx2 );
									// get rid of all the leading and trailing spaces
									ipAddress = ipAddress.trim();
									break;
								 }
							 }
							
							ipAddress = null;
						}
						
					}
				
			}
			catch( Exception e )
			{
				System.out.println( "*** SMS - getServerIPAddressr - caught Exception:" + e );
				e.printStackTrace( );
			}

			if ( ipAddress == null )
			{
				System.out.println( "*** SMS - getServerIPAddressr - ipAddress is null" );
			}

			return ipAddress;
		}

			public String getOsName()
			//------------------------------------------------------------------
			{
				ObjectEntry serverOE = null;

				String osName = null;
				// Get the OS name of the server
				ObjectEntry rootOE = (ObjectEntry)gBroker.getAPIObject("NDSNamespace");
				NDSNamespace ns = (NDSNamespace)rootOE.getNamespace();
				try
				{
					serverOE = ns.getObjectEntry(rootOE,gserverNameDN);
					ObjectAttribute version = ns.getAttribute(serverOE,"Version");
					Enumeration		valueSet 	= version.getValueComponents();
					if ( valueSet.hasMoreElements() )
						{
							//  NetWare 5.00    / 	2 Processors
							//   Sun Solaris 10  (M)    / 	1 Processors
							//   Linux 2.6.5-7.308-smp    / 	1 Processors
							//  SUSE Linux Enterprise Server 10 (x86_64)    / 	UNKNOWN
							Object obj = valueSet.nextElement();
							
							String str = obj.toString();
							
							String strNetware = "NetWare";
							if ( ( str.lastIndexOf( strNetware ) ) != -1 )
							{
								return "netware";
							}
							else 
							{
								return "linux";
							}
						}
					 
				} catch (Exception e)
				{
					System.out.println( "*** SMS - getOsName - caught Exception:" + e );
					e.printStackTrace( );
				}
		
				return osName;
			}
}

/*
 * Gives SMS code one file API over two remote back ends: a CIM session opened through
 * SMSPluginClient and identified by sessionID, or a CIFS SmbRandomAccessFile. The opening
 * constructor picks the back end once and sets isSmbAccess. Every later read, write, seek, length
 * and close branches on that flag, so an instance keeps one back end for its whole life. Which
 * back end is tried first depends on whether the iManager server is Linux and whether the target
 * reports its OS as netware. The single-string constructor is separate: it only appends a trace
 * message to a debug log when the static debug flag is 1, and it opens no remote file.
 */
package com.novell.nps.gadgets.SMS;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthenticationBroker;

import java.io.RandomAccessFile;

import javax.wbem.cim.CIMException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbRandomAccessFile;

public class VirtualFile
{
    /**
     * Set by the opening constructor; the CIM branch of each operation calls it with sessionID.
     */
    SMSPluginClient  cimClient = null;
    private static String CIFS_STRING = "smb://" ;
    /**
     * Assigned only when a CIFS open succeeds, together with isSmbAccess = 1.
     */
    SmbRandomAccessFile smbFile;
    /**
     * A value of 1 selects the CIFS branch in every operation; any other value selects CIM with
     * sessionID.
     */
    int isSmbAccess;
    /**
     * Passed as the share-access argument whenever a file is opened over CIFS.
     */
    public static int FILE_NO_SHARE = 0x00000000;
    long sessionID;
    String osName;
    int  isNjcl;
    /**
     * The single-string constructor traces only when this equals 1; at 0 that constructor does
     * nothing.
     */
    static int debug =0;
    
    /* Utliity for debugging */
    public VirtualFile(String message)
    {
	      RandomAccessFile debugFile= null;
	      try
	      {
	          if(debug ==1) 
	          {
	              debugFile= new RandomAccessFile("/var/log/smsimgr_debug.log", "rw");
	              // Seeking to the end before writing appends the message instead of overwriting
	              // earlier lines.
	              debugFile.seek(debugFile.length());
	              debugFile.writeBytes(message);
	              debugFile.writeByte('\n');
	              debugFile.close();
	              System.out.println(message);
	          }
	      }
	      catch(Exception e)
	      {
	           // Failures while tracing are printed and swallowed, so logging problems never reach
	           // the caller.
	           System.out.println("exception in VirtualFile WriteToDebugFile="+ e);
	      }
    }
    
    
    
    /**
     * Opens fileName on the server vsName for the life of this object. On return, either CIFS is
     * open with isSmbAccess = 1 or CIM is open with sessionID set. Any exception that escapes is
     * printed by the outer catch and rethrown.
     */
    public VirtualFile(AuthenticationBroker broker, String vsServer, String vsName, String fileName, int access) throws Exception
    {
        // Both flags start at 0, so the CIM branches are selected unless a CIFS open completes.
        isSmbAccess = 0;
        isNjcl =0;
        
    	try
    	{
	    	try
	        {
	    		// A CIMException here is reported by its ID and rethrown before any file open is
	    		// attempted.
	    		cimClient = new SMSPluginClient(broker, vsName);
	        }
	        catch(CIMException e)
	        {
	            System.out.print("CIMOM Exception caught in VirtualFile: "+e + "\n"); 
	             e.printStackTrace(); 
		         if(e.getID().equals("NO_SUCH_PRINCIPAL")) 
		                System.out.print("CIMOM Exception =No Such Principal" + "\n");
		         else if(e.getID().equals("INVALID_CREDENTIAL")) 
		                 System.out.print("CIMOM Exception =Invalid credential" + "\n");
		        else if(e.getID().equals("CIM_ERR_ACCESS_DENIED")) 
		                 System.out.print("CIMOM Exception =Access denied" + "\n");
		        else System.out.print("CIMOM Exception =Cimom Error" + "\n");  
		        throw e;
	        }
	    	
	    	// The OS name decides whether the CIFS path is remapped under /SYS/ETC/SMS/.
	    	osName= cimClient.getOsName();

	    	// On a Linux iManager server, CIM is tried first, and CIFS only after a CIMException
	    	// from that open.
	    	if (Utils.isLinuxiManServer())
			{
	    		//We open the file using CIM
	    		try
	            {	
	    			sessionID = cimClient.open(fileName);	
	            } 
	    		 catch(CIMException e)
		         {
	    			 //CIM open failed, so we'll try Cifs.
			
	    			 try 
	    			 {
	    				 String authID[];
	    				 // getIdentity supplies the user id at index 0 and the password at index
	    				 // 1; the password goes into the CIFS URL.
	    				 authID = broker.getIdentity();
	    				 String userid = authID[0];
	    				 String passwd = authID[1];
	             
	    				 String entityName = null;

	    				 //Get login userid without tree and context...
	    				 ObjectEntry rootNSObject = (ObjectEntry)broker.getAPIObject("NDSNamespace"); 
	    				 NDSNamespace ndsNameSpaceObj = (NDSNamespace)rootNSObject.getNamespace();
	    				 ObjectEntry entry = null;  
	    				 entry =ndsNameSpaceObj.getObjectEntry(rootNSObject,userid);// NDSNamespace obj
	    				 entityName = entry.getName();			

	    				 //Inorder to use CIFS, we need the IP address of the server
	    				 String ipAdd = cimClient.getServerIPAddress(broker, vsName); 

	             
	    				 //Create the full path for Cifs usage...
	    				 String filePath = fileName;
	    				 //  if netware, then the file will live elsewhere

	    				 
	    				 if (osName.equals("netware"))
	    				 {
	    					 int tmpPos;
	            			// For a netware target only the last path segment is kept and placed
	            			// under /SYS/ETC/SMS/. For example, "a/b/sms.cfg" becomes
	            			// "/SYS/ETC/SMS/sms.cfg"; a name with no '/' is used whole.
	            			if((tmpPos = filePath.lastIndexOf("/")) != -1)
							{        		
									filePath = filePath.substring(tmpPos+1);        		
							}
						
			            	filePath = "/SYS/ETC/SMS/"+filePath;
				         
				         
	    				 }
	    				 String fullPath = CIFS_STRING+entityName+":"+escapeUserInfo(passwd)+"@"+  ipAdd + filePath;
	    		    
	             
	    				 smbFile = new SmbRandomAccessFile(fullPath, "rw", FILE_NO_SHARE); 
						 // Set only after the open succeeds, so a failed CIFS open leaves the CIM
						 // branches selected.
						 isSmbAccess = 1;
	 		        } 
		    		 catch(Exception es)
		    		 {
		    			 System.out.println("Exception in virtual file1: "+es);
		    			 // When CIM and CIFS both fail, the CIFS exception is the one that reaches
		    			 // the outer catch and the caller.
		    			 throw es;
		    		 }
	            }
			}
	    	 else if(osName.equals("netware"))
 			 {
 				 // With a non-Linux iManager and a netware target, CIFS comes first. Any exception
 				 // in this block falls back to cimClient.open on the original fileName, and a
 				 // failure there propagates.
 				 try 
	    			 {
	    				 String authID[];
	    				 authID = broker.getIdentity();
	    				 String userid = authID[0];
	    				 String passwd = authID[1];
	             
	    				 String entityName = null;

	    				 //Get login userid without tree and context...
	    				 ObjectEntry rootNSObject = (ObjectEntry)broker.getAPIObject("NDSNamespace"); 
	    				 NDSNamespace ndsNameSpaceObj = (NDSNamespace)rootNSObject.getNamespace();
	    				 ObjectEntry entry = null;  
	    				 entry =ndsNameSpaceObj.getObjectEntry(rootNSObject,userid);// NDSNamespace obj
	    				 entityName = entry.getName();			

	    				 //Inorder to use CIFS, we need the IP address of the eDir server
	    				 String ipAdd = cimClient.getServerIPAddress(broker, vsName); 

	             
	    				 //Create the full path for Cifs usage...
	    				 String filePath = fileName;
	    				 //  if netware, then the file will live elsewhere
	             	 
 						 int tmpPos;
 						 if((tmpPos = filePath.lastIndexOf("/")) != -1)
 						 {        		
 							filePath = filePath.substring(tmpPos+1);        		
 						 }
	         		 
 						 filePath = "/SYS/ETC/SMS/"+filePath;
	             
	         
	    				 String fullPath = CIFS_STRING+entityName+":"+escapeUserInfo(passwd)+"@"+  ipAdd + filePath;
	    		    
	             
	    				 smbFile = new SmbRandomAccessFile(fullPath, "rw", FILE_NO_SHARE); 
						 isSmbAccess = 1;
	 		      } 
		    		 catch(Exception es)
		    		 {
		    			 // CIFS failed, fall back to CIM
		    			 sessionID = cimClient.open(fileName);
		    		 }
	            	
 			 }        
	        else
	        {
	        	//Try to connect using Cim, if it fails, use CIFS
	        	
	        
	            try 
	            {
	            	// For any other target, CIM comes first. Any exception, not only CIMException,
	            	// switches to CIFS, using fileName as the path with no remapping.
	            	sessionID = cimClient.open(fileName);
	            } 
	            catch(Exception e)
	            {
	            	//Cim failed, so use cifs
	            	String authID[];
	            	authID = broker.getIdentity();
	            	String userid = authID[0];
	            	String passwd = authID[1];
             
	            	String entityName = null;

	            	//Get login userid without tree and context...
	            	ObjectEntry rootNSObject = (ObjectEntry)broker.getAPIObject("NDSNamespace"); 
	            	NDSNamespace ndsNameSpaceObj = (NDSNamespace)rootNSObject.getNamespace();
	            	ObjectEntry entry = null;  
	            	entry =ndsNameSpaceObj.getObjectEntry(rootNSObject,userid);// NDSNamespace obj
	            	entityName = entry.getName();			

	            	//Inorder to use CIFS, we need the IP address of the eDir server
	            	String ipAdd = cimClient.getServerIPAddress(broker, vsName); 

	            	//Create the full path for Cifs usage...
	            	String filePath = fileName;
	     	
	            	String fullPath = CIFS_STRING+entityName+":"+escapeUserInfo(passwd)+"@"+  ipAdd + filePath;
	    
	            	// Failures here are not caught locally and go straight to the outer catch.
	            	smbFile = new SmbRandomAccessFile(fullPath, "rw", FILE_NO_SHARE); 
		    		isSmbAccess = 1;
	            }

	       	 }
    	}
    	catch(Exception e)
    	{
    		System.out.println("*** SMS - Virtual Server - caught Exception");
			e.printStackTrace();
			throw e;
    	}
    } 
    
    /**
     * Percent-encodes %, @, :, /, ?, #, ; and backslash as two uppercase hex digits. OR-ing with
     * 0x100 forces three hex digits, so substring(1) keeps a leading zero. For example, '@' (0x40)
     * gives "140", then "40", then "%40", and ':' becomes "%3A".
     */
    private static String escapeUserInfo(String s)
    {
    	StringBuffer sb = new StringBuffer();
    	for(int i = 0; i < s.length(); i++)
    	{
    		char c = s.charAt(i);
    		if("%@:/?#;\\".indexOf(c) != -1)
    			sb.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
    		else
    			sb.append(c);
    	}
    	return sb.toString();
    }
    
    /**
     * CIFS close errors are printed and swallowed, while CIM close errors propagate to the caller.
     */
    public void close () throws Exception
    {
    	
    	if(isSmbAccess ==1)
    	{
        	try
        {
        	smbFile.close();
        }
        catch(SmbException e)
        {
        	System.out.println("exception in smbclose:"+e);
        }
    	}
	    	else
	    	{
				cimClient.close(sessionID);		
	    	}
    }
    
    /**
     * Reads the next line from the back end the constructor chose; errors from either back end are
     * printed and rethrown.
     */
    public String readLine() throws Exception
    {
    	String results ="";
    	if(isSmbAccess == 1)
    	{
    		try
            {
		    	results= smbFile.readLine();
    		} 
  			catch(SmbException e)
  			{
  				System.out.println("exception in smb readline:"+e);
  				throw e;
  			}
    	}
    	else
    	{
    		
            try
            {
            	results=cimClient.readLine(sessionID);
            } 
            catch(CIMException e)
            {
            	System.out.print("SMS - Exception caught in readLine: "+e + "\n"); 
                e.printStackTrace(); 
                if(e.getID().equals("CIM_ERR_ACCESS_DENIED")) 
	                	System.out.print("SMS - CIM -Access denied " + "\n");
                else System.out.print("SMS - CIM - Error in read " + "\n");  
                throw e;
            }
    	}
    	return results;
    }
    
    public String readCompleteFile() throws Exception
    {
    	String results ="";
    	if(isSmbAccess == 1)
    	{
    		try
            {
    			// Reads from the current pointer to the end: with length 100 and pointer 40, the
    			// buffer holds 60 bytes, decoded with the platform default charset.
    			byte[] buffer = new byte[(int)(smbFile.length() - smbFile.getFilePointer())];
    			smbFile.readFully(buffer);
    			return new String(buffer);
    		} 
  			catch(SmbException e)
  			{
  				System.out.println("exception in smb readCompleteFile:"+e);
  				throw e;
  			}
    	}
        // Reached only for CIM, because the CIFS branch either returns or throws.
        try
        {
        	results=cimClient.readCompleteFile(sessionID);
        } 
        catch(CIMException e)
        {
        	System.out.print("SMS - Exception caught in readLine: "+e + "\n"); 
            e.printStackTrace(); 
            if(e.getID().equals("CIM_ERR_ACCESS_DENIED")) 
	             	System.out.print("SMS - CIM -Access denied " + "\n");
            else System.out.print("SMS - CIM - Error in read " + "\n");  
             throw e;
        }
    
    	return results;
    }
    
    /**
     * Sends the text and the newline as two separate writes, so a failure on the second leaves the
     * text written without its line end.
     */
    public void writeLine(String writeBuffer) throws Exception
    {
    	write(writeBuffer);
    	write("\n");
    }
    
    public void write(String writeBuffer) throws Exception
    {
    	if(isSmbAccess == 1)
    	 {
    	   try
           {
		   		smbFile.writeBytes(writeBuffer);
			} 
			catch(SmbException e)
			{
				System.out.println("exception in smb write:"+e);
				throw e;
			}
    	}
    	else
    	{
    	 try
    	 {
    		 // The CIM write returns a status code; anything other than 0 is printed and turned
    		 // into an Exception.
    		 long success = cimClient.write(sessionID, writeBuffer);
    		 if(success != 0) { System.out.print("SMS- CIM - error in write: " + success +"\n"); throw new Exception("SMS- CIM - error in write: " + success); }
    	 }
 
    	 catch(CIMException e)
    	 {
    		 System.out.print("SMS - Exception caught in write: "+e + "\n"); 
             e.printStackTrace(); 
             if(e.getID().equals("CIM_ERR_ACCESS_DENIED"))  System.out.print("SMS - Exception type= access denied " + "\n");
             throw e;
    	 }
    	}
    }
    
    public void setPosition(long pos) throws Exception
    {
    	if(isSmbAccess==1)
    	 {
    		try
            {
    			smbFile.seek(pos);	    
    		} 
  			catch(SmbException e)
  			{
  				System.out.println("exception in smb seek:"+e);
  				throw e;
  			}
    	 }
    	else
    	{
    	
    	try
    	{
    		 // As with write, a nonzero status from the CIM seek becomes an Exception.
    		 long success = cimClient.seek(sessionID, pos);
    		 if(success != 0) { System.out.print("SMS - error in setPosition: " + success +"\n"); throw new Exception("SMS - error in setPosition: " + success); }

    	}
    	
    	 catch(CIMException e)
    	 {
    		 System.out.print("SMS - Exception caught in setPosition: "+e + "\n"); 
             e.printStackTrace(); 
             if(e.getID().equals("CIM_ERR_ACCESS_DENIED"))  System.out.print("SMS - Exception type= access denied " + "\n");
             throw e;
    	 }
    
    	}
    }
    
    /**
     * Unlike length, a SmbException or CIMException here is printed but not rethrown, so such a
     * failure returns 0.
     */
    public long getPosition() throws Exception
    {
    	long pos =0;
    	if(isSmbAccess==1)
   	 	{
    		try
            {
    			pos=smbFile.getFilePointer();	    
    		} 
  			catch(SmbException e)
  			{
  				System.out.println("exception in smb getFilePointer:"+e);
  			}
   	 	}
    		 
	    else
    	{
	    try
    	 {
    		 pos = cimClient.getPosition(sessionID);
    		
    	 }
    
    	 catch(CIMException e)
    	 {
    		 System.out.print("SMS - Exception caught in getPosition: "+e + "\n"); 
             e.printStackTrace(); 
             if(e.getID().equals("CIM_ERR_ACCESS_DENIED"))  System.out.print("SMS - Exception type= access denied " + "\n");
    	 }
    	}
    	 return pos;
    }
    
    public long length() throws Exception
    {
    	long pos =0;
    	if(isSmbAccess==1)
    	{
    		try
    		{
    			pos = smbFile.length();	    
    		} 
  			catch(SmbException e)
  			{
  				System.out.println("exception in smb length:"+e);
  				throw e;
  			}
    	}
    	else
    	{
    	
    	try
    	 {
    		 pos = cimClient.length(sessionID);
    	 }
    	
    	 catch(CIMException e)
    	 {
    		 System.out.print("SMS - Exception caught in length: "+e + "\n"); 
             e.printStackTrace(); 
             if(e.getID().equals("CIM_ERR_ACCESS_DENIED"))  System.out.print("SMS - Exception type= access denied " + "\n");
             throw e;
    	 }
    	}
    	 return pos;
    }
    
    /**
     * Empties the file; on CIFS the pointer is also moved back to 0, so the next write starts at
     * the beginning.
     */
    public void setZeroLength() throws Exception
    {
    	if(isSmbAccess==1)
    	{
    		try
    		{
    			smbFile.setLength(0);	    
    			smbFile.seek(0);
    		} 
    		catch(SmbException e)
  			{
    				System.out.println("exception in smb setLength:"+e);
    				throw e;
  			}
    	}
    	else
    	{
    	try
    	{
    		cimClient.setZeroLength(sessionID);
    		
    	}
    	 catch(CIMException e)
    	 {
    		 System.out.print("SMS - Exception caught in setZeroLength: "+e + "\n"); 
             e.printStackTrace(); 
             if(e.getID().equals("CIM_ERR_ACCESS_DENIED"))  System.out.print("SMS - Exception type= access denied " + "\n");
             throw e;
    	 }
    	}
    }
   
    
  }

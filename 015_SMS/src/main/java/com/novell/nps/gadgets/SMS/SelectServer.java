/*
 * Links the session's chosen server to a lazily created SMSStorageMain manager. The no-argument
 * lookup and connectToServer read the server DN from the SMSSession. Lookups and opens are
 * delegated to the manager, and its exceptions are rethrown. A failed open also wipes the
 * session's server state, while a successful one is recorded in the task history.
 */
package com.novell.nps.gadgets.SMS;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameFactory;
import com.novell.nps.gadgetManager.BaseGadgetInstance;

import javax.servlet.http.HttpServletRequest;

public class SelectServer
{

    /**
     * Created on demand by getManager and reset to null by clearManager, so the next use builds a
     * fresh manager.
     */
    private SMSStorageMain manage = null;
    private SMSSession smsSession = null;
    /**
     * @param insms
     */
    public SelectServer(SMSSession insms)
    {
    	VirtualFile vfile = new VirtualFile("SelectServer.SelectServer");
        this.smsSession = insms;
    }
    public SMSStorageMain getManager()
    {
    		VirtualFile vfile = new VirtualFile("SelectServer.getManager");

        if (manage == null)
            manage = new SMSStorageMain(smsSession);
        
        return manage;
    }
    
    public SMSServer getServer() throws Exception
    {
		
    	VirtualFile vfile = new VirtualFile("SelectServer.getServer1");

        // setServer stores the same request value under the DN key, so this is the server name the
        // user picked.
        String serverName = smsSession.getServerDN();

    	SMSServer results = null;

    	try
        {
    		results = getServer(serverName);	    
        }
		catch (Exception e)
		{
		    throw e;
		}

        return results;
    }

    public void clearManager()
    {
    	    		VirtualFile vfile = new VirtualFile("SelectServer.clearManager");

        if (manage != null)
            manage.cleanup();
    	manage = null;
    }
    
    
    public SMSServer getServer(String serverName) throws Exception
    {
    	
    	VirtualFile vfile = new VirtualFile("SelectServer.getServer2");

    	if ( !(serverName == null || serverName.length() > 0) )
        {
        }
         
        // The manager is built on first use and then resolves the name; its exceptions reach the
        // caller unchanged.
        if (manage == null)
        {
            manage = getManager();
        }
        
        SMSServer results = null;
        
        if (manage != null)
        {
        	try
        	{
        		results = manage.getServer(serverName);
        	}
        	catch (Exception e)
        	{
        		throw e;
        	}
        }
        
        return results;
    }
    
    public SMSServer connectToServer(HttpServletRequest req)throws Exception
    {
    	SMSServer results = null;
    	
    	VirtualFile vfile = new VirtualFile("SelectServer.connectToServer");

    	String servername = smsSession.getServerDN();
    	
    	String backForm = req.getParameter("smsServerName");
    	
    	if (manage == null)
        { 
    		manage = getManager();  		
        }
    	try
        {
    		results = manage.openServer(servername);
    		
        }
    	catch(Exception e)
        {
    		// When the open fails, the name, the DN and the SelectServer handle are all removed
    		// before rethrowing, so later requests don't reuse a server that could not be opened.
    		smsSession.clearServer();
    		smsSession.clearSelectServer();
    		throw e;
        }
    	
    	try
        {
    		BaseGadgetInstance bgi = smsSession.getBaseGadgetInstance();
    		// Recording history is best-effort: any exception here is ignored, and the opened
    		// server is still returned.
    		TaskContext taskcontxt = eMFrameFactory.createTaskContext(req, bgi);
    		
    		taskcontxt.addToHistory("NCP Server", servername);
        }
    	catch(Exception e)
        {
        }
    	
    	return results;
    }
    
   
   

}

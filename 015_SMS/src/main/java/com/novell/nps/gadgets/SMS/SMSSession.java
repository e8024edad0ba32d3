/*
 * Keeps the SMS gadget's per-user state as attributes of a ManagementServiceSet, under the public
 * "sms.*" keys, so that classes such as SelectServer can read the chosen server name and DN, the
 * SelectServer handle, the calling gadget and the connect value. The setters take values from HTTP
 * request parameters and store them, putting defaults in place of absent parameters. The getters
 * cast the stored attribute back to its type and return null when it was never set. The resource
 * bundle loaded by the constructor supplies the parameter names for the from-gadget and connect
 * values. Most methods also create a VirtualFile with a label, which writes a trace line only when
 * VirtualFile debugging is switched on.
 */
package com.novell.nps.gadgets.SMS;

import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.gadgetManager.BaseGadgetInstance;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SMSSession
{

    /**
     * Shared by every instance and replaced each time an SMSSession is constructed.
     */
    private static ResourceBundle xmlTagRes;

    private static final String TAG_SMSSERVERNAME = "smsServerName";

    private static final String TAG_SMSFROMGADGET = "";

    private static final String TAG_SMSCONNECT    = "";

    private static final String TAG_NOFROM        = "";
    

    private ManagementServiceSet msSet;

    /**
     * These are attribute keys in the ManagementServiceSet; the trailing notes give the type
     * stored under each key, which the matching getter casts back to.
     */
    public static final String smsBaseGadgetInstance       = "sms.BaseGadgetInstance";            // instanceof BaseGadgetInstance
    public static final String smsSessionManager         = "sms.SessionManager";
    public static final String smsServiceSession        = "sms.ServiceSession";
    public static final String smsConnect                = "sms.Connect";        // instanceof String
    public static final String smsServer                = "sms.Server";                // instanceof SelectServer
    public static final String smsServerName            = "sms.ServerName";            // instanceof String (server name)
    public static final String smsServerNameDN            = "sms.ServerNameDN";        // instanceof String (server name)
    public static final String smsGadgetInstanceID = "sms.GadgetInstanceID";
    
    public static final String smsFromGadget       = "sms.FromGadget";            // instanceof String - were we called from

    public SMSSession(ManagementServiceSet inmsSet) {
    	VirtualFile vfile = new VirtualFile("SMSSession.SMSSession");
        xmlTagRes = Utils.setUpGadgetResourceBundle();
        msSet = inmsSet;
    }

    // remove the server name and DN associated with this session
    public void clearServer()
    {
    	VirtualFile vfile = new VirtualFile("SMSSession.clearServer");

    	// Removal happens only while a name is stored, so when the name is absent the DN attribute
    	// is left as it is.
    	String currentName = getServer();	

    	if (currentName != null)
    	{
    		msSet.removeAttribute(smsServerName);
    		msSet.removeAttribute(smsServerNameDN);
    	}
    }

    // return the virtual server currently associated with this session
    public String getServer()
    {
        	VirtualFile vfile = new VirtualFile("SMSSession.getServer");

        return (String) msSet.getAttribute(smsServerName);
    }

    // return the virtual server DN
    public String getServerDN()
    {
        return (String) msSet.getAttribute(smsServerNameDN);
    }
    
	// get the gadget instance stored in the management service set
    public BaseGadgetInstance getBaseGadgetInstance()
    {
		VirtualFile vfile = new VirtualFile("SMSSession.getBaseGadgetInstance1");

		return (BaseGadgetInstance) msSet.getAttribute(smsBaseGadgetInstance);
	}
       
    // store the server name from the request as both name and DN
    public void setServer(HttpServletRequest req) 
    {
        VirtualFile vfile = new VirtualFile("SMSSession.setServer");
        String serverName = req.getParameter(TAG_SMSSERVERNAME);
        String vsDN = null;
        
        if (serverName == null)
        {
            serverName = "";
        }
        
        // The request value, or an empty string when the parameter is missing, is stored as the DN
        // as well as the name; SelectServer reads the DN key when it looks up or opens a server.
        msSet.setAttribute(smsServerNameDN, serverName); 
        
        msSet.setAttribute(smsServerName, serverName); 
    }
         
    public void setFromGadget(HttpServletRequest req) 
    {
        VirtualFile vfile = new VirtualFile("SMSSession.setFromGadget");
        // The parameter name is looked up in the resource bundle under the key TAG_SMSFROMGADGET.
        String fromGadget = req.getParameter(Utils.getXMLTag("TAG_SMSFROMGADGET", xmlTagRes));
        if (fromGadget == null)
        {
            // With no parameter, the value already in the session is kept, and only a null or
            // empty one is replaced by the bundle's TAG_NOFROM value. For example, a first request
            // without the parameter stores that text, and later requests without it keep it.
            fromGadget = getFromGadget();
            if (fromGadget == null || fromGadget.length() == 0) {
            	fromGadget = Utils.getXMLTag("TAG_NOFROM", xmlTagRes);
            }
        }

        msSet.setAttribute(smsFromGadget, fromGadget); 
    }

    // return "from"
    public String getFromGadget() 
    {
        	VirtualFile vfile = new VirtualFile("SMSSession.getFromGadget");

        return (String) msSet.getAttribute(smsFromGadget);
    }
         
    // pull "connect" value from request object
    public void setConnect(HttpServletRequest req) 
    {
        	VirtualFile vfile = new VirtualFile("SMSSession.setConnect");

        // An absent parameter is stored as an empty string, so getters of this key never see null
        // after this runs.
        String connect = req.getParameter(Utils.getXMLTag("TAG_SMSCONNECT", xmlTagRes));
        if (connect == null) connect = "";
            
        msSet.setAttribute(smsConnect, connect);
    }

    // get the server handle currently associated with this session
    public SelectServer getSelectServer() {
            
    	VirtualFile vfile = new VirtualFile("SMSSession.getSelectServer");

        return (SelectServer) msSet.getAttribute(smsServer);
    }
         
    /**
     * Only the SelectServer handle is removed; the server name and DN stay until clearServer runs.
     */
    public void clearSelectServer() {
            VirtualFile vfile = new VirtualFile("SMSSession.clearSelectServer");

    	SelectServer currentName = getSelectServer();
    	
    	if (currentName != null)
    		msSet.removeAttribute(smsServer);
    }
    	   

    // change the server handle for this session            
    public void setSelectServer(SelectServer results) {
    	
            VirtualFile vfile = new VirtualFile("SMSSession.setSelectServer");

        msSet.setAttribute(smsServer, results);
    }

    /**
     * Unlike the no-argument overload, this reads the attribute from the request's HttpSession
     * rather than the ManagementServiceSet. req.getSession() creates a session if none exists yet.
     */
    public BaseGadgetInstance getBaseGadgetInstance(HttpServletRequest req)
	{
	    VirtualFile vfile = new VirtualFile("SMSSession.getBaseGadgetInstance2");

		// retrieve the existing HttpSession for this service			
		HttpSession httpSession = req.getSession();
		return (BaseGadgetInstance) httpSession.getAttribute(smsBaseGadgetInstance);
	}

}

package com.novell.nps.gadgets.SMS;

import com.novell.emframe.dev.TaskContext;
import com.novell.nps.gadgetManager.BaseGadgetInstance;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Utils extends BaseGadgetInstance
{

    /**************************************************************************************************************
     * ResourceBundle for the default locale.
     **************************************************************************************************************/
	private static ResourceBundle smsRes = ResourceBundle.getBundle("SMSResources", Locale.getDefault());
	
	/**
	 * Is the iManager server running Linux or Windows
	 * the virtual file object uses this value
	 */
	public static boolean isLinuxPlugin = false;
	
    public static ResourceBundle setUpGadgetResourceBundle()
    {
        
            VirtualFile vfile = new VirtualFile("Utils.setUpGadgetResourceBundle");

        ResourceBundle xmlTagRes = null;
        
        try
        {
            xmlTagRes = ResourceBundle.getBundle("SMSResources");
        }
        catch (Exception ex)
        {
            System.err.println(ex.toString());
            ex.printStackTrace();
        }

        return xmlTagRes;
    }
 
    /**************************************************************************************************************
     * Utility method to retrieve a localized string from the ResourceBundle.
     *
     * @param key String from the ResourceBundle that will be used to retrieve the
     *            localized string.
     *
     * @return Localized string.
     **************************************************************************************************************/
    
    public static String getString(String key)
    {
        String result = "";
        try
        {
            result = smsRes.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        return result;
    }
    
    /**************************************************************************************************************
     * Utility method to retrieve a XML tag from the ResourceBundle.
     *
     * @param key String from the ResourceBundle that will be used to retrieve the
     *            XML tag.
     *
     * @return XML tag
     **************************************************************************************************************/    
    public static String getXMLTag(String key)
    {
        String result = "";
        try
        {
            result = smsRes.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        return result;
    }
    
    public static String getXMLTag(String key, ResourceBundle xmlTagRes)
    {
        String result = "";
        
        try
        {
            result = xmlTagRes.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        return result;
    }
    
    /**************************************************************************************************************
     * Utility method to retrieve a XML tag from the ResourceBundle which will be sent from the request object.
     *
     * @param key String from the ResourceBundle that identifies the request object
     *            XML tag will be used for retrieving the value.
     *
     * @return XML tag value
     **************************************************************************************************************/
    public static String getReqTag(String key)
    {
        String result = "";
        try
        {
            result = smsRes.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        return result;
    }
            
    public static String getReqTag(String key, ResourceBundle xmlTagRes)
    {
        String result = "";
        
        try
        {
            result = xmlTagRes.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        return result;
    }
    
    /**
     * Running the plugin on an iManager server running Windows or Linux.
     * Setting a variable based on the path separator of the iManager server.
     * @param taskContext
     */
    public static void setIManServerType(TaskContext taskContext)
    {
        String webRootDirName = taskContext.getWebappHome().getAbsolutePath();
        File aFile = new File(webRootDirName);
        
        char separatorArray[]={File.separatorChar};
        String pathSeparator = new String(separatorArray);
		if(pathSeparator.equals("/"))
            isLinuxPlugin = true;
		else
			isLinuxPlugin = false;		
	}
    
    public static boolean isLinuxiManServer()
    {
    	return isLinuxPlugin;
    }
}

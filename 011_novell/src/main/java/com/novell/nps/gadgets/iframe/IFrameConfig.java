package com.novell.nps.gadgets.iframe;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This stores all the configuration information for a 
 * IFrame gadget. 
 */
public class IFrameConfig {

    /**
     * The URL of the page to load into the browser.
     */
    public String url;
    /**
     * All the discrete parameters to send to the server.  This is
     * only needed if the params aren't part of the URL.
     */
    public Properties iframeParams;
    /**
     * True if a post request is used, false otherwise.
     */
    boolean doPost = false;
    /**
     * The height of the iframe to create. 
     */
    String height;
    /**
     * The width of the iframe to create.
     */
    String width;
    /**
     * Is true if the browser supports iframes, false otherwise. 
     */
    boolean iFrameSupport = false;
    /**
     * Is true if the url needs basic authentication. 
     */
    public boolean usesBasic = false;
    /**
     * Is true if the iframe will display a scrollbar, false otherwise.
     */
    public boolean scrollBar = true;
    /**
     * Is true if the iframe will have a border, false otherwise. 
     */
    public boolean border = true;
    /**
     * This holds the basic credentials to use with the basic authentication.
     */
    public BasicCredentials theUser;
    /**
     * The username to use with basic authentication.
     */
    public String basicUser = "";
    /**
     * The password to use with basic authentication.
     */
    public String basicPass = "";
    
    /**
     * Whether this is from the advanced link in the naclet configuration. 
     */
    public boolean advance = false;
    
    /**
     * Reads configuration data into a new IFrameConfig class.  
     * @param gadget The IFrameGadget that stores the actual information
     * for this IFrame naclet.
     */
    public IFrameConfig(IFrameGadget gadget) {
        Debug.log("IFrameGadget", "Starting IFrameGadget");
        
        // Get the url.
        url = gadget.getConfigSetting("URL");
        // Get the basic authentication info, if basic authentication is
        // used.
        basicUser = gadget.getConfigSetting("BASICUSER");
        basicPass = gadget.getConfigSetting("BASICPASS");
        // Get the iframe parameters, if set. 
        String[] temp;
        temp = gadget.getConfigSettings("PARAMS");
        if(temp != null) {
            iframeParams = arrayToProps(temp);
        }
        else {
            iframeParams = new Properties();
        }

        // Does the browser support iframes? 
        iFrameSupport = supportsIFrame(gadget);
        
        // Using doPost?
        String temp1 = gadget.getConfigSetting("DOPOST");
        if(temp1 != null && temp1.equals("true")) {
            doPost = true;
        }
        
        // Using basic authentication?
        temp1 = gadget.getConfigSetting("BASIC");
        if(temp1 != null && temp1.equals("true")) {
            usesBasic = true;
        }
               
        // Does the iframe have a scrollbar? 
        temp1 = gadget.getConfigSetting("SCROLLBAR", "true");
        if(temp1 != null && temp1.equals("false")) {
            scrollBar = false;
        }
        
        // Does the iframe have a border? 
        String borderSetting = gadget.getConfigSetting("BORDER", "true");
        if(temp1 != null && borderSetting.equals("false")) {
            border = false;
        }
        
        // Get the width/height of the iframe.
        width = gadget.getConfigSetting("WIDTH", "300");
        height = gadget.getConfigSetting("HEIGHT", "300");    
    }
    
        
    /**
     * Converts the array of name=value strings into a Properties object. 
     * @param temp The array of name=value settings.
     * @return A Properties object.
     */
    public Properties arrayToProps(String[] temp) {
        if(temp != null) {
            Properties p = new Properties();
            for(int i=0; i < temp.length; i++) {        
                String name = "";
                String value = "";
                String nextEntry = temp[i];
                int sPos = nextEntry.indexOf("=");
                // Parse for a name=value pair
                if(sPos != -1) {
                    if(sPos < nextEntry.length()) {
                        name = nextEntry.substring(0, sPos);
                        value = nextEntry.substring(sPos+1);
                    }
                }
                else {
                    name = nextEntry;
                }
                p.setProperty(name, value);
            }
            return p;
        }
        return null;
    }
    
    /**
     * Does the browser support IFrame (the HTML tag)?
     * 
     * @param gadget The IFrameGadget object. 
     * 
     * @return True if you can put IFrame html tags into the browser 
     * reliably, false otherwise.
     */
    private boolean supportsIFrame(IFrameGadget gadget) {
        String currentBrowser = gadget.getSession().getCurrentBrowser();
        
        // If the browser isn't IE or Netscape 6, check it against the
        // detection strings the administrator has set.
        String[] iUsernames = null;
        if(  null == currentBrowser || 
           ( currentBrowser.indexOf("MSIE")       == -1 &&
             currentBrowser.indexOf("Netscape6")  == -1 ) ) {
            
            String[] tUsernames = gadget.getConfigSettings("DetectionStrings");
            if(tUsernames != null) {
                
                /* Copy the detection strings */
                iUsernames = new String[tUsernames.length];
                for(int i=0; i < tUsernames.length; i++) {
                    iUsernames[i] = tUsernames[i];
                }
            }
            else {
                return false;
            }
            
            
            /* Check against the browser */
            if(iUsernames != null) {
                for(int i=0; i < iUsernames.length; i++) {
                    if(null != currentBrowser &&
                               currentBrowser.indexOf(iUsernames[i]) != -1) {                        
                        return true;
                    }
                }
                return false;
            }
        } else {
            // Check some browsers for known bugs.
            if(currentBrowser.indexOf("MSIE 3.") != -1) {
                return false;
            }        
            return true;
        }
        return true; 
    }
    
    /**
     * Save the URL, HEIGHT, WIDTH, and params to the 
     * configInfo.
     * @param configInfo The configuration map from 
     * the framework reportings the state of all configuration
     * settings.
     */
    public void saveConfig(ConfigData configInfo) {
               
        // Setup the config settings.
        configInfo.setSetting("URL", url);
        configInfo.setSetting("DOPOST", (new Boolean(doPost)).toString());
        configInfo.setSetting("HEIGHT", height);
        configInfo.setSetting("WIDTH", width);        
        configInfo.setSetting("BASIC", (new Boolean(usesBasic)).toString());
        configInfo.setSetting("BASICUSER", basicUser);
        configInfo.setSetting("BASICPASS", basicPass);
        configInfo.setSetting("SCROLLBAR", (new Boolean(scrollBar)).toString());
        configInfo.setSetting("BORDER", (new Boolean(border)).toString());
        
        // Convert the parameters into name=value pairs.
        Enumeration en = iframeParams.keys();
        String[] params = new String[iframeParams.size()];
        int count = 0;
        while(en.hasMoreElements()) {
            String key = (String) en.nextElement();
            String value = iframeParams.getProperty(key);
            params[count] = key + "=" + value;
            count++;
        }
        
        // Save the parameters.
        configInfo.setSetting("PARAMS", params);
    }
        

}

package com.novell.nps.gadgets.iframe;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * The IFrame naclet wizard XML is generated here.
 */
public class IFrameWizard {
    /**
     * Default constructor.  Not used.
     * @param gadget Ignored.
     */
    public IFrameWizard(IFrameGadget gadget) {
                
    }
	
	/**
	 * Write the configuration data for the naclet.
	 * @param gadget The IFrameGadget that stores all 
	 * naclet data.
	 * @param request The HttpServletRequest for this naclet.
	 * @param out The output stream.
	 * @param xslProc The XML document.
	 */
	public static void outputWizardXML(IFrameGadget gadget,
					HttpServletRequest request,
					BufferedWriter out,
					Document xslProc) { 	
		IFrameConfig config = gadget.config;
		try{
			XmlUtil.writeStartTag("IFRAME-CONFIG", out);
			XmlUtil.writeTag("GI_ID", gadget.getGadgetInstanceID(), out);
			
			XmlUtil.writeCDataTag("URL", config.url, out);			
			XmlUtil.writeTag("ADVANCE", (new Boolean(config.advance)).toString(), out);
			XmlUtil.writeTag("DOPOST", (new Boolean(config.doPost)).toString(), out);		
			XmlUtil.writeTag("SCROLLBAR", (new Boolean(config.scrollBar)).toString(), out);
			XmlUtil.writeTag("BORDER", (new Boolean(config.border)).toString(), out);
			XmlUtil.writeTag("WIDTH", config.width, out);
			XmlUtil.writeTag("HEIGHT", config.height, out);
			XmlUtil.writeTag("SUPPORTED", (new Boolean(config.iFrameSupport)).toString(), out);
			XmlUtil.writeTag("BASIC", (new Boolean(config.usesBasic)).toString(), out);
			
			XmlUtil.writeTag("BASICUSER", config.basicUser, out);
			XmlUtil.writeTag("BASICPASS", config.basicPass, out);
					
			XmlUtil.writeStartTag("PARAMS", out);
			Enumeration en = config.iframeParams.keys();
					
			while(en.hasMoreElements()) {
				String name = (String) en.nextElement();
				String value = config.iframeParams.getProperty(name);
				
				XmlUtil.writeStartTag("PARAM", out);
				XmlUtil.writeTag("NAME", name, out);
				XmlUtil.writeTag("VALUE", value, out);
				XmlUtil.writeEndTag("PARAM", out);
			}
			XmlUtil.writeEndTag("PARAMS", out);
			
			XmlUtil.writeStartTag("IFRAME-CURRENT-OUTPUT", out);
			{
				gadget.getData(request, out, xslProc);
			}
			XmlUtil.writeEndTag("IFRAME-CURRENT-OUTPUT", out);
			
			XmlUtil.writeEndTag("IFRAME-CONFIG", out);
                }
                catch(IOException e) {
                    // Log the error message and take no action.
                    Debug.log("IFrameWizard", e);
                }
		
		
	}
	
	/**
	 * Process the data from the HTML form that displays
	 * the configuration data to the user.
	 *  
	 * @param gadget The IFrameGadget object.
	 * @param request The HttpServletRequest for the naclet.
	 * @param configInfo The state data from the HttpSession
	 * @param complete The callback object. 
	 */
	public static void processWizardRequest(IFrameGadget gadget,
					HttpServletRequest request, 
					ConfigData configInfo,
					ConfigurationComplete complete) {
		String temp;
		IFrameConfig config = gadget.config;
            	
		// If the user clicked cancel, tell the framework.
		if(getParam(request, "CANCEL") != null) {
			complete.configureCancel();
			return;
		}
		
		// The URL for the naclet, if the user entered a new one.
		temp = request.getParameter("URL");
		if(temp != null) {
			config.url = temp;
		}
						
		// The height of the iframe, if the user entered a new one.
		temp = request.getParameter("HEIGHT");
		if(temp != null) {
			config.height = temp;
		}
		
		// The width of the iframe, if the user entered a new one.
		temp = request.getParameter("WIDTH");
		if(temp != null) {
			config.width = temp;
		}
		
		// The basic authentication username, if the user entered a new one.
		temp = request.getParameter("BASICUSER");
		if(temp != null) {
			config.basicUser = temp;
		}
		
		// The basic authentication password, if the user entered a new one.
		temp= request.getParameter("BASICPASS");
		if(temp != null) {
			config.basicPass = temp;
		}	
		
		// Should advanced mode be used?
		if(request.getParameter("ADVANCE") != null) {
			config.advance = true;
		}
		
		// Should basic mode be used?
		if(request.getParameter("BASIC") != null) {
			config.advance = false;
		}
		
		// Should basic mode be used?
		if(request.getParameter("BASIC") != null) {
			config.advance = false;
		}
		
		// Should the naclet have an iframe border?
		temp = request.getParameter("BORDER");
		if(temp != null ) {
			if(temp.equals("false")) {
				config.border = false;
			}
			else {
				config.border = true;
			}						
		}
		
		// Should the naclet have a scrollbar?
		temp = request.getParameter("SCROLLBAR");
		if(temp != null ) {
			if(temp.equals("false")) {
				config.scrollBar = false;
			}
			else {
				config.scrollBar = true;
			}						
		}		
		
		// Should the naclet use doPost to display the URL?
		temp = request.getParameter("DOPOST");
		if(temp != null ) {
			if(temp.equals("true")) {
				config.doPost = true;
			}
			else {
				config.doPost = false;
			}						
		}
		
		updateParameters(request, config);
		
		// Save the configuration data if the user clicked OK. 
		if(getParam(request, "SAVE") != null) {
			config.saveConfig(configInfo);	
			complete.configureComplete(configInfo);
		}		
	}
	
	/**
	 * Update the config parameters if the user edited the names
	 * or values in the HTML table, added a new table entry, or 
	 * deleted an entry.
	 * @param request The HttpServletRequest for the naclet.
	 * @param config The config data for the naclet.
	 */
	public static void updateParameters(HttpServletRequest request, IFrameConfig config) {
		Enumeration en = request.getParameterNames();
		
		// Non-null if the user clicked the delete button.
		String deleteName = getParam(request, "DELETE");
		
		while(en.hasMoreElements()) {
			String name, value;
			name = (String) en.nextElement();
			
			if(name.length() > 5 && name.substring(0,5).equals("PARAM")) {
				value = request.getParameter(name);
				name = name.substring(6);
				
				String removeName = request.getParameter("REMOVE-" + name);
				
				// If the user did a remove, remove the name-value pair.
				if(deleteName != null) {
					
					if(removeName != null) {
						config.iframeParams.remove(name);							
					}
					else {
						config.iframeParams.setProperty(name, value);
					}
				}
				// Otherwise the user probably did a change of the name and/or 
				// value pair that already exists in the config.iframeParams
				// table.
				else {					
					config.iframeParams.setProperty(name, value);
				}				
			}
			
			// Add the new parameter to the table, if it exists.
			String newName = request.getParameter("NEWPARAMNAME");
			if(newName != null && !newName.equals("")) {
				String newValue = request.getParameter("NEWPARAMVALUE");
				config.iframeParams.setProperty(newName, newValue);
			}
		}
	}
   
    /**
    * Gets a parameter from the HTTP request.  If the parameter doesn't
    * exist and parameter.x exists, return parameter.x.  This is needed
    * for finding parameters when an HTML form has an input that is 
    * being used as a form submit button instead of a generic "POST"
    * or "GET" form submission.
    * @param request The HttpServletRequest to search for a parameter.
    * @param name The name of the parameter being looked for.
    * @return The value of name or name.x in the HTTP request,
    * otherwise null.
    */
    public static String getParam(HttpServletRequest request, String name) {
        String out = request.getParameter(name);
        
        if(out == null) {
            StringBuffer sb = new StringBuffer(name);
            sb.append(".x");
            out = request.getParameter(sb.toString());
        }
        return out;
    }
}

package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Content wizard that configures a WebContent gadget and then creates the
 * gadget object and its assignment.
 */
public class WebContentAdmin extends BaseGadgetInstance implements Configurable, ConfigurationComplete, ContentWizard
{
	private static final int PROCESS_GADGET = 1;
	private static final int GET_ASSIGNMENT = 2;
	
	private int mCurrentState = PROCESS_GADGET;

	public String mErrorMessage = null;

	private WebContent mCurrentGadget = null;
	private boolean setupGadget = false;
	private ConfigData mConfigData = null;
	private GadgetAssignment mAssignment = null;
    private ContentWizardComplete mcwcGadget = null;

	private ResourceBundle m_res = null;

	// Constructor
	public WebContentAdmin()
	{
	}
	public void printContentStartTag(BufferedWriter writer)
	{
		try
		{
			// Write a startTag named after the class name to the given BufferWriter
			XmlUtil.writeStartTag("com.novell.nps.admin.webcontent.WebContent", writer);
            
			// Write the GadgetInstanceID to the XML
			XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
            
			// If an error occurred, add an ERROR tag in the XML with the appropriate error message.
			if (mErrorMessage != null)
			{
				XmlUtil.writeTag("ERROR", mErrorMessage, writer);
				mErrorMessage = null;
			}
            
			// Write a starttag sandwich
			writer.write("<CURRENT_CONTENT id='"+getGadgetInstanceID()+"'>");
		}
		catch (IOException e)
		{
			// If logging is enabled, log the exception
			if (Debug.isLoggable(1))
			{
				Debug.log("Webcontent - ContentStartTag", e);
			}
		}
	}
    
	/**
	* Write out the end tag for this gadgets contents
	*/
	public void printContentEndTag(BufferedWriter writer)
	{
		try
		{
			// Write a endtag sandwich
			XmlUtil.writeEndTag("CURRENT_CONTENT", writer);
			XmlUtil.writeEndTag("com.novell.nps.admin.webcontent.WebContent", writer);
		}
		catch (IOException e)
		{
			// If logging is enabled, log the exception
			if (Debug.isLoggable(1))
			{
				Debug.log("Webcontent - ContentEndTag", e);
			}
		}

	}
    
	/**
	* The processing takes place in the getData method.
	*/
	public void getConfigData(HttpServletRequest request, BufferedWriter writer, Document userDoc)
		throws GadgetInstanceException
	{
		 getData(request, writer, userDoc);
	}

	/**
	* The processing takes place in the getData method.
	*/
	public void getContentWizardData(HttpServletRequest request, BufferedWriter writer, Document userDoc)
		throws GadgetInstanceException
	{
		getData(request, writer, userDoc);
	}
   
	/**
	* The processing takes place in the processRequest method.
	*/
	public void onConfigAction(HttpServletRequest request)
		throws GadgetInstanceException
	{
		processRequest(request);
	}

	/**
	* The processing takes place in the processRequest method.
	*/
	public void onContentWizardAction(HttpServletRequest request)
		throws GadgetInstanceException
	{
	   processRequest(request);
	}
	   
	public void configureSetting( String setting, ConfigData configData, boolean adminConfiguring, ConfigurationComplete configurationComplete )
	{
	}

	/**
	 * @see Configurable
	 */
	public String getTextualRepresentationOfSetting( String setting, ConfigData configData, boolean isAdminConfiguring )
	{
		return null;
	}

	/**
	* Store the assignment to fill in and the gadget to notify when done.
	*/
	public void addContent( GadgetAssignment assignment, ContentWizardComplete cwcGadget )
	{
		mAssignment = assignment;
		mcwcGadget = cwcGadget;
	}

	/**
	* Write out the start tag with the NPACTION, GI_ID and PAGE_ID fields.
	*/
	public void printXMLStartTag(String strClassName, int gadgetPageID, BufferedWriter writer)
		throws IOException
	{
		// Write a startTag named after the requested class name to the given BufferWriter
		XmlUtil.writeStartTag(strClassName, writer);

		// Write an empty NPACTION-field to the XML.
		XmlUtil.writeTag("NPACTION", "", writer);

		// Write the GadgetInstanceID to the XML
		XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);

		// Write the GadgetPageID to the XML.
		XmlUtil.writeTag("PAGE_ID", Integer.toString(gadgetPageID), writer);
	}

	/**
	* Write out the end tag named by strClassName
	*/
	public void printXMLEndTag(String strClassName, BufferedWriter writer)
		throws IOException
	{
		// Write the ending tag that was passed in as "strClassName"
		XmlUtil.writeEndTag(strClassName, writer);
	}

	// Get the data from the Gadget
	public void getData(HttpServletRequest request, BufferedWriter writer, Document userDoc)
		throws GadgetInstanceException
	{
		if(!setupGadget)
			setupWebContent();

		// Call the state driven command processor to get the gadgets data
		dispatchState(request,writer);
	}
	  
	/**
	* This method calls the appropriate method based on the Gadget state.
	*/
	public void dispatchState(HttpServletRequest request, BufferedWriter writer)
	{
		switch (mCurrentState)
		{
			case PROCESS_GADGET:
				showGadgetPage(request, writer);
				break;

			case GET_ASSIGNMENT:
				showAssignmentPage(request, writer);
				break;
			
			default:
				break;
		}
	}

	/**
	* Process the given action
	*/
	public void processRequest( HttpServletRequest request )
		throws GadgetInstanceException
	{
		processAction(request);
	}

	/**
	* Pass the request through to the mCurrentGadget to do the work.
	*/
	public void processRequest( HttpServletRequest request, HttpServletResponse response )
		throws GadgetInstanceException
	{
		((GadgetInstance)mCurrentGadget).processRequest(request, response);
	}

	/**
	* Handle a cancel request, otherwise read the PAGE_ID from the request
	* and perform the appropriate action.
	*/
	public void processAction(HttpServletRequest request)
	{
		// Default to processing the gadget page
		int action = PROCESS_GADGET;
		String str = null;

		// check for a cancel request.
		if (getParam(request, "CANCEL") != null)
		{					
			// Do What needs to be done on a cancel.
			configureCancel();
			
			// Return without processing the rest of the request()
			return;
		}

		// Get the page ID sent with the request
		str = request.getParameter("PAGE_ID");

		// If a value was found, set action to that value
		if (str != null)
			action = Integer.parseInt(str);

		// Process based on the action parameter that was just set
		switch (action)
		{
			case PROCESS_GADGET:
				processGadgetPage(request);
				break;

			case GET_ASSIGNMENT:
				processAssignmentPage(request);
				break;

			default:
				break;
			}
	}
 
	/**
	* Write the config data of the WebContent gadget.
	*/
    public void showGadgetPage(HttpServletRequest request, BufferedWriter writer)
    {
		try
		{
            mCurrentGadget.getConfigData(request, writer, null);
        }
        catch(GadgetInstanceException e)
        {
			if (Debug.isLoggable(1))
				Debug.log("WEBCONTENTADMIN",e);
		}
    }
	
	public void showAssignmentPage(HttpServletRequest request, BufferedWriter writer)
	{
		try
		{
			printContentStartTag(writer);
			
			XmlUtil.writeTag("WebContent.GetAssignment", "true", writer);
			
			printContentEndTag(writer);
		}
		catch (IOException e)
		{
			if (Debug.isLoggable(1))
				Debug.log("WEBCONTENTADMIN",e);
		}
	}

	/**
	* Pass the config action to the WebContent gadget.
	*/
	public void processGadgetPage(HttpServletRequest request)
	{
		try
		{
            mCurrentGadget.onConfigAction(request);			
   		}
   		catch(GadgetInstanceException e)
   		{
			if (Debug.isLoggable(1))
				Debug.log("WEBCONTENTADMIN",e);
		}
	}
	
	public void processAssignmentPage(HttpServletRequest request)
	{
		setupGadgetAssignment(request.getParameter("NAME"), null);
	}

	/**
	* Create the gadget object under the given name and, when that works, complete
	* the assignment and notify the content wizard.
	*/
	public void setupGadgetAssignment(String gadgetName, String assignmentDN)
	{
		boolean assigned = false;
		
		if(gadgetName != null)
		{
			String gi_class = mCurrentGadget.getAssociatedGadgetCode();
			GadgetConfig cfg = new GadgetConfig();
			cfg.setConfigSettings((ConfigSettings) mConfigData);
			cfg.setGadgetInstanceClass(gi_class);
			PortalConnection con = AuthenticationManager.getConnection(getSession());
			String dn;
			String deffDN = ConfigManager.getPCOFDN();
			try
			{
				dn = con.getUniqueDN(gadgetName, ConfigManager.getSchemeContainer());
				cfg.setGadgetName(gadgetName);
				cfg.createObject(con, dn, deffDN); 
				assignmentDN = dn;
				ConfigManager.refreshPortalGadget(assignmentDN);
				assigned = true;
			}
			catch (PortalDirectoryException e) 
			{
				if (Debug.isLoggable(1))
					Debug.log("WEBCONTENTADMIN",e);

				mErrorMessage = e.getLocalizedMessage();
			}
		}
		if(assigned)
		{
			mAssignment.setGadgetDN(assignmentDN);
			mAssignment.setAssignmentName(gadgetName);
			
			mcwcGadget.contentConfigureComplete(mAssignment);
		}		
	}
	
	public void setupWebContent()
	{   
		mCurrentGadget = new WebContent();
		setupGadget = true;
		
		// Set the gadget instance ID & session
		mCurrentGadget.setGadgetInstanceID(getGadgetInstanceID());
		mCurrentGadget.setSession(getSession());
		
		ConfigSettings test = new ConfigSettings();

		mCurrentGadget.configureSetting("WEBCONTENT", test, true, this);
	}

	public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap stylesheets, ResourceSetMap resources)
	{
		StylesheetSet settings = null;
		if (mcwcGadget instanceof SchemeAdmin) {
			settings = new StylesheetSet("com.novell.nps.gadgets.admin.LegacyAdmin");
		} else {
			settings = new StylesheetSet("com.novell.nps.gadgets.admin.PageAdmin");
		}
		settings.add("main.xsl");
		settings.add("main_lang.xsl");
		stylesheets.put(settings);
 		
		// Make sure the WebContent gadget is set up
		if(mCurrentGadget == null)
			setupWebContent();
		
		if(mCurrentGadget != null)
		{
			mCurrentGadget.getStylesheetAndResourceSets( request, stylesheets, resources );
		}
	}
	
	public void configureComplete(ConfigData configData)
	{
		mCurrentState = GET_ASSIGNMENT;
		mConfigData = configData;
	}
	
	public void configureCancel()
	{
		mcwcGadget.contentConfigureCancel();
	}

	/**
	 * Delegates to processRequest.
	 */
	public void onShowUserConfigAction(HttpServletRequest request) throws GadgetInstanceException {
		processRequest(request);
	}
	/**
	 * Sets the admin resource bundle.
	 */
	public void setAdminResourceBundle(ResourceBundle n_res) {
		m_res = n_res;
	}
}

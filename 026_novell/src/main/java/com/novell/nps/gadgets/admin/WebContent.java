package com.novell.nps.gadgets.admin;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.WebContentConfig;
import com.novell.nps.gadgetManager.WebContentGadget;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.html.HTMLGadget;
import com.novell.nps.gadgets.iframe.IFrameGadget;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Configures web content through an HTMLGadget, switching to an IFrameGadget
 * when the current gadget signals that frames are needed.
 */
public class WebContent extends BaseGadgetInstance implements Configurable
{
	private static final int ENTER_URL = 0;
    private static final int PROCESS_GADGET = 1;
	
	private int mCurrentState = PROCESS_GADGET;	
	
	private String mErrorMessage = null;
	private static final String INVALID_URL = "URL is not valid.  Please check URL and retry.";

	private WebContentGadget mCurrentGadget = null;
	private IFrameGadget mIFrame = new IFrameGadget();
	private HTMLGadget mHTML = new HTMLGadget();
	private boolean setupGadget = false;
    private String mSetting = null;
    private ConfigData mConfigData = null;
    private boolean mAdminConfiguring = true;
    private ConfigurationComplete mCCGadget = null;

	// Constructor
	public WebContent()
	{
	}
    
    /**
     * Write out the start tag for this gadgets contents
     */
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
			if (Debug.isLoggable(1)) {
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
	* The processing takes place in the processRequest method.
	*/
    public void onConfigAction(HttpServletRequest request)
    	throws GadgetInstanceException
	{
		processRequest(request);
	}

    public void configureSetting( String setting, ConfigData configData, boolean adminConfiguring, ConfigurationComplete ccGadget )
    {
        mSetting = setting;
        mConfigData = configData;
        mAdminConfiguring = adminConfiguring;
        mCCGadget = ccGadget;
	}

    /**
     * @see Configurable
     */
    public String getTextualRepresentationOfSetting( String setting, ConfigData configData, boolean isAdminConfiguring )
    {
        return null;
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
			setupHTMLGadget();

		// Call the state driven command processor to get the gadgets data
		dispatchState(request,writer);
	}
	   
    /**
	* This method calls the appropriate method based on the Gadget state.
	*/
 	public void dispatchState(HttpServletRequest request, BufferedWriter writer)
	{
		// Output the <CURRENT_CONTENT> start tag
		printContentStartTag(writer);

		// Output the appropriate data based on the currentState
		switch (mCurrentState)
		{
			case PROCESS_GADGET:
			default:
				showGadgetPage(request, writer);
				break;
		}

		// Output the </CURRENT_CONTENT> end tag
		printContentEndTag(writer);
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
	* Read the PAGE_ID from the request and perform the appropriate action.
	*/
	public void processAction(HttpServletRequest request)
	{
		// Default to processing the gadget page
		int action = PROCESS_GADGET;
		String str = null;

		// Get the page ID sent with the request
		str = request.getParameter("PAGE_ID");

		// If a value was found, set action to that value
		if (str != null)
		{
			action = Integer.parseInt(str);
		}

		// Process based on the action parameter that was just set
		switch (action)
		{
			case PROCESS_GADGET:
			default:
				processGadgetPage(request);
				break;
		}
	}
    
	/**
	* Write the config data of the current gadget.  If the current gadget throws,
	* change the gadget and try again.
	*/
    public void showGadgetPage(HttpServletRequest request, BufferedWriter writer)
    {
		try
		{
            mCurrentGadget.getConfigData(request, writer, null);
        }
        catch(GadgetInstanceException e)
        {
			// change the gadget as needed and rerun showGadgetPage when it changed
			WebContentGadget failedGadget = mCurrentGadget;
			changeGadget(e);
			if (mCurrentGadget != failedGadget)
				showGadgetPage(request, writer);
			else
				Debug.log("Webcontent - showGadgetPage", e);

			return;
		}
    }

	/**
	* Pass the config action to the current gadget.  If the current gadget throws,
	* change the gadget and try again.
	*/
	public void processGadgetPage(HttpServletRequest request)
	{
		try
		{
            mCurrentGadget.onConfigAction(request);
   		}
   		catch(GadgetInstanceException e)
   		{
			// change the gadget as needed and rerun processGadgetPage when it changed
			WebContentGadget failedGadget = mCurrentGadget;
			changeGadget(e);
			if (mCurrentGadget != failedGadget)
				processGadgetPage(request);
			else
				Debug.log("Webcontent - processGadgetPage", e);
			return;
		}
	}

	/**
	* Switch to the IFrame gadget when the exception asks for frames, carrying
	* the WebContentConfig over to the current gadget.
	*/
	public void changeGadget(GadgetInstanceException e)
	{
		// Save the WebContentConfig in the current gadgets config
		WebContentConfig config = mCurrentGadget.getWebContentConfig();

		if (e.getMessage().equals("WEBCONTENT-FRAMES"))
		{
			setupIFrameGadget();
			mCurrentGadget = mIFrame;
		}
	
		// Add the old WebContentConfig
		mCurrentGadget.setWebContentConfig(config);
	}
	
	/**
	* Set up the IFrame gadget with this gadget's instance ID, session and settings.
	*/
	public void setupIFrameGadget()
	{   
		// Set the gadget instance ID and session & call init
		mIFrame.setGadgetInstanceID(getGadgetInstanceID());
		mIFrame.setSession(getSession());

		mIFrame.setGadgetAssignment(new GadgetAssignment());
		mIFrame.init(null);

		mIFrame.configureSetting(mSetting, mConfigData, mAdminConfiguring, mCCGadget);
	}
	
	public void setupHTMLGadget()
	{   
		// Be sure a config is always created
		WebContentConfig config = new WebContentConfig();
		setupGadget = true;
		mCurrentGadget = mHTML;

		// Add WebContentConfig
		mCurrentGadget.setWebContentConfig(config);
		mHTML.usingContentWizard = true;
		
		// Set the gadget instance ID & session & call init
		mHTML.setGadgetInstanceID(getGadgetInstanceID());
		mHTML.setSession(getSession());
		mHTML.setGadgetAssignment(new GadgetAssignment());
		mHTML.init(null);
		
		mCurrentState = PROCESS_GADGET;

		mHTML.configureSetting(mSetting, mConfigData, mAdminConfiguring, mCCGadget);
	}

	/** 
	* Return the gadget code of the gadget currently in use.
	*/
	public String getAssociatedGadgetCode()
	{
		return mCurrentGadget.getGadgetCode();
	}
    
	public void getStylesheetAndResourceSets( HttpServletRequest req, StylesheetSetMap stylesheetSets, ResourceSetMap resourceSets )
	{       
		// Make sure a gadget is set up
		if(mCurrentGadget == null)
			setupHTMLGadget();
		
		if(mCurrentGadget != null)
		{
			mHTML.getStylesheetAndResourceSets( req, stylesheetSets, resourceSets );
			mIFrame.getStylesheetAndResourceSets( req, stylesheetSets, resourceSets );
		}
	}
}

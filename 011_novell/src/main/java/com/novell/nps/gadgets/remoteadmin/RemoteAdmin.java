/*
 * A portal gadget that lets an administrator pick one gadget assignment on a page scheme, edit
 * that assignment's configuration, and save the scheme back. It works as a small state machine
 * held in m_state. processRequest moves between the enter-admin-mode, edit-assignment-data and
 * saved-scheme states using the remote_action parameter and button parameters. getData then writes
 * XML for whatever state is current. While a Configuration is active, each request goes to it
 * first, and it reports back through configureComplete or configureCancel. Errors are kept in
 * m_error until the next getData writes them once.
 */
package com.novell.nps.gadgets.remoteadmin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.SchemeConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Implements ConfigurationComplete because setupGadgetConfig passes this instance to each
 * Configuration it creates, and that object calls back here when editing ends.
 */
public class RemoteAdmin
	extends
		BaseGadgetInstance
	implements
		ConfigurationComplete
{
	/**
	 * Category name passed to Debug.log when saving the scheme fails.
	 */
	public static final String DT="RemoteAdmin";
	private ResourceBundle m_res=null;

	/**
	 * Outer element that wraps every block of XML getData writes.
	 */
	private static final String GADGET_TAG="com.novell.nps.gadgets.remoteadmin.RemoteAdmin";
	
	/**
	 * Each state name serves three roles: the value stored in m_state, the remote_action value
	 * matched ignoring case, and the XML element name getData writes.
	 */
	private static final String STATE_ENTER_ADMIN_MODE="EnterRemoteAdminMode";
	private static final String STATE_REMOTE_EDIT_ASSIGNMENT_DATA="RemoteEditAssignmentData";
	private static final String STATE_SAVED_SCHEME="RemoteSavedScheme";

	public RemoteAdmin()
	{
		super();
		// Every new instance starts in admin mode, where getData writes only the gadget instance
		// ID.
		m_state=STATE_ENTER_ADMIN_MODE;
	}

	public void init(String[] args)
	{
		// m_res supplies every error string set in processRequest and setupGadgetConfig, so it
		// must be loaded before requests arrive.
		m_res=ResourceBundle.getBundle("com.novell.nps.gadgets.remoteadmin.RemoteAdminRes",getLocale());
	}
 
	public void getData(HttpServletRequest request, BufferedWriter writer,Document document) throws GadgetInstanceException
	{
		try
		{
			XmlUtil.writeStartTag(GADGET_TAG,writer);
			if(m_state.equalsIgnoreCase(STATE_REMOTE_EDIT_ASSIGNMENT_DATA))
			{
				// The configuration can be null here after configureCancel; it is rebuilt from the
				// assignment that is still selected.
				if(m_configuration==null)
				{
					if(!setupGadgetConfig(AuthenticationManager.getConnection(session)))
					{
						m_error=m_res.getString("Error_setting_up_gadget_configuration");
						m_state=STATE_ENTER_ADMIN_MODE;
						XmlUtil.writeStartTag(STATE_ENTER_ADMIN_MODE,writer);
						XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);
						XmlUtil.writeEndTag(STATE_ENTER_ADMIN_MODE,writer);
					}
				}
				// While the wizard is active, the configuration writes its own XML. Otherwise its
				// data is wrapped with the scheme's FDN, name and description.
				if((m_configuration!=null)&&(m_configuration.getUsingWizard()))
				{
					m_configuration.writeConfigDataXML(request,writer,true,true);
				}
				if((m_configuration!=null)&&(!m_configuration.getUsingWizard()))
				{
					XmlUtil.writeStartTag(STATE_REMOTE_EDIT_ASSIGNMENT_DATA,writer);
					XmlUtil.writeCDataTag("GI_ID",getGadgetInstanceID(),writer);
					writeNameAndDescription(m_currentSchemeConfig,writer);
					//Write out the ConfigData for the selected assignment
					m_configuration.writeConfigDataXML(request,writer,true,true);
					XmlUtil.writeEndTag(STATE_REMOTE_EDIT_ASSIGNMENT_DATA,writer);
				}
			}
			else if(m_state.equalsIgnoreCase(STATE_SAVED_SCHEME))
			{
				XmlUtil.writeStartTag(STATE_SAVED_SCHEME,writer);
				XmlUtil.writeCDataTag("GI_ID",getGadgetInstanceID(),writer);
				writeNameAndDescription(m_currentSchemeConfig,writer);
				XmlUtil.writeEndTag(STATE_SAVED_SCHEME,writer);
			}
			else
			{
				// Any state not matched above, such as an unknown remote_action copied into
				// m_state, falls back to admin mode.
				m_state=STATE_ENTER_ADMIN_MODE;
				XmlUtil.writeStartTag(STATE_ENTER_ADMIN_MODE,writer);
				XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);
				XmlUtil.writeEndTag(STATE_ENTER_ADMIN_MODE,writer);
			}
			if(m_error!=null)
			{
				XmlUtil.writeCDataTag("ERROR",m_error,writer);
			}
			XmlUtil.writeEndTag(GADGET_TAG,writer);
			// Clearing the error here means each message is rendered exactly once.
			m_error=null;
		}
		catch(IOException ioe)
		{
		}
	}
	
	/**
	 * Name falls back to the FDN when the scheme name is null or empty. Description is left out
	 * when it is empty, and ObjectType is always Page.
	 */
	private void writeNameAndDescription(SchemeConfig a_schemeConfig,BufferedWriter writer)
	{
		try
		{
			String name=a_schemeConfig.getName();
			String description=a_schemeConfig.getDescription();
			XmlUtil.writeTag("FDN",a_schemeConfig.getFDN(),writer);
			if((name!=null)&&(name.length()!=0))
			{
				XmlUtil.writeTag("Name",name,writer);
			}
			else
			{
				XmlUtil.writeTag("Name",a_schemeConfig.getFDN(),writer);
			}
			if((description!=null)&&(description.length()!=0))
			{
				XmlUtil.writeTag("Description",description,writer);
			}
			XmlUtil.writeTag("ObjectType","Page",writer);
		}
		catch(IOException ioe)
		{
		}
	}

	/**
	 * The show-config and config-complete views reuse the same rendering and request handling as
	 * the normal view.
	 */
	public void getShowUserConfigData(HttpServletRequest request, BufferedWriter writer,Document document) throws GadgetInstanceException
	{
		getData(request,writer,document);
	}

	public void onShowUserConfigAction(HttpServletRequest request) throws GadgetInstanceException
	{
		processRequest(request);
	}

	public void getUserConfigCompleteData(HttpServletRequest request, BufferedWriter writer,Document document) throws GadgetInstanceException
	{
		getData(request,writer,document);
	}

	public void onUserConfigCompleteAction(HttpServletRequest request) throws GadgetInstanceException
	{
		processRequest(request);
	}

	/**
	 * Only forwards the request while a wizard configuration is active. It never changes m_state.
	 */
	public void processRequest(HttpServletRequest request,HttpServletResponse response) throws GadgetInstanceException
	{
		if((m_bUsingWizard)&&(m_configuration!=null))
		{
			try//to process the request
			{
				m_configuration.processRequest(request,response);
			}
			catch(GadgetInstanceException gie)
			{
				m_error=gie.getMessage();
				return;
			}
		}
	}

	public void processRequest(HttpServletRequest request) throws GadgetInstanceException
	{
		PortalConnection connection=AuthenticationManager.getConnection(session);
		String remote_action=request.getParameter("remote_action");
		if(remote_action!=null)
		{
			// m_state is set before any check, so a request that fails later still leaves the
			// requested state for getData to render.
			m_state=remote_action;
		}
		// The configuration sees the request first. If it throws, the state-specific handling
		// below is skipped.
		if((m_bUsingWizard)&&(m_configuration!=null))
		{
			//The configuration is being used, let it process the request first
			try//to process the request
			{
				m_configuration.processRequest(request);
			}
			catch(ConfigurationException ce)
			{
				m_error=ce.getMessage();
				return;
			}
		}
		if(remote_action!=null)
		{
			if(remote_action.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE))
			{
				// Entering admin mode always discards any configuration in progress, even when no
				// Select button was pressed.
				m_configuration=null;
				if(getParam(request,"Select")!=null)
				{
					String assignment_id=getParam(request,"AssignmentID");
					if((assignment_id!=null)&&(assignment_id.length()!=0))
					{
						try
						{
							if(!getSelectedAssignment(assignment_id))
							{
								m_error=m_res.getString("Invalid_assignment_ID_specified");
								return;
							}
						}
						catch(NumberFormatException nfe)
						{
							m_error=m_res.getString("Invalid_assignment_ID_specified");
							return;
						}
						if((m_currentSchemeConfig!=null)&&(m_currentScheme!=null)&&(m_currentAssignment!=null))
						{
							if(!setupGadgetConfig(connection))
							{
								m_error=m_res.getString("Error_setting_up_gadget_configuration");
								return;
							}
							m_state=STATE_REMOTE_EDIT_ASSIGNMENT_DATA;
							return;
						}
						else
						{
							m_error=m_res.getString("Matching_assignment_not_found");
							return;
						}
					}
					else
					{
						m_error=m_res.getString("No_assignment_ID_specified");
						return;
					}
				}
			}
			else if(remote_action.equalsIgnoreCase(STATE_REMOTE_EDIT_ASSIGNMENT_DATA))
			{
				if(getParam(request,"Cancel")!=null)
				{
					m_state=STATE_ENTER_ADMIN_MODE;
					return;
				}
				else if(getParam(request,"ConfigurableSubmit")!=null)
				{
					try
					{
						// Saves the scheme config through which the assignment was found.
						// configureComplete has already stored the edited ConfigData on that
						// assignment.
						AdminAPI.savePortalScheme(connection,m_currentSchemeConfig,1,null);
					}
					catch(PortalDirectoryException pde)
					{
						Debug.log(DT,Debug.LOG_HIGH,pde);
						m_error=pde.getLocalizedMessage();
						return;
					}
					m_state=STATE_SAVED_SCHEME;
					// Dropping the configuration means a later edit of another assignment starts
					// fresh.
					m_configuration=null;
					return;
				}
			}
			else if(remote_action.equalsIgnoreCase(STATE_SAVED_SCHEME))
			{
				if(getParam(request,"OK")!=null)
				{
					m_state=STATE_ENTER_ADMIN_MODE;
					return;
				}
			}
		}
	}

	public void getStylesheetAndResourceSets(HttpServletRequest request,
											StylesheetSetMap stylesheetSets, 
											ResourceSetMap resourcesSets)
	{
		StylesheetSet sheetSet = new StylesheetSet(getClass().getName());
		sheetSet.add("remoteadmin.xsl");
		sheetSet.add("remoteadmin_lang.xsl");
		stylesheetSets.put(sheetSet);
		// An active configuration adds its own stylesheets and resources alongside this gadget's
		// two sheets.
		if (m_configuration != null)
		{
			m_configuration.getStylesheetAndResourceSets(request, stylesheetSets, 
					resourcesSets);
		}
	}

	public String getFullPageMode(HttpServletRequest request)
	{
		// Every state except admin mode, including unknown ones, asks for branding full-page mode.
		if ((m_state != null) && (! m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE)))
		{
			return "branding";
		}
		return null;
	}

	/**
	 * Called by the Configuration when the user finishes. It keeps m_configuration but stops
	 * forwarding requests to it, because processRequest checks m_bUsingWizard.
	 */
	public void configureComplete(ConfigData a_configData)
	{
		m_currentAssignment.setGadgetConfig(a_configData);
		m_bUsingWizard=false;
	}
	
	/**
	 * Called by the Configuration on cancel. The next getData in the edit state rebuilds it
	 * through setupGadgetConfig.
	 */
	public void configureCancel()
	{
		m_configuration=null;
		m_bUsingWizard=false;
	}

	/**
	 * Builds the working settings from the gadget's available settings plus the timeout and help
	 * settings. It checks them for a wizard-type setting, then creates a Configuration with the
	 * assignment's saved settings as current values. It returns false and sets m_error when the
	 * gadget has no GUID.
	 */
	private boolean setupGadgetConfig(PortalConnection a_connection)
	{
		GadgetConfig gadgetConfig=ConfigManager.getGadget(m_currentAssignment.getGadgetDN());
		if((gadgetConfig!=null)&&
			(gadgetConfig.getGUID()!=null)&&
			(gadgetConfig.getGUID().length()!=0))
		{
			ConfigData gadgetConfigData=gadgetConfig.getAvailableConfigSettings(session);
			ConfigData currentConfigData;
			// A gadget with no available settings still gets an empty set, so the timeout and help
			// settings can be added.
			if(gadgetConfigData==null)
			{
				currentConfigData=new ConfigSettings();
			}
			else
			{
				currentConfigData=gadgetConfigData.copy();
			}
			currentConfigData.
				setSingleSettingObject(ConfigManager.getGadgetTimeoutAvailableSetting(session));
			currentConfigData.
				setSingleSettingObject(ConfigManager.getHasHelpAvailableSetting(session));
			Collection settings=null;
			settings=currentConfigData.getSettingsCollection();
			Setting setting=null;
			// Reset on every call so that a wizard found for an earlier assignment does not carry
			// over.
			m_bWizardConfig=false;
			Iterator iter=settings.iterator();
			while(iter.hasNext())
			{
				setting=(Setting)iter.next();
				//Setting type 6 marks a wizard driven configuration
				if(setting.getType()==6)
				{
					m_bWizardConfig=true;
					break;
				}
			}
			// Set before the Configuration is created, so processRequest forwards requests to it
			// from the next request on.
			m_bUsingWizard=true;
			ConfigData savedConfigData=null;
			// A null value here means the assignment has no saved settings yet.
			if(m_currentAssignment.getGadgetConfig()!=null)
			{
				savedConfigData=m_currentAssignment.getGadgetConfig().copy();
			}
			// The wizard form also receives this instance's ID and the gadget's instance class.
			if(m_bWizardConfig)
			{
				m_configuration=new Configuration(this,
												currentConfigData,
												savedConfigData,
												true,
												getGadgetInstanceID(),
												ConfigManager.getGadgetInstanceClass(m_currentAssignment.getGadgetDN()),
												session);
			}
			else
			{
				m_configuration=new Configuration(this,currentConfigData,savedConfigData,true,session);
			}
			return true;
		}
		MessageFormat mf=new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
		// The gadget DN fills the {0} placeholder of the localized message.
		m_error=mf.format(new Object[]{m_currentAssignment.getGadgetDN()});
		return false;
	}
	
	/**
	 * Example: "main:42:7" looks up scheme config "main", requires its scheme ID to be 42, and
	 * selects the assignment whose ID is 7. It returns true only when m_currentAssignment was set.
	 */
	private boolean getSelectedAssignment(String a_assignment_id_string)throws NumberFormatException
	{
		//The id has the form <scheme>:<scheme id>:<assignment id>
		Vector gadgetAssignments=null;
		GadgetAssignment gadgetAssignment=null;
		int schemeIndex=-1;
		int gadgetAssignmentIndex=-1;
		int assignment_id;
		long scheme_id;
		Enumeration iter;

		// Cleared first, but on a false return the scheme config or scheme may still be set, for
		// example when the scheme matches but no assignment ID does.
		m_currentSchemeConfig=null;
		m_currentScheme=null;
		m_currentAssignment=null;
		
		if((a_assignment_id_string==null)||(a_assignment_id_string.length()==0))
		{
			return false;
		}
		schemeIndex=a_assignment_id_string.indexOf(":");
		if(schemeIndex==-1)
		{
			return false;
		}
		m_currentSchemeConfig=(SchemeConfig)ConfigManager.
			lookupPortalScheme(a_assignment_id_string.substring(0,schemeIndex));
		if(m_currentSchemeConfig==null)
		{
			return false;
		}
		// "main:" returns false here because nothing follows the first colon.
		if((schemeIndex+1)<a_assignment_id_string.length())
		{
			gadgetAssignmentIndex=a_assignment_id_string.indexOf(":",schemeIndex+1);
			if(gadgetAssignmentIndex==-1)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		// "main::7" gives an empty substring, so parseLong throws NumberFormatException to the
		// caller.
		scheme_id=Long.parseLong(a_assignment_id_string.substring(schemeIndex+1,gadgetAssignmentIndex));
		// A trailing colon, as in "main:42:", returns false instead of parsing an empty assignment
		// number.
		if((gadgetAssignmentIndex+1)>=a_assignment_id_string.length())
		{
			return false;
		}
		assignment_id=Integer.parseInt(a_assignment_id_string.substring(gadgetAssignmentIndex+1));
		
		m_currentScheme=m_currentSchemeConfig.getScheme();
		if(m_currentScheme==null)
		{
			return false;
		}
		// A scheme ID that differs from the looked-up scheme's own ID returns false. Otherwise the
		// first assignment with a matching ID is selected.
		if(m_currentScheme.getSchemeID()==scheme_id)
		{
			gadgetAssignment=null;
			gadgetAssignments=m_currentScheme.getGadgetAssignments();
			if((gadgetAssignments!=null)&&(gadgetAssignments.size()!=0))
			{
				iter=gadgetAssignments.elements();
				while(iter.hasMoreElements())
				{
					gadgetAssignment=(GadgetAssignment)iter.nextElement();
					if(gadgetAssignment.getGadgetAssignmentID()==assignment_id)
					{
						m_currentAssignment=gadgetAssignment;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private String m_state=null;
	/**
	 * One-shot message: set by request handling and cleared by getData after it is written.
	 */
	private String m_error=null;
	private Configuration m_configuration=null;
	/**
	 * True while the Configuration should receive requests. configureComplete and configureCancel
	 * clear it.
	 */
	private boolean m_bUsingWizard=false;
	private boolean m_bWizardConfig=false;
	private String m_sCurrentObject=null;
	private String m_sAssignObject=null;
	private SchemeConfig m_currentSchemeConfig=null;
	private Scheme m_currentScheme=null;
	private GadgetAssignment m_currentAssignment=null;
}

/*
 * Prepares a scheme administration task for a portal object. performTask calls emptyData, resolves
 * the PCO's GUID through the session's portal connection, reads the object's inheritance data, and
 * then branches on the task ID. Each branch loads or builds an object scheme or a branding-area
 * scheme and records the name of the next screen in m_state. setObjectInfo must run before
 * performTask, because m_currentObject becomes the inheritance base object and the FDN of new
 * schemes. m_res must hold a bundle before any error message is built, and m_NewAdminGadget must
 * be set before the branding edit or create tasks run.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.sessionManager.PortalSession;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

public class SchemeAdmin extends BaseGadgetInstance implements 
	ManagementGadget, AdminComplete, ManagementComplete, 
	ConfigurationComplete, ContentWizardComplete
{
	/**
	 * Chooses the branch: 0 shows status, 1 and 6 create schemes, 2, 3, 4 and 30 pick an object
	 * scheme, and 7, 8, 9 and 31 work on the branding-area scheme.
	 */
	private int m_currentTaskID = 0;
	private String m_currentObject = null;
	private String m_currentType = null;
	/**
	 * Holds the name of the next screen, such as "PickScheme" or "ShowBrandingSchemeData".
	 */
	private String m_state = null;
	private Inheritance m_inheritance = null;
	private String m_currentPCO = null;
	private ConfigSettings m_mergedConfig = null;
	private Scheme m_currentScheme = null;
	/**
	 * Set to 1 by object-scheme tasks and 2 by branding-area tasks; task 0 leaves whatever value
	 * the field already held.
	 */
	private int m_schemeType = 0;
	/**
	 * Only tasks 4 and 30 set this to 1.
	 */
	private int m_iQuickType = 0;
	private LegacyAdmin m_NewAdminGadget = null;
	/**
	 * Set to true only in branches that build m_configuration (tasks 1, 6 and 8).
	 */
	private boolean m_bUsingWizard = false;
	/**
	 * True only for the branding configurations built with the StyleSheetSelector class name; task
	 * 1 sets it to false.
	 */
	private boolean m_bWizardConfig = false;
	private Configuration m_configuration = null;
	/**
	 * Starts as EDIT_PROPERTIES_TYPE; performTask replaces it with the caller's iType.
	 */
	private int m_Type = Task.EDIT_PROPERTIES_TYPE;
	private ResourceBundle m_res = null;
	/**
	 * Only task 31 fills this, copying the name of the existing branding scheme.
	 */
	private String m_sNewPageName = null;
	
	public void setObjectInfo(String object, String type){
		m_currentObject = object;
		m_currentType = type;
	}

	/*
	 * Sets up the scheme state for the requested admin task.
	 */
	public void performTask(int id, String object, PortalSession session, int iType)
	throws CannotPerformTaskException {
		
		// The fields are assigned only after emptyData runs, so its work cannot overwrite the
		// values of this call.
		emptyData();
		m_currentTaskID = id;
		m_currentPCO = object;
		m_Type = iType;
		
		PortalConnection portal = AuthenticationManager.getConnection(session);
		Vector schemes = null;
		String strGUID = null;
		
		try
		{
			// A directory failure here becomes a CannotPerformTaskException, with the PCO's DN
			// placed into the localized message.
			strGUID = portal.setObjectGUID( m_currentPCO );
		}
		catch (PortalDirectoryException e)
		{
			MessageFormat format = 
			    new MessageFormat(m_res.getString("Cannot_read_GUID_from"));
            throw new CannotPerformTaskException(format.format(new Object[]{m_currentPCO}));			
		}
		// Inheritance is read before the GUID is checked, so readAll runs even when the GUID is
		// null or empty; that case is rejected immediately after.
		m_inheritance = new Inheritance();
		m_inheritance.setBaseDirectoryObject( m_currentObject );
		m_inheritance.readAll( portal, strGUID, true, true, true );
		
		if (strGUID == null || strGUID.length() == 0) 
		{
			throw new CannotPerformTaskException( m_res.getString("Could_not_perform_the1"));		
		}
		
		if (m_currentTaskID == 0)
		{
			m_state= "ShowSchemeStatus";
		}
		else if (m_currentTaskID == 3) 
		{
			m_schemeType = 1;
			schemes = m_inheritance.getObjectSchemes();
			if (schemes == null || schemes.isEmpty() ) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else 
			{
				m_state = "PickScheme";
			}
		
		} 
		else if (m_currentTaskID == 8) 
		{
			m_schemeType = 2;
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null)
			{
				throw new CannotPerformTaskException( m_res.getString("No_Branding_Area"));
			} 
			else 
			{
				// The merged settings are replaced by the result of copy() before being handed to
				// the Configuration.
				m_mergedConfig = Scheme.getAllAvailableBAConfigSettings(session);
				m_mergedConfig = (ConfigSettings) m_mergedConfig.copy();

				ConfigData config = m_currentScheme.getSettings();
				m_bWizardConfig = true;
				m_bUsingWizard = true;
				
				// Dereferences m_NewAdminGadget, so that field must be non-null for task 8.
				m_configuration = new Configuration(this, m_mergedConfig,
						config, true, m_NewAdminGadget
								.getGadgetInstanceID(),
								"com.novell.nps.gadgets.admin.StyleSheetSelector",
								session);
				m_state = "ShowBrandingSchemeData";
			}
		} 
		else if (m_currentTaskID == 2) 
		{
			m_schemeType = 1;
			schemes = m_inheritance.getObjectSchemes();
			
			if (schemes == null || schemes.isEmpty()) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else 
			{
				m_state = "PickScheme";
			}
		} 
		else if (m_currentTaskID == 7) 
		{
			m_schemeType = 2;
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null) 
			{
				throw new CannotPerformTaskException(m_res.getString("No_Branding_Area"));
			} 
			else
			{
				// Unlike task 8, task 7 calls mergeConfig on the object that
				// getAllAvailableBAConfigSettings returned, without calling copy() first.
				m_mergedConfig = Scheme.getAllAvailableBAConfigSettings(session);
				ConfigData config = m_currentScheme.getSettings();
				m_mergedConfig.mergeConfig(config, false, true);
				m_state = "ShowGadgetAssignments";
			}
		} 
		else if (m_currentTaskID == 1) 
		{
			m_schemeType = 1;

			// Task 1 builds a new object scheme owned by m_currentObject rather than by the PCO.
			m_currentScheme = new Scheme();
			m_currentScheme.setFDN( m_currentObject );
			
			String objID = null;
			try
			{
				objID = portal.setObjectGUID( m_currentObject );
			}
			catch (PortalDirectoryException e)
			{
				// A failed GUID read for the object is reported with the "You_do_not_have"
				// message.
				throw new CannotPerformTaskException(m_res.getString("You_do_not_have"));			
			}
			
			m_currentScheme.setObjectID(objID);
			
			long schemeID = ConfigManager.getGUIDAsInt();
			
			// Pick a scheme ID that no other object scheme uses
			boolean bOK = false;
			// The count variable is never read.
			int count = 1;
			schemes = m_inheritance.getObjectSchemes();
			// IDs are redrawn until none matches an existing object scheme. For example, with
			// existing IDs 5 and 9, a first draw of 9 sets bOK to false and triggers another draw.
			// A draw of 7 then passes and ends the loop. When there are no schemes, the first draw
			// is kept.
			if (schemes != null && !schemes.isEmpty())
			{
				do {
					bOK = true;
					Enumeration listOfSchemes = schemes.elements();
					while (listOfSchemes.hasMoreElements())
					{
						Scheme scheme = (Scheme) listOfSchemes.nextElement();
						if ( schemeID == scheme.getSchemeID() )
						{
							bOK = false;
							break;
						}
					}
					if (bOK == false)
					{
						schemeID = ConfigManager.getGUIDAsInt();
					}
				} while (bOK == false);
			}
			m_currentScheme.setSchemeID( schemeID );

			m_mergedConfig = Scheme.getAllAvailableOSConfigSettings(session, false);
			
			// Every available setting is marked as not overwriteable before the configuration is
			// built from them.
			Iterator list = m_mergedConfig.getSettingsCollection().iterator();
			while (list.hasNext())
			{
				Setting element = (Setting) list.next();
				element.setOverwriteable( false );
			}			
		 
			// The same config object is given to both the scheme and the Configuration, starting
			// with only "Scheme Type" set to "3 Column".
			ConfigData config = new ConfigSettings();
			config.setSetting("Scheme Type", "3 Column");
			m_currentScheme.setSettings( config );
			
			putSchemeAtBottom( m_inheritance.getObjectSchemes(), m_currentScheme );
			
			m_bWizardConfig = false;
			m_bUsingWizard = true;
			
			m_configuration = new Configuration(this, m_mergedConfig,
					config, true, session);
			m_state = "ShowSchemeData";
		} 
		else if (m_currentTaskID == 6) 
		{
			m_schemeType = 2;
			// Only one branding-area scheme is allowed per object, so an existing one aborts the
			// task.
			if (m_inheritance.getBrandingAreaScheme() != null)
			{
				throw new CannotPerformTaskException( m_res.getString("ABranding_Scheme"));
			}
			else
			{
				m_currentScheme = new Scheme();
				m_currentScheme.setFDN( m_currentObject );
				
				String objID = null;
				try
				{
					objID = portal.setObjectGUID( m_currentObject );
				}
				catch (PortalDirectoryException e)
				{
					throw new CannotPerformTaskException(m_res.getString("You_do_not_have"));			
				}
				
				m_currentScheme.setObjectID(objID);
				
				// Unlike task 1, the new branding scheme ID is not checked against existing
				// schemes.
				long schemeID = ConfigManager.getGUIDAsInt();
				
				m_currentScheme.setSchemeID( schemeID );

				m_mergedConfig = Scheme.getAllAvailableBAConfigSettings(session);
				m_mergedConfig = (ConfigSettings) m_mergedConfig.copy();
				
				// Default layout: three columns, with the inherited area paged in column 1 at
				// priority 1 and the "default" skin.
				ConfigData config = new ConfigSettings();
				config.setSetting("Scheme Type", "3 Column");
				config.setSetting("Inherited Area Scheme Type", "Paged");
				config.setSetting("Inherited Area Scheme Position", "Column 1");
				config.setSetting("Inherited Area Priority", "1");
				config.setSetting("Skin Name", "default");
				
				m_bWizardConfig = true;
				m_bUsingWizard = true;
				
				m_configuration = new Configuration(this, m_mergedConfig, config, 
						true, m_NewAdminGadget.getGadgetInstanceID(), 
						"com.novell.nps.gadgets.admin.StyleSheetSelector",
						session);
				
				// Create the initial gadget assignment for this scheme
				GadgetAssignment assignment = new GadgetAssignment();
				// Every new branding scheme starts with one Authenticator assignment in the
				// Header, column 1, with priority 1 and no frame. Its gadget DN stays "" unless a
				// matching gadget is found below.
				assignment.setAssignmentName("Authenticator");
				assignment.setColumn("Column 1");
				assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
				assignment.setGadgetClass("com.novell.nps.authentication.Authenticator");
				assignment.setGadgetDN("");
				
				// Get the list of gadget DNs
				Vector gadgets = null;
				// For the PCO that ConfigManager reports (compared ignoring case), gadget DNs come
				// from ConfigManager's list. Otherwise they are read from the PCO's bhObjectList
				// attribute and passed through PCO.filterPortalDNList into a new vector. A read
				// failure is logged and leaves an empty list.
				if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
				{
					gadgets = ConfigManager.getGadgetDNList();
				}
				else
				{
					try
					{
						gadgets = portal.readMultiStringAttribute(m_currentPCO, "bhObjectList");
						Vector liveGadgets = new Vector();
						PCO.filterPortalDNList(portal, gadgets, liveGadgets, null);
						gadgets = liveGadgets;
					}
					catch (PortalDirectoryException e)
					{
						if (Debug.isLoggable(1))
							Debug.log("SchemeAdmin", 1, e);
						gadgets = new Vector();
					}
				}
				
				// Now find the DN of the authenticator gadget
				String className = null;
				// Each DN's instance class is looked up the same way as the list; the first
				// Authenticator found supplies the DN and GUID, and the loop stops there.
				for (Enumeration loop = gadgets.elements(); loop.hasMoreElements();)
				{
					String DN = (String)loop.nextElement();
					if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
					{
						className = ConfigManager.getGadget(DN).getGadgetInstanceClass();
					}
					else
					{
						try
						{
							className = portal.readStringAttribute(DN, "bhInstanceClassName");
						}
						catch (PortalDirectoryException e)
						{
							if (Debug.isLoggable(1))
								Debug.log("SchemeAdmin", 1, e);
						}
					}

					if (!"com.novell.nps.authentication.Authenticator".equalsIgnoreCase(className))
					{
						continue;
					}
					else
					{
						assignment.setGadgetDN(DN);
						try
						{
							// A failed GUID read is only logged, so the assignment can keep the DN
							// without a gadget ID.
							assignment.setGadgetID(portal.setObjectGUID(DN));
						}
						catch (PortalDirectoryException e)
						{
							if (Debug.isLoggable(1))
								Debug.log("SchemeAdmin", 1, e);
						}
						break;
					}
				}
				assignment.setHasFrame(false);
				assignment.setLocation("Header");
				assignment.setPriority("1");
				assignment.setScheme(m_currentScheme);
				// The scheme's assignment list is replaced by a list holding only the
				// Authenticator assignment.
				Vector list = new Vector();
				list.add(assignment);
				m_currentScheme.setGadgetAssignments(list);
				m_state = "ShowBrandingSchemeData";
			}
		} 
		else if (m_currentTaskID == 4) 
		{
			// Tasks 4 and 30 behave like tasks 2 and 3, except that they also set m_iQuickType to
			// 1.
			m_schemeType = 1;
			m_iQuickType = 1;
			schemes = m_inheritance.getObjectSchemes();
			if (schemes == null || schemes.isEmpty()) {
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else {
				m_state = "PickScheme";
			}
		} 
		else if (m_currentTaskID == 9) 
		{
			m_schemeType = 2;
			// Task 9 only confirms that a branding scheme exists before moving to the delete
			// confirmation screen.
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Branding_Area"));
			} 
			else 
			{
				m_state = "ConfirmDeleteBrandingScheme";
			}
		} 
		else if (m_currentTaskID == 30) 
		{
			m_schemeType = 1;
			m_iQuickType = 1;
			schemes = m_inheritance.getObjectSchemes();
			if (schemes == null || schemes.isEmpty()) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else 
			{
				m_state = "PickScheme";
			}
		} 
		else if (m_currentTaskID == 31) 
		{
			m_schemeType = 2;
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Branding_Area"));
			} 
			else 
			{
				// Task 31 starts the theme-name screen with the branding scheme's current name as
				// the suggested value.
				m_state = "CreateThemeName";
				m_sNewPageName = m_currentScheme.getName();
			}
		} 
		else
		{
			// Any task ID not handled above is rejected with the generic failure message.
			throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));				
		}
	}
	}

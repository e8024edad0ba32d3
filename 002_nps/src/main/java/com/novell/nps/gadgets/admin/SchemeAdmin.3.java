/*
 * Builds the XML that an admin console renders for one step of a scheme-administration task, and
 * forwards incoming requests to whichever helper currently owns the page. getData reads a set of
 * per-instance fields: a state name, the current and other object, the current scheme and
 * assignment, inheritance data and a configuration helper. It emits one state-specific element
 * inside a fixed root element. Apart from clearing the one-shot error message, getData never
 * changes those fields, so they must already be populated before it runs. When a web content
 * helper is present it takes over both rendering and request handling, and this class's own XML is
 * skipped entirely.
 */
package com.novell.nps.gadgets.admin;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Keeps its state across requests in the fields below; getData reads them to decide which element
 * it writes on the next render.
 */
public class SchemeAdmin extends BaseGadgetInstance implements
		ManagementGadget, AdminComplete, ManagementComplete,
		ConfigurationComplete, GadgetInstanceProxy, ContentWizardComplete {

	/**
	 * Numeric task selector. getData compares it against 4, 11 and 15 to 20 to choose prompt text
	 * and to decide whether the current object or the other object is reported. The default 0
	 * always falls into the else branches.
	 */
	private int m_currentTaskID = 0;
	/**
	 * Name written as ObjectName by nearly every state.
	 */
	private String m_currentObject = null;
	/**
	 * State name that selects the element getData writes, matched case-insensitively in all but
	 * one branch. It is dereferenced on every render outside the content wizard, so it must be
	 * non-null by then. An unmatched value produces only the root element, plus ERROR if one is
	 * pending.
	 */
	private String m_state = null;
	/**
	 * One-shot message that getData writes as ERROR ahead of the state content and then clears.
	 */
	private String m_error = null;
	/**
	 * Inheritance data for the current object. ShowSchemeStatus reads its branding scheme, object
	 * schemes, overrides and directory config, and PickScheme reads its object schemes.
	 */
	private Inheritance m_inheritance = null;
	/**
	 * Inheritance of the other object, read in place of m_inheritance by PickScheme only when the
	 * task ID is 11 or 20.
	 */
	private Inheritance m_otherObjectInheritance = null;
	/**
	 * Value written as PCO in the pick, data, assignment, flag and delete-confirmation states.
	 */
	private String m_currentPCO = null;
	/**
	 * Scheme whose object ID, scheme ID, settings and assignments are written by the data,
	 * assignment and delete states. Those states dereference it without a null check.
	 */
	private Scheme m_currentScheme = null;
	/**
	 * Assignment being edited. ShowGadgetAssignments marks the row with the same ID as selected,
	 * ShowAssignmentData tolerates null, and ShowAssignmentConfig dereferences it directly.
	 */
	private GadgetAssignment m_currentAssignment = null;
	/**
	 * Only the value 1 causes SchemeName to be written in the assignment states; any other value
	 * omits it.
	 */
	private int m_schemeType = 0;
	/**
	 * Second object name, written instead of m_currentObject for certain task IDs and shown as
	 * Object in PickOtherObject and CopyStatus when non-null.
	 */
	private String m_otherObject = null;
	/**
	 * Nested gadget whose own XML is embedded inside SearchForObject and PickOtherObject when it
	 * is non-null.
	 */
	private AdminSearchGadget m_searchGadget = null;
	/**
	 * Supplies GI_ID in every state, so it must be set before any render outside the content
	 * wizard.
	 */
	private AdminGadget m_AdminGadget = null;
	/**
	 * Gates only the forwarding in processRequest. getData instead asks
	 * m_configuration.getUsingWizard, so the two can disagree.
	 */
	private boolean m_bUsingWizard = false;
    /**
     * Shared configuration helper. getData asks it whether a wizard is active and has it write
     * config data XML, and processRequest hands it the request when m_bUsingWizard is set.
     */
    private Configuration m_configuration = null;
    /**
     * Chooses which single flag attribute ShowSchemeStatus carries. The default
     * EDIT_PROPERTIES_TYPE falls into the last branch and yields properties="true".
     */
    private int m_Type = Task.EDIT_PROPERTIES_TYPE;
    /**
     * When set, ShowAssignmentData gets the attribute ShowDescriptions="true".
     */
    private boolean m_bShowingDescriptions = false;
    /**
     * When set, ShowAssignmentData gets the attribute advanced="true".
     */
    private boolean m_bAdvanced = false;
    /**
     * Localized text source. ResourceBundle.getString throws MissingResourceException for an
     * absent key, and that exception is not caught here.
     */
    private ResourceBundle m_res = null;
    /**
     * Only the keys are read; AddGadgetAssignment lists them as sorted GadgetName entries. The
     * keys must be Strings because each one is cast.
     */
    private Hashtable m_htAvailableGadgets = null;
    /**
     * When non-null this helper owns the page: getData returns only its wizard data, and
     * processRequest hands it the request and returns.
     */
    private WebContentAdmin m_webContentAdmin = null;
    
	//***************************************************************************
	// Public Functions
	//***************************************************************************

	/**
	 * Writes the state of the current task as XML to the admin console.
	 * 
	 * @param req
	 *            The current servlet request.
	 * @param out
	 *            The Writer to which the XML should be written.
	 * @param domTree
	 *            The DOM document passed on to helper gadgets
	 */
	public void getData(HttpServletRequest req, BufferedWriter out,
			Document domTree) throws GadgetInstanceException {

        //check to see if we are in a content wizard
        if (m_webContentAdmin != null)
        {
            //only the data of the content wizard is returned, not the config framework around it
            m_webContentAdmin.getContentWizardData(req, out, domTree);
        }
        else                
		try {
			// Reused holder for tag attributes. A new Properties is created before every use, so
			// attributes from one tag never carry into the next.
			Properties pTemp = null;
			// Every state writes inside this root element, which is closed after the state branch
			// finishes.
			XmlUtil.writeStartTag("com.novell.nps.SchemeAdmin",out);
			
			
			
			// The error is written before the state content so the console sees it first, whatever
			// the state is.
			if(m_error!= null)
			{
			    XmlUtil.writeCDataTag("ERROR", m_error, out);
			    // Clearing the message here means a later render of the same state does not repeat
			    // it.
			    m_error = null;
			}
			
			// Status summary of everything the current object inherits: branding scheme, named
			// object schemes, overrides and whether a directory config exists.
			if (m_state.equalsIgnoreCase("ShowSchemeStatus")) 
			{    			    

                
                // Exactly one flag attribute is written. For example, m_Type equal to
                // BRANDING_SCHEME_TYPE produces a ShowSchemeStatus start tag with
                // brandingscheme="true", and any unmatched type produces properties="true".
                if( m_Type == Task.SCHEME_TYPE)
                {
                    pTemp = new Properties();
                    pTemp.setProperty("scheme","true");
                    XmlUtil.writeStartTag("ShowSchemeStatus", pTemp, out);
                }
			    else if( m_Type == Task.BRANDING_SCHEME_TYPE)
			    {
			        pTemp = new Properties();
	                pTemp.setProperty("brandingscheme","true");
	                XmlUtil.writeStartTag("ShowSchemeStatus", pTemp, out);
			    }
                else
                {
                    pTemp = new Properties();
                    pTemp.setProperty("properties","true");
                    XmlUtil.writeStartTag("ShowSchemeStatus", pTemp, out);
                }
                    
				// GI_ID identifies the admin gadget instance, and every state writes it.
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				//get the branding scheme
				
				if (m_inheritance.getBrandingAreaScheme()!= null) {		
				    // This sName holds assignment names only; unlike the object-scheme loop below,
				    // no scheme name is written for the branding scheme.
				    String sName = null;
					pTemp = new Properties();			
					// The numeric scheme ID becomes the id attribute through String.valueOf.
					pTemp.setProperty("id", 				String.valueOf(m_inheritance.getBrandingAreaScheme().getSchemeID()));
					XmlUtil.writeStartTag("BrandingScheme", pTemp, out);
					
					// Each assignment becomes a GadgetAssignment tag made of attributes only (id,
					// name, priority) with no body text.
					Vector vAssign = m_inheritance.getBrandingAreaScheme().getGadgetAssignments();
			        // A null or empty assignment vector leaves BrandingScheme as an empty element
			        // rather than omitting it.
			        if (vAssign != null && vAssign.size() != 0) {
			            Enumeration gadgetenum = vAssign.elements();
			            GadgetAssignment tempGA = null;			            
			            while (gadgetenum.hasMoreElements()) {
			                tempGA = (GadgetAssignment) gadgetenum.nextElement();
			                sName = tempGA.getAssignmentName();
			                pTemp = new Properties();                
		                    // getGadgetAssignmentID is numeric here as well and is converted the
		                    // same way.
		                    pTemp.setProperty("id", 			String.valueOf(tempGA.getGadgetAssignmentID()));
		                    pTemp.setProperty("name", 			sName);				
				            pTemp.setProperty("priority", 		tempGA.getPriority());
		                    // Passing null as the body means only the attributes carry data.
		                    XmlUtil.writeTag("GadgetAssignment", pTemp, null,out, true);
			            }			           
			        }

					XmlUtil.writeEndTag("BrandingScheme", out);
				}
				// Only schemes whose settings exist and whose Name setting is non-empty are
				// written. Schemes without settings or without a name are skipped silently.
				Vector SchemeList = m_inheritance.getObjectSchemes();
				if (SchemeList != null && SchemeList.isEmpty() == false) 
				{
					Enumeration e = SchemeList.elements();
					Scheme tempScheme = null;
					String sName = null;
					ConfigData cd = null;
					while (e.hasMoreElements()) 
					{
						tempScheme = (Scheme) e.nextElement();
						cd = tempScheme.getSettings();
						if (cd != null)
						{
						    // Name is read from the scheme settings, not from the Scheme object
						    // itself.
						    sName =	cd.getSingleSetting("Name");
							if (sName != null &&  sName.length() != 0)
							{
								pTemp = new Properties();			
								pTemp.setProperty("id", 				String.valueOf(tempScheme.getSchemeID()));
								pTemp.setProperty("name", 				sName);
								// A missing Scheme Priority setting is reported as "1".
								pTemp.setProperty("priority", 			cd.getSingleSetting("Scheme Priority", "1"));
								
								// In this state the scheme name is an attribute; PickScheme
								// instead writes it as element text.
								XmlUtil.writeStartTag("Scheme", pTemp, out);								
								Vector vAssign = tempScheme.getGadgetAssignments();
						        if (vAssign != null && vAssign.size() != 0) {
						            Enumeration gadgetenum = vAssign.elements();
						            GadgetAssignment tempGA = null;			            
						            while (gadgetenum.hasMoreElements()) {
						                tempGA = (GadgetAssignment) gadgetenum.nextElement();
						                // This reuses sName for the assignment name. That is
						                // harmless because the scheme's start tag, which carries
						                // its name, was already written.
						                sName = tempGA.getAssignmentName();
						                pTemp = new Properties();                
					                    pTemp.setProperty("id", 			String.valueOf(tempGA.getGadgetAssignmentID()));
					                    pTemp.setProperty("name", 			sName);				
							            pTemp.setProperty("priority", 		tempGA.getPriority());
					                    XmlUtil.writeTag("GadgetAssignment", pTemp, null,out, true);
						            }			           
						        }
								// Closes the scheme after all of its assignments, so each
								// assignment is nested under its own scheme.
								XmlUtil.writeEndTag("Scheme", out);
							}
						}
					}					
				}
				// Overrides carry only the scheme ID attribute and the name as text, with no
				// priority or assignments. Unnamed overrides are skipped, as in the loop above.
				Vector OverrideSchemeList = m_inheritance.getSchemeOverrides();
				if (OverrideSchemeList != null && OverrideSchemeList.isEmpty() == false) 
				{
					Enumeration e = OverrideSchemeList.elements();
					Scheme tempScheme = null;
					String sName = null;
					ConfigData cd = null;
					while (e.hasMoreElements()) 
					{
						tempScheme = (Scheme) e.nextElement();
						cd = tempScheme.getSettings();
						if (cd != null)
						{
							sName =	cd.getSingleSetting("Name");
							if (sName != null && sName.length() != 0)
							{
								pTemp = new Properties();
								pTemp.setProperty("id", 				String.valueOf(tempScheme.getSchemeID()));
								XmlUtil.writeTag("OverrideScheme", pTemp, sName, out, true);
							}
						}
					}					
				}
				
                // Only the presence of a directory config is reported, with the fixed text
                // Present; none of its contents are written.
                ConfigData cdDirConfig = m_inheritance.getDirectoryConfig();
                if (cdDirConfig != null)
                {
                    XmlUtil.writeCDataTag("DirectoryConfig", "Present", out);
                }
			
				// Closes the status element after the optional directory config marker.
				XmlUtil.writeEndTag("ShowSchemeStatus", out);
			}
			else if(m_state.equalsIgnoreCase("PickScheme"))
			{    			    
				// Lists the schemes that can be picked. Task ID 4 selects one prompt key and any
				// other ID selects the alternative. Task IDs 11 and 20 switch both the reported
				// object name and the scheme source to the other object.
				XmlUtil.writeStartTag("PickScheme", out);
				// GI_ID is written ahead of the prompt text, object name and PCO.
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				//get the text
				if( m_currentTaskID == 4)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Select_the_Object"), out);	
				else
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Select_the_Object1"), out);
				
				//get the name of the Object
				if( m_currentTaskID == 11 || m_currentTaskID == 20)
					XmlUtil.writeCDataTag("ObjectName", m_otherObject, out);   
				else
					XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);   
				
				
				//write PCO to select    
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);   
				
				//write out each scheme
				Vector SchemeList = null;
				// This must match the ObjectName choice above so the listed schemes belong to the
				// object that is named.
				if( m_currentTaskID == 11 || m_currentTaskID == 20)
				{
					// For task IDs 11 or 20, m_otherObjectInheritance must be set, because it is
					// dereferenced without a check.
					SchemeList = m_otherObjectInheritance.getObjectSchemes();
				}
				else
				{							
					SchemeList = m_inheritance.getObjectSchemes();
				}
				// A null or empty list produces a PickScheme with no Scheme entries.
				if (SchemeList != null && SchemeList.isEmpty() == false) 
				{
					Enumeration e = SchemeList.elements();
					Scheme tempScheme = null;
					String sName = null;
					ConfigData cd = null;
					while (e.hasMoreElements()) 
					{
						tempScheme = (Scheme) e.nextElement();
						cd = tempScheme.getSettings();
						if (cd != null)
						{
						    sName =	cd.getSingleSetting("Name");
							if (sName != null &&  sName.length() != 0)
							{
								pTemp = new Properties();			
								pTemp.setProperty("id", 				String.valueOf(tempScheme.getSchemeID()));
								// Here the name is the element text and only id and priority are
								// attributes; priority again defaults to "1".
								pTemp.setProperty("priority", 			cd.getSingleSetting("Scheme Priority", "1"));
								// Unnamed schemes are left out of the pick list, matching the
								// filter used in ShowSchemeStatus.
								XmlUtil.writeTag("Scheme", pTemp, sName, out, true);								
							}
						}
					}					
				}
				// Closes the pick list, which is never filtered further by scheme type.
				XmlUtil.writeEndTag("PickScheme", out);
			}			
			else if (m_state.equalsIgnoreCase("ShowSchemeData")) 
			{   	
	            // When the configuration helper reports an active wizard, only its config data XML
	            // is written, with no ShowSchemeData wrapper. Otherwise the same XML is wrapped
	            // with object and scheme identifiers. Both branches pass the same arguments (true,
	            // false).
	            if ( m_configuration.getUsingWizard())
	            { // write out configuration page data
	                // With a wizard active, nothing else from this state is written.
	                m_configuration.writeConfigDataXML(req, out, true, false);
	            }
	            
	            // This is checked as a separate if rather than an else, so the helper is asked a
	            // second time.
	            if ( !m_configuration.getUsingWizard()) 
	            {
	                
	                // The non-wizard page: identifiers first, then the config data.
	                XmlUtil.writeStartTag("ShowSchemeData", out);
	                XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
	                XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
	                // ObjectGUID comes from the scheme's object ID, not from the object name.
	                XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
	                // The scheme ID becomes SchemeGUID through String.valueOf.
	                XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
	                // PCO follows the GUIDs so the console can scope the next action.
	                XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
	        		
	        		
	        		//write out config data   
	                m_configuration.writeConfigDataXML(req, out, true, false);            	
	        		
	                // The config data sits inside ShowSchemeData, after all the identifiers.
	                XmlUtil.writeEndTag("ShowSchemeData", out);
	            }
			}			
			else if (m_state.equalsIgnoreCase("UpdatedSchemeData")) 
			{   
				// Confirmation after a scheme update. For task IDs 15 to 19 the other object is
				// reported, since those tasks act on it.
				XmlUtil.writeStartTag("UpdatedSchemeData", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				if( m_currentTaskID == 15
						|| m_currentTaskID == 16
						|| m_currentTaskID == 17
						|| m_currentTaskID == 18
						|| m_currentTaskID == 19
						 )
				{
					
					// Task IDs 11 and 20 are not in this list, so they report the current object
					// here.
					XmlUtil.writeCDataTag("ObjectName", m_otherObject, out);
				}
				else
					XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("UpdatedSchemeData", out);
			}
			else if (m_state.equalsIgnoreCase("ShowBrandingSchemeData")) 
			{                
			    // Same wizard and non-wizard split as ShowSchemeData, but the config helper is
			    // called with (false, false) in both branches.
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    // With a wizard active, nothing else from this state is written.
                    m_configuration.writeConfigDataXML(req, out, false, false);
                }
                
			    // A separate if, so the helper's wizard flag is read twice.
			    if ( !m_configuration.getUsingWizard())
                { 
    				// The non-wizard branding page uses the same identifier fields as
    				// ShowSchemeData.
    				XmlUtil.writeStartTag("ShowBrandingSchemeData", out);
    				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
    				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
    				XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
    				XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
    				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
    				
    				
    				//write out config data   
    				m_configuration.writeConfigDataXML(req, out, false, false);
    				// Closes the branding page.
    				XmlUtil.writeEndTag("ShowBrandingSchemeData", out);
    				
    				
    			}
    		}
			else if (m_state.equalsIgnoreCase("UpdatedBrandingSchemeData")) 
			{   
				// Confirmation after a branding scheme update. It always reports the current
				// object, whatever the task ID.
				XmlUtil.writeStartTag("UpdatedBrandingSchemeData", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("UpdatedBrandingSchemeData", out);
			}            
			else if (m_state.equalsIgnoreCase("ShowGadgetAssignments")) 
			{	
				// Lists every assignment in the current scheme with a normalized position and a
				// selection marker.
				XmlUtil.writeStartTag("ShowGadgetAssignments", out);			
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				// The scheme name is shown only when m_schemeType is 1. The settings are
				// dereferenced without a null check.
				if( m_schemeType == 1)
				{
					XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				}
				// A missing Scheme Type setting is reported as "3 Column".
				XmlUtil.writeCDataTag("SchemeType", m_currentScheme.getSettings().getSingleSetting("Scheme Type", "3 Column"), out);
				
				// A null vector yields a ShowGadgetAssignments element with no entries.
				Vector assignVector = m_currentScheme.getGadgetAssignments();
				
				if (assignVector != null)
				{
					//get all the elements and print them out	
					Enumeration e = assignVector.elements();
					Enumeration sube = null;
					GadgetAssignment tempGA = null;
					while( e.hasMoreElements() )
					{
						tempGA = (GadgetAssignment)e.nextElement();   
						// Location and column are matched case-insensitively and rewritten in
						// canonical form. For example, location "body" with column "column 2"
						// gives Position="Column 2". An unknown location, or Body with an
						// unrecognized column, leaves Position unset.
						pTemp = new Properties();
						if( "Header".equalsIgnoreCase(tempGA.getLocation()) )
							pTemp.setProperty("Position","Header");
						else if( "Footer".equalsIgnoreCase(tempGA.getLocation()) )
							pTemp.setProperty("Position","Footer");
						else if( "Hidden".equalsIgnoreCase(tempGA.getLocation()) )
							pTemp.setProperty("Position","Hidden");
						else if( "Body".equalsIgnoreCase(tempGA.getLocation()) )
						{
							if( "Column 1".equalsIgnoreCase(tempGA.getColumn()) )
								pTemp.setProperty("Position","Column 1");
							else if( "Column 2".equalsIgnoreCase(tempGA.getColumn()) )
								pTemp.setProperty("Position","Column 2");
							else if( "Column 3".equalsIgnoreCase(tempGA.getColumn()) )
								pTemp.setProperty("Position","Column 3");
						}
					
						// Priority is written as the raw value from getPriority, not the integer
						// form used in ShowAssignmentData.
						pTemp.setProperty("priority",tempGA.getPriority());
						// Assignments are matched by ID rather than by reference, so an equal-ID
						// assignment from another load is still marked Selected.
						if( m_currentAssignment != null && m_currentAssignment.getGadgetAssignmentID() == tempGA.getGadgetAssignmentID() )
						{
							pTemp.setProperty("Selected", "true");
						}
						
						XmlUtil.writeStartTag("GadgetAssignment", pTemp, out);						
						
						// AssignmentName is omitted when it is null or empty; GadgetDN is always
						// written.
						if( tempGA.getAssignmentName() != null && tempGA.getAssignmentName().length() != 0 )
							XmlUtil.writeCDataTag("AssignmentName",tempGA.getAssignmentName(),out);
						XmlUtil.writeCDataTag("GadgetDN",tempGA.getGadgetDN(),out);
						
						
						// The numeric ID becomes text through string concatenation.
						XmlUtil.writeCDataTag("AssignmentID",tempGA.getGadgetAssignmentID()+"",out);
						XmlUtil.writeEndTag("GadgetAssignment", out);
					}
				}				
				XmlUtil.writeEndTag("ShowGadgetAssignments", out);
			}  
			else if (m_state.equalsIgnoreCase("UpdatedGadgetAssignments")) 
			{   
				// Confirmation after assignment changes, optionally naming the scheme when
				// m_schemeType is 1.
				XmlUtil.writeStartTag("UpdatedGadgetAssignments", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				
				if( m_schemeType == 1)
				{
					// Same rule as in ShowGadgetAssignments: the scheme name appears only for
					// scheme type 1.
					XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				}
				XmlUtil.writeEndTag("UpdatedGadgetAssignments", out);
			}            
			else if (m_state.equalsIgnoreCase("AddGadgetAssignment")) 
			{   
				// Form for adding an assignment: scheme identifiers, then the gadget names that
				// can be chosen.
				XmlUtil.writeStartTag("AddGadgetAssignment", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
				if( m_schemeType == 1)
				{
					XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				}
				XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
				// With no available gadgets at all, no GadgetName is written, not even the
				// localized web content entry.
				if (m_htAvailableGadgets != null && m_htAvailableGadgets.size()!= 0)
				{
					// The keys are copied into an array sized to the table so they can be sorted.
					// The counter i tracks the next free slot.
					String[] saDNList= new String[m_htAvailableGadgets.size()];
					String sTemp = null;
					int i = 0;
					for (Enumeration e = m_htAvailableGadgets.keys() ; e.hasMoreElements() ;) 
					{
					    sTemp = 				(String) e.nextElement();
					    saDNList[i] = 			sTemp;
						i++;
					}
					// Natural String order is case-sensitive. For example, keys "b", "A", "c" sort
					// to "A", "b", "c", because uppercase letters come first.
					Arrays.sort(saDNList);
					
                    // The localized web content entry is always first, ahead of the sorted gadget
                    // names.
                    XmlUtil.writeCDataTag("GadgetName", m_res.getString("Web_Content"), out);	
					// The counter is reset so it indexes the sorted array.
					for( i = 0; i < saDNList.length; i++)
					{
					    XmlUtil.writeCDataTag("GadgetName", saDNList[i], out);	
					}
				}
				
				XmlUtil.writeEndTag("AddGadgetAssignment", out);
			}
			else if (m_state.equalsIgnoreCase("ShowAssignmentData")) 
			{   
			    // Same wizard split as the other data states, with the config helper called with
			    // (true, true).
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    m_configuration.writeConfigDataXML(req, out, true, true);
                }
			    
			    // Outside a wizard, the detailed assignment editor is written.
			    if ( !m_configuration.getUsingWizard())
	            {
        			// Attributes are added only for the flags that are set. With neither set, the
        			// start tag has no attributes.
        			if( m_bShowingDescriptions || m_bAdvanced)
        			{
        				pTemp = new Properties();
        			
        				if( m_bShowingDescriptions)
        					pTemp.setProperty("ShowDescriptions", "true");
        			
        				if( m_bAdvanced)
        					pTemp.setProperty("advanced", "true");
        				
        				XmlUtil.writeStartTag("ShowAssignmentData", pTemp, out);
        			}
        			else
        			{        			
        				XmlUtil.writeStartTag("ShowAssignmentData", out);
        			}
        			// Identifiers come first, then the assignment details, then the config data.
        			XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
        			XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
        			XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
        			// Scheme type 1 adds the scheme name, as in the other assignment states.
        			if( m_schemeType == 1)
        				{
        				XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
        			
        			}
        			XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
        			XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
        			
        			// Details are written only when an assignment is selected; the config data
        			// below is written either way.
        			if( m_currentAssignment != null)
        			{
        				XmlUtil.writeCDataTag("AssignmentID", String.valueOf(m_currentAssignment.getGadgetAssignmentID()), out);
        				if( m_currentAssignment.getAssignmentName() != null && m_currentAssignment.getAssignmentName().length() != 0 )
        					XmlUtil.writeCDataTag("AssignmentName",m_currentAssignment.getAssignmentName(),out);
        				// GadgetDN is written in full, and GadgetName is the value getDNFromFDN
        				// returns for it. When that value is null or empty, the full DN is used as
        				// the name.
        				if( m_currentAssignment.getGadgetDN() != null && !m_currentAssignment.getGadgetDN().equals(""))
        				{
        				    //write the FDN and the Gadget Name
        				    XmlUtil.writeCDataTag("GadgetDN", m_currentAssignment.getGadgetDN(), out);
        				    String sName = getDNFromFDN( m_currentAssignment.getGadgetDN());
        				    if( sName == null || sName.length() == 0)
        				        sName = m_currentAssignment.getGadgetDN();
        				    XmlUtil.writeCDataTag("GadgetName", sName, out);
        				}
        				// GadgetID is written only when it is non-null and non-empty.
        				if( m_currentAssignment.getGadgetID()!= null && !m_currentAssignment.getGadgetID().equals(""))
        					XmlUtil.writeCDataTag("GadgetID", m_currentAssignment.getGadgetID(), out);
        				
        				//write out position options
        				if( "Header".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					// All four locations are always offered, and only the one matching the
        					// assignment case-insensitively is marked Selected. For example,
        					// "footer" gives Header, Body, Footer (selected), Hidden. A null
        					// location selects none.
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Header", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Header", out);
        				}
        				if( "Body".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Body", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Body", out);
        				}
        				if( "Footer".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Footer", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Footer", out);
        				}
        				if( "Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Hidden", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Hidden", out);
        				}

        				//write out column options
        				String sNumberOfColumns = m_currentScheme.getSettings().getSingleSetting("Scheme Type", "3 Column");

        				// Column 1 is always offered. Column 2 is offered only for a "2 Column" or
        				// "3 Column" scheme type, and Column 3 only for "3 Column". For example,
        				// "2 Column" with an assignment in Column 3 offers two columns, neither of
        				// them selected.
        				if( "Column 1".equalsIgnoreCase(m_currentAssignment.getColumn()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Column", pTemp, "Column 1", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Column", "Column 1", out);
        				}
        				
        				// Any other Scheme Type value, for example "1 Column", offers only Column
        				// 1.
        				if( "2 Column".equalsIgnoreCase(sNumberOfColumns) || "3 Column".equalsIgnoreCase(sNumberOfColumns))
        				{
        					if( "Column 2".equalsIgnoreCase(m_currentAssignment.getColumn()))
        					{
        						pTemp = new Properties();
        						pTemp.setProperty("Selected", "true");
        						XmlUtil.writeTag("Column", pTemp, "Column 2", out, true);
        					}
        					else
        					{
        						XmlUtil.writeCDataTag("Column", "Column 2", out);
        					}
        				}
        				if( "3 Column".equalsIgnoreCase(sNumberOfColumns))
        				{
        					if( "Column 3".equalsIgnoreCase(m_currentAssignment.getColumn()))
        					{
        						pTemp = new Properties();
        						pTemp.setProperty("Selected", "true");
        						XmlUtil.writeTag("Column", pTemp, "Column 3", out, true);
        					}
        					else
        					{
        						XmlUtil.writeCDataTag("Column", "Column 3", out);
        					}
        				}
        				
        				// getIntPriority is used here, so the priority is written as a number.
        				XmlUtil.writeCDataTag("Priority", String.valueOf(m_currentAssignment.getIntPriority()), out);        			
        				// The boolean flags below are written as the text "true" or "false".
        				XmlUtil.writeCDataTag("HasFrame", String.valueOf(m_currentAssignment.hasFrame()), out);
        				XmlUtil.writeCDataTag("AssignmentOverwriteable", String.valueOf(m_currentAssignment.isAssignmentOverwriteable()), out);
        				XmlUtil.writeCDataTag("AssignmentUserConfigurable", String.valueOf(m_currentAssignment.getIsUserConfigurable()), out);
        				XmlUtil.writeCDataTag("ServiceAssignment", String.valueOf(m_currentAssignment.getIsServiceAssignment()), out);
        			}
                
        			//write out config data   
                    m_configuration.writeConfigDataXML(req, out, true, true);
        			
        			// Closes the editor after the config data.
        			XmlUtil.writeEndTag("ShowAssignmentData", out);
	            }
			}
			else if (m_state == "SearchForObject")
			{  
				// Embeds the search gadget's XML, when one is set, between the object name and the
				// closing tag.
				XmlUtil.writeStartTag("SearchForObject", out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				// A missing search gadget leaves only the object name and GI_ID.
				if (m_searchGadget != null){
				m_searchGadget.getData(req, out, domTree);
				}
				XmlUtil.writeEndTag("SearchForObject", out);
			}   
			else if (m_state.equalsIgnoreCase("ShowAssignmentConfig")) 
			{                
			    // Same wizard split with (true, true). The non-wizard page needs
			    // m_currentAssignment to be non-null because its name is written unchecked.
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    m_configuration.writeConfigDataXML(req, out, true, true);
                }
                
			    // Outside a wizard, the assignment configuration page is written.
			    if ( !m_configuration.getUsingWizard())
	            { 			
        			XmlUtil.writeStartTag("ShowAssignmentConfig", out);
        			XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
        			
        			XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
        			
        			XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
        			if( m_schemeType == 1)
        			{			
        				XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
        			}
        			XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
        			XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
        			
        			// Unlike ShowAssignmentData, the name is written here even when it is empty.
        			XmlUtil.writeCDataTag("AssignmentName", m_currentAssignment.getAssignmentName(), out);
        			
        			//write out config data   
                    m_configuration.writeConfigDataXML(req, out, true, true);  
        			
        			XmlUtil.writeEndTag("ShowAssignmentConfig", out);
                }
			}  
			else if (m_state.equalsIgnoreCase("PickOtherObject")) 
			{   
				// Prompt for naming the other object. The text depends on the task ID: 15 to 19
				// share one key, 11 and 20 each have their own, and any other ID writes no text.
				XmlUtil.writeStartTag("PickOtherObject", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				if( m_otherObject != null)
					XmlUtil.writeCDataTag("Object", m_otherObject, out);        
				
				if( m_currentTaskID == 15
						|| m_currentTaskID == 16
						|| m_currentTaskID == 17
						|| m_currentTaskID == 18
						|| m_currentTaskID == 19)        									
                {
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Enter_the_name_of_the"), out);
                }
                else if ( m_currentTaskID == 11)
                {
                    XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Enter_the_name_of_the1"), out);                    
                }
                else if ( m_currentTaskID == 20)
                {
                    XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Enter_the_name_of_the2"), out);                  
                }
				// The search gadget's results are embedded so the other object can be chosen from
				// them.
				if (m_searchGadget != null){
					m_searchGadget.getData(req, out, domTree);
				}
				XmlUtil.writeEndTag("PickOtherObject", out);
			}            
			else if (m_state.equalsIgnoreCase("CopyStatus")) 
			{   
				// Result of a copy. Each of task IDs 15 to 19 has its own key, 11 and 20 share
				// one, and any other ID writes no text.
				XmlUtil.writeStartTag("CopyStatus", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				if( m_otherObject != null)
					XmlUtil.writeCDataTag("Object", m_otherObject, out);        
				
				if( m_currentTaskID == 15)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Object_Scheme"), out);
				else if( m_currentTaskID == 16)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Branding_Scheme"), out);
				else if( m_currentTaskID == 17)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Gadget"), out);
				else if( m_currentTaskID == 18)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Directory_Flags"), out);
				else if( m_currentTaskID == 19)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Theme"), out);
				else if( m_currentTaskID == 11)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Gadget1"), out);
				else if( m_currentTaskID == 20)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Gadget1"), out);
				
				XmlUtil.writeEndTag("CopyStatus", out);
			}            
			else if (m_state.equalsIgnoreCase("EditDirectoryFlags")) 
			{		
			    // Same wizard split as the other config states, here with (false, false).
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    m_configuration.writeConfigDataXML(req, out, false, false);
                }
			    
			    if ( !m_configuration.getUsingWizard())
	            {
	    			// Non-wizard directory flags page: object name, PCO and then the config data.
	    			XmlUtil.writeStartTag("EditDirectoryFlags", out);
	    			XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
	    			XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
	    			XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
	    			
	    			//write out config data   
	                m_configuration.writeConfigDataXML(req, out, false, false);
	    			
	    			XmlUtil.writeEndTag("EditDirectoryFlags", out);
	            }
			}
			else if (m_state.equalsIgnoreCase("EditDirectoryFlagsSuccess")) 
			{   
				// Outcome states that report only GI_ID and the object name.
				XmlUtil.writeStartTag("EditDirectoryFlagsSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("EditDirectoryFlagsSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("EditDirectoryFlagsError")) 
			{   
				XmlUtil.writeStartTag("EditDirectoryFlagsError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("EditDirectoryFlagsError", out);
			}
			else if (m_state.equalsIgnoreCase("CopyGadgetAssignment")) 
			{   
				// Copy prompt that carries only GI_ID and the object name.
				XmlUtil.writeStartTag("CopyGadgetAssignment", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeEndTag("CopyGadgetAssignment", out);
			}
			else if (m_state.equalsIgnoreCase("WizardConfig")) 
			{   
				// Wizard marker page carrying only GI_ID and the object name.
				XmlUtil.writeStartTag("WizardConfig", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("WizardConfig", out);
			}
			else if (m_state.equalsIgnoreCase("ConfirmDeleteScheme")) 
			{   
				// The scheme appears only if its settings exist and its Name is non-empty; PCO is
				// written either way.
				XmlUtil.writeStartTag("ConfirmDeleteScheme", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				// m_currentScheme must be set here, because only its settings are null-checked.
				ConfigData cd = m_currentScheme.getSettings();
				if (cd != null)
				{
					String sName =	cd.getSingleSetting("Name");
					if (sName != null && sName.length() != 0)
					{
						pTemp = new Properties();
						pTemp.setProperty("id", 				String.valueOf(m_currentScheme.getSchemeID()));
						XmlUtil.writeTag("Scheme", pTemp, sName, out, true);
					}
				}				
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
				XmlUtil.writeEndTag("ConfirmDeleteScheme", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteSchemeSuccess")) 
			{   
				// Success carries no scheme details, only the object name.
				XmlUtil.writeStartTag("DeleteSchemeSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteSchemeSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteSchemeError")) 
			{   
				// The error repeats the scheme's id and name but, unlike the confirmation, no PCO.
				XmlUtil.writeStartTag("DeleteSchemeError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				ConfigData cd = m_currentScheme.getSettings();
				if (cd != null)
				{
					String sName =	cd.getSingleSetting("Name");
					if (sName != null && sName.length() != 0)
					{
						pTemp = new Properties();
						pTemp.setProperty("id", 				String.valueOf(m_currentScheme.getSchemeID()));
						XmlUtil.writeTag("Scheme", pTemp, sName, out, true);
					}
				}
				
				XmlUtil.writeEndTag("DeleteSchemeError", out);
			}
			else if (m_state.equalsIgnoreCase("ConfirmDeleteBrandingScheme")) 
			{   
				// Branding deletion needs no scheme ID, so only the object name and PCO are
				// written.
				XmlUtil.writeStartTag("ConfirmDeleteBrandingScheme", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
				XmlUtil.writeEndTag("ConfirmDeleteBrandingScheme", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteBrandingSchemeSuccess")) 
			{   
				// Outcome states for branding deletion, reporting only GI_ID and the object name.
				XmlUtil.writeStartTag("DeleteBrandingSchemeSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteBrandingSchemeSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteBrandingSchemeError")) 
			{   
				XmlUtil.writeStartTag("DeleteBrandingSchemeError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteBrandingSchemeError", out);
			}
			else if (m_state.equalsIgnoreCase("ConfirmDeleteDirectoryFlags")) 
			{   
				// Directory flag deletion follows the branding pattern: object name and PCO only.
				XmlUtil.writeStartTag("ConfirmDeleteDirectoryFlags", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
				XmlUtil.writeEndTag("ConfirmDeleteDirectoryFlags", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteDirectoryFlagsSuccess")) 
			{   
				// Outcome states for directory flag deletion, reporting only GI_ID and the object
				// name.
				XmlUtil.writeStartTag("DeleteDirectoryFlagsSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteDirectoryFlagsSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteDirectoryFlagsError")) 
			{   
				XmlUtil.writeStartTag("DeleteDirectoryFlagsError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteDirectoryFlagsError", out);
			}
			
			// Written for every state, including an unmatched one, so the root element is always
			// closed.
			XmlUtil.writeEndTag("com.novell.nps.SchemeAdmin", out);
		} 
		catch (IOException e) {} 
	}
	
	/**
	 * Hands the request to the configuration helper first, when m_bUsingWizard is set, and then to
	 * the web content helper if one exists. When both apply, both process the same request in that
	 * order. When neither applies, the request is ignored.
	 */
	public void processRequest(HttpServletRequest req,HttpServletResponse resp) throws GadgetInstanceException 
    {
        if (m_bUsingWizard)
        {
            // m_bUsingWizard alone is not enough; the helper must also exist before it can be
            // called.
            if (m_configuration != null)
            {
                m_configuration.processRequest(req, resp);
            }
        }       
        
        //check to see if we are in a content wizard
        if (m_webContentAdmin != null)
        {
            // The web content helper handles the request after any wizard processing has finished.
            m_webContentAdmin.processRequest(req, resp);
            // Nothing follows the helper call, so this return only makes explicit that it is the
            // final step.
            return;
        }
    }    
	
}

/*
 * Turns one gadget into a two-state administration container that the portal switches into and out
 * of. processRequest reads the container_action parameter and its companion flags, and updates the
 * state, the active child gadget and the about-panel flags; it also swaps itself in as the
 * session's main page gadget on entry and restores the previous one on exit. getData then renders
 * XML for the current state: a short entry view, or the admin view with the child gadgets' output,
 * the list of admin entry points and a breadcrumb trail. getGadgetAssignments builds, once, the
 * minimized child assignments from the AdminGadgets setting, and getData later finds those
 * children by class name.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.ContainerGadget;
import com.novell.nps.gadgetManager.GadgetInfo;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Most per-user state lives in the instance fields below, so one instance carries the admin
 * session between requests. The base ContainerGadget supplies gadgetInfos, session and the child
 * rendering and request handling.
 */
public class AdminGadget extends ContainerGadget
{
    /**
     * Localized strings for the Home breadcrumb and the configure-action error; init loads it, so
     * getData and onConfigurableAction need init to have run first.
     */
    private ResourceBundle      m_res = null;

    public AdminGadget()
    {
    }
    
    /**
     * The args array is not read; only the locale-specific bundle and the starting state are set.
     */
    public void init( String[] args )
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());
        m_state = STATE_ENTER_ADMIN_MODE;
    }

    /**
     * Public tag string; nothing in this class reads it.
     */
    public final static String DT = "AdminGadget";
    /**
     * Root element written around every getData output, and the owner tag of the two gadget
     * stylesheet sets.
     */
    private final static String GADGET_TAG = "com.novell.nps.gadgets.admin.AdminGadget";

    /**
     * The two container_action values processRequest recognizes; each is also the value stored in
     * m_state.
     */
    public final static String STATE_ENTER_ADMIN_MODE = "EnterAdminContainerMode";
    public final static String STATE_LIST_ADMIN_GADGETS = "ListAdminGadgets";
    /**
     * Configuration key whose setting lists the entry-point keys. Each key in turn names a setting
     * that holds a sub-admin gadget class name.
     */
    public final static String ADMIN_GADGETS = "AdminGadgets";
    
    /**
     * Compared case-insensitively everywhere. Null and the entry state both mean the entry view;
     * any other value, even an unrecognized action string, selects the admin view.
     */
    private String m_state = null;
    /**
     * One-shot message: set by onConfigurableAction, written once by getData, then cleared at the
     * end of getData.
     */
    private String m_error = null;
    /**
     * Fetched from ConfigManager on the first getData and then reused; hasAdminAccess reads it
     * too.
     */
    private String m_PCO = null;
    /**
     * The session's main page gadget from before admin mode was entered. It is restored on exit,
     * and it is null when there was none.
     */
    private GadgetInstance m_mainPageGadgetInstance = null;
    /**
     * The child currently shown maximized; null means the admin home page, which shows either the
     * about panel or the NoActiveGadget block.
     */
    private GadgetInstance m_activeGadget = null;
    /**
     * m_bShowAbout selects the about panel on the home page; m_bExtendedAbout asks for the full
     * credits list, and getData clears it after one render.
     */
    private boolean m_bShowAbout = false;
    private boolean m_bExtendedAbout = false;
    /**
     * Entry-point keys in setting order, plus a table mapping each key to its SubAdminInfo. Both
     * are built together by getData, and processRequest uses the table for ExitAdmin and
     * EntryPoint.
     */
    private Vector m_vEntryPoints = null;
    private Hashtable       m_htAdminGadgets = null;
    /**
     * Cache for getGadgetAssignments; once built it is returned as is on every later call.
     */
    private Vector          m_gadgetAssignments = null;
    
    /**
     * Shared stylesheet sets, filled once when the class loads: entrySet for the entry view,
     * containerSet plus SystemSet for the admin view.
     */
    static StylesheetSet    entrySet = new StylesheetSet(GADGET_TAG);
    static StylesheetSet    containerSet;
    static StylesheetSet    SystemSet;
    
    static {
        entrySet.add("adminregular.xsl");
        entrySet.add("adminregular_lang.xsl");
        
        containerSet = new StylesheetSet(GADGET_TAG);
        containerSet.add("admincontainer.xsl");
        containerSet.add("admincontainer_lang.xsl");

        // Unlike the other two sets, this one is keyed to the system resource map with a default
        // theme, and it adds the portal-wide layout, config, message and language sheets.
        SystemSet = new StylesheetSet("System.ResourceFileMap", "default", null);
        SystemSet.add("LayoutSettings.xsl");
        SystemSet.add("ConfigData.xsl");
        SystemSet.add("SystemMessages.xsl");
        SystemSet.add("main_lang.xsl");
    }
    
    /**
     * Picks the stylesheet sets by the same state test as getData, so the sheets match the XML
     * produced. In admin state the base container's sets come first, then the system and container
     * sets; in the entry state (or with no state) only the entry set is used.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap stylesheetSets, ResourceSetMap resourceSets)
    {
    	if ((m_state != null) && (!m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE)))
    	{
        	super.getStylesheetAndResourceSets(request, stylesheetSets, resourceSets);
            stylesheetSets.put((StylesheetSet)SystemSet.clone());
            stylesheetSets.put((StylesheetSet)containerSet.clone());
    	}
    	else
    	{
        	stylesheetSets.put((StylesheetSet)entrySet.clone());
    	}
    }
    
    /**
     * Both tags name ObjectSchemeGadget instead of this class's GADGET_TAG, and they form a
     * matched start/end pair.
     */
    public String getGadgetXMLStartTag() {return "<com.novell.nps.gadgetManager.ObjectSchemeGadget>";}
    public String getGadgetXMLEndTag() {return "</com.novell.nps.gadgetManager.ObjectSchemeGadget>";}

    /**
     * Writes the whole gadget XML inside a GADGET_TAG element. Every branch writes the optional
     * ERROR and CurrentPCO first. The admin branch then writes the home-page block (when no child
     * is active), the children, the entry list and the breadcrumbs, in that order; the entry
     * branch wraps the children in an EnterAdminContainerMode element.
     */
    public void getData(HttpServletRequest request, BufferedWriter bw, Document doc)
    throws GadgetInstanceException
    {
        // Default to the entry state if none has been set
        if (m_state == null)
        	m_state = STATE_ENTER_ADMIN_MODE;

    	try
    	{
            // An IOException at any point ends the writing at that point; the catch below is
            // empty, so the method still returns normally.
            XmlUtil.writeStartTag(GADGET_TAG, bw);

        	if (m_error != null)
            XmlUtil.writeCDataTag("ERROR", m_error, bw);

        	// Fetched only once per instance, so later changes to the PCO name do not show here.
        	if (m_PCO == null)
                m_PCO = ConfigManager.getPCOFDN();
        	XmlUtil.writeCDataTag("CurrentPCO", m_PCO, bw);

        	if (!m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE))
        	{
                // With no child selected, all children are minimized before rendering, so the base
                // container shows them all in their minimized form beneath the home-page block.
                if (m_activeGadget == null)
                {
                	minimizeAllGadgets();
                	
                	if (m_bShowAbout)
                	{
                        XmlUtil.writeStartTag("ShowPortalServicesAbout", bw);
                                
                        // The extended credits are written on one render only: the flag is cleared
                        // right away, while m_bShowAbout stays set so later renders show the short
                        // about panel.
                        if (m_bExtendedAbout)
                        {
                            writeAbout(bw);
                            m_bExtendedAbout = false;
                        }
                        
                        XmlUtil.writeCDataTag("FullVersion", NPSVersion.getPortalVersion().toString(), bw);
                        XmlUtil.writeEndTag("ShowPortalServicesAbout", bw);
                   	}
                   	else
                	{
	                	XmlUtil.writeStartTag("NoActiveGadget", bw);
	                	XmlUtil.writeCDataTag("FullVersion", NPSVersion.getPortalVersion().toString(), bw);
	                	XmlUtil.writeEndTag("NoActiveGadget", bw);
                	}
                }
                
                // Child gadgets must be rendered before the entry list is built below, since that
                // search walks gadgetInfos, which the base container fills.
                super.getData(request, bw, doc);

                // Built once per instance: nothing in this class sets either field back to null,
                // so a change to the AdminGadgets setting after the first render is not picked up.
                if ((m_vEntryPoints == null) || (m_htAdminGadgets == null))
                {
                	m_vEntryPoints = new Vector();
                	m_htAdminGadgets = new Hashtable();
                	
                    String setting = null;
                    String[] sArrSettings = getConfigSettings(ADMIN_GADGETS);
    
                    GadgetInstance ginStuff;
                    
                    // Fall back to the default admin gadget configuration
                    if ((sArrSettings == null) || (sArrSettings.length == 0))
                    {
                        // When no entry keys are configured, the default sub-admin config provides
                        // the keys, and it is also set as this gadget's own config before the loop
                        // looks up each key with getConfigSetting. getGadgetAssignments uses the
                        // same fallback, so both see the same keys.
                        ConfigData agc =PCO.getDefaultSubAdminGadgets();
                        sArrSettings = agc.getSetting(ADMIN_GADGETS);
                        GadgetAssignment ga= this.getGadgetAssignment();
                        ga.setGadgetConfig(agc);
                    }
    
                    // Each array element is an entry-point key and its setting is a class name.
                    // For example, key UserAdmin whose setting is a.b.UserAdminGadget pairs the
                    // key with the child gadget of that class; keys with a null or empty setting
                    // are skipped.
                    for(int i = 0; i < sArrSettings.length; i++)
                    {
                    	setting = getConfigSetting(sArrSettings[i]);
    
                    	// The setting is the full classname of a SubAdminGadget
                    	if ((setting == null) || (setting.length() == 0))
                            continue;
                    	
                        ginStuff = null;
                        
                        // Takes the first child whose assignment class matches the setting,
                        // ignoring case, and that is a SubAdminGadget. Because
                        // getGadgetAssignments creates one child per class, two keys naming the
                        // same class both resolve to that one child.
                        for (Enumeration gis = gadgetInfos.elements();gis.hasMoreElements();)
                        {
                        	GadgetInfo gi = (GadgetInfo)gis.nextElement();
                        	GadgetInstance gin = gi.getGadgetInstance();
                        	
                        	if ((gin.getGadgetAssignment().getGadgetInstanceClass().equalsIgnoreCase(setting)) && (gin instanceof SubAdminGadget))
                        	{
                        		ginStuff = gin;
                        		break;
                        	}
                        }
                        
                        // A null ginStuff fails instanceof, so a key with no matching child gets
                        // no entry at all, and its link cannot be selected later.
                        if (ginStuff instanceof SubAdminGadget)
                        {
                        	SubAdminGadget sag = (SubAdminGadget)ginStuff;
                            // The label is asked for per key, so one sub-admin gadget can give a
                            // different display string for each entry point.
                            String entryString = sag.getEntryString(sArrSettings[i]);
                        	m_vEntryPoints.add(sArrSettings[i]);
                        	SubAdminInfo sai = new SubAdminInfo(sArrSettings[i], entryString, sag);
                        	
                        	m_htAdminGadgets.put(sArrSettings[i], sai);
                         }
                    }
                }
                
                // Entries are written in setting order, taken from the Vector, not in the table's
                // hash order.
                Enumeration en = m_vEntryPoints.elements();
                Vector v = null;
                
                while (en.hasMoreElements())
                {
                	String entryPoint = (String)en.nextElement();
                	
                	SubAdminInfo sai = (SubAdminInfo)m_htAdminGadgets.get(entryPoint);
                	
                	// Write the localized gadget name out and the original class name (encoded) as the URL
                    XmlUtil.writeStartTag("EntryString", bw);
                    XmlUtil.writeCDataTag("Name", sai.getEntryString(), bw);
                    // The link value is the entry-point key. processRequest's EntryPoint branch
                    // looks the same key up in m_htAdminGadgets. The one-argument encode uses the
                    // platform default charset.
                    XmlUtil.writeCDataTag("URL", URLEncoder.encode(entryPoint), bw);
                    XmlUtil.writeEndTag("EntryString", bw);
                }
                
                v = new Vector();
                
                // Breadcrumbs appear only while a child is active: Home first, whose link carries
                // the Home parameter that processRequest handles, then whatever trail the child
                // adds.
                if (m_activeGadget != null)
                {
                	v.add(new Breadcrumb(m_res.getString("Home"), "container_action=" + STATE_LIST_ADMIN_GADGETS + "&Home=true", this.getGadgetInstanceID()));

                	if (m_activeGadget instanceof SubAdminGadget)
                	{
                		Vector v2 = ((SubAdminGadget)m_activeGadget).getBreadcrumbs();

                		if (v2 != null)
                			v.addAll(v2);
                	}
                }
                
                Breadcrumb bc = null;
                
                // hasMoreElements is checked after taking the element, so only the final crumb is
                // tagged LastBreadcrumb. For example, Home plus two child crumbs gives Breadcrumb,
                // Breadcrumb, LastBreadcrumb, while Home alone gives a single LastBreadcrumb.
                Enumeration enum2 = v.elements();
                
                while (enum2.hasMoreElements())
                {
                	bc = (Breadcrumb)enum2.nextElement();
                	
                	if (enum2.hasMoreElements())
                        XmlUtil.writeStartTag("Breadcrumb", bw);
                	else
                        XmlUtil.writeStartTag("LastBreadcrumb", bw);
                    
                    XmlUtil.writeCDataTag("DisplayName", bc.getDisplayName(), bw);
                    XmlUtil.writeCDataTag("Link", bc.getLink(), bw);
                    XmlUtil.writeCDataTag("GI_ID", bc.getInstanceID(), bw);
                    
                	if (enum2.hasMoreElements())
                        XmlUtil.writeEndTag("Breadcrumb", bw);
                	else
                        XmlUtil.writeEndTag("LastBreadcrumb", bw);
                }
        	}
        	else
        	{
        		// Entry point view
                XmlUtil.writeStartTag(STATE_ENTER_ADMIN_MODE, bw);
                // The entry view carries this gadget's instance ID, for the entry form to address
                // this gadget.
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), bw);

                super.getData(request, bw, doc);
                
                XmlUtil.writeEndTag(STATE_ENTER_ADMIN_MODE, bw);
            }
            
            XmlUtil.writeEndTag(GADGET_TAG, bw);
        }
        catch(IOException ioe)
        {
        }
        
        // This sits outside the try, so the message is dropped even when writing failed; each
        // error is offered for one render only.
        m_error = null;
    }

    /**
     * Does not change any state; it only queues the localized message that the next getData writes
     * as ERROR.
     */
    public void onConfigurableAction(HttpServletRequest request) throws GadgetInstanceException
    {
        m_error = m_res.getString("The_Portal");
    }

    /**
     * The show-config and config-complete hooks all reuse the normal render and request paths, so
     * configuration views look and act like the admin view.
     */
    public void getShowUserConfigData(HttpServletRequest request, BufferedWriter bw, Document doc) throws GadgetInstanceException
    {
        getData(request, bw, doc);
    }

    public void onShowUserConfigAction(HttpServletRequest request) throws GadgetInstanceException
    {
        processRequest(request);
    }

    public void getUserConfigCompleteData(HttpServletRequest request, BufferedWriter bw, Document doc) throws GadgetInstanceException
    {
        getData(request, bw, doc);
    }

    public void onUserConfigCompleteAction(HttpServletRequest request) throws GadgetInstanceException
    {
        processRequest(request);
    }

    /**
     * Each handled sub-action ends with the base container's processRequest and an early return.
     * The EntryPoint case, a container_action with no matching flag, and a request with no
     * container_action all fall through to the single base call at the end. In every path the base
     * call runs exactly once.
     */
    public void processRequest(HttpServletRequest request) throws GadgetInstanceException
    {
    	// The request will be for entry from another page (EnterAdmin)
    	//  or an administration action (ExitAdmin)
    	String state = request.getParameter("container_action");
    	 
    	if (state != null)
    	{
    		// Stored before any flag is checked, so an EnterAdmin or ListAdminGadgets action
    		// without a recognized flag still changes the state to the raw action value.
    		m_state = state;

    		if (state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE))
				{
    			String a = getParam(request, "EnterAdmin");
    			
    			if (a != null)
    			{
    				// Entering moves straight to the admin list, with no child active and the
    				// about panel hidden.
    				m_state = STATE_LIST_ADMIN_GADGETS;
    				
    				minimizeAllGadgets();
    				
    				m_activeGadget = null;
        			m_bShowAbout = false;
    				
    				// Remember the current main page gadget and take its place
    				GadgetInstance gin = (GadgetInstance)session.getAttribute("System.MainPageGadgetInstance");
    				
    				// The check against this keeps a repeated EnterAdmin from saving this gadget
    				// as the page to return to, which would lose the real previous main page
    				// gadget.
    				if ((gin == null) || (!gin.equals(this)))
    				{
    					m_mainPageGadgetInstance = gin;
    					session.setAttribute("System.MainPageGadgetInstance", this);
    					// Tells the page renderer to skip the system stylesheets while admin mode
    					// owns the page; the exit path removes this attribute.
    					session.setAttribute("System.DontUseSystemStylesheets", "true");
    				}

    				// Now call the ContainerGadget
    				super.processRequest(request); 
    				return;
					}
    		}
    		else if (state.equalsIgnoreCase(STATE_LIST_ADMIN_GADGETS))
    		{
    			String a = getParam(request, "ExitAdmin");
    			
    			if (a != null)
    			{
    				m_state = STATE_ENTER_ADMIN_MODE;
    				minimizeAllGadgets();
    				
    		    	// Each sub-admin gadget found during rendering is told about the exit. If
    		    	// getData never built the table, none is notified.
    		    	if (m_htAdminGadgets != null)
    		    	{
    		    		SubAdminGadget sag = null;
    		    		Enumeration en = m_htAdminGadgets.elements();
    		    		
    		    		while (en.hasMoreElements())
    		    		{
    		    			sag = ((SubAdminInfo)en.nextElement()).getSubAdminGadget();
    		    			sag.exitAdmin();
    		    		}
    		    	}
    		    	
    				// Restore the previous main page gadget, or clear it if there was none
    				if (m_mainPageGadgetInstance == null)
    					session.removeAttribute("System.MainPageGadgetInstance");
    				else
    					session.setAttribute("System.MainPageGadgetInstance", m_mainPageGadgetInstance);
    				
    				session.removeAttribute("System.DontUseSystemStylesheets");
    				
    				super.processRequest(request);
    	    		// Saved inheritance in the session is cleared only after the base container
    	    		// has handled the exit request.
    	    		ConfigManager.removeSavedInheritance(session);
    	    		return;
    			}
    			else
    			{
    				// ShowAbout returns to the home page and shows the about panel, without the
    				// extended list until CloseAbout asks for it.
    				a = getParam(request, "ShowAbout");
	    			
    				if (a != null)
    				{
        				m_state = STATE_LIST_ADMIN_GADGETS;
            			m_activeGadget = null;
        				m_bShowAbout = true;
        				
        				minimizeAllGadgets();
					
        				// Now call the ContainerGadget
        				super.processRequest(request);
        				return;
    				}
    	    		else
    	    		{
    	    			// Home is the link of the first breadcrumb; it clears the active child and
    	    			// the about panel, and returns to the entry list.
    	    			a = getParam(request, "Home");
    	    			
    	    			if (a != null)
    	    			{
    	    				m_state = STATE_LIST_ADMIN_GADGETS;
    	        			m_activeGadget = null;
    	    				m_bShowAbout = false;
    	    				
    	    				minimizeAllGadgets();
    					
    	    				// Now call the ContainerGadget
    	    				super.processRequest(request);
    	    				return;
    	    			}
    					else
	    	    		{
	    	    			// Closes the about panel, unless the image-button click coordinates
	    	    			// are both below 5. In that case the panel stays open and the extended
	    	    			// credits are shown once. For example, close.x=2 and close.y=3 reopens
	    	    			// with credits, while 2 and 7 closes it.
	    	    			a = getParam(request, "CloseAbout");
	    	    			
	    	    			if (a != null)
	    	    			{
	    	    				m_bShowAbout = false;
	    	    				
	    	    				String strX = request.getParameter("close.x");
	    	    				String strY = request.getParameter("close.y");
	    	    				
	    	    				if ((strX != null) && (strY != null))
	    	    				{
	    	    					// The coordinates are parsed only when both are present;
	    	    					// without them the click just closes the panel.
	    	    					int x = Integer.parseInt(strX);
	    	    					int y = Integer.parseInt(strY);
	    	    					
	    	    					// Check for button click
	    	    					if ((x < 5) && (y < 5))
	    	    					{
				    	    			m_bShowAbout = true;
				    	    			m_bExtendedAbout = true;
	    	    					}
	    	    				}
	    	    					
		    	    			// Now call the ContainerGadget
		    	    			super.processRequest(request);
		    	    			return;
				    			}
	    	    			else
			    	    		{
			    	    			a = getParam(request, "EntryPoint");
    			    	    			
			    	    			// Needs the table built by a previous getData, and a key
			    	    			// written there as an entry URL; an unknown key is ignored.
			    	    			if ((a != null) && (m_htAdminGadgets != null))
			    	    			{
			    	    				SubAdminInfo sai = (SubAdminInfo)m_htAdminGadgets.get(a);
			    	    				
			    	    				if (sai != null)
			    	    				{
			    	    					SubAdminGadget sag = sai.getSubAdminGadget();
			    	    					
			    	    					// The sub-gadget is told which entry point was chosen
			    	    					// before it is maximized as the single visible child.
			    	    					sag.entryPointCalled(sai.getEntryPoint());
			    	    					
			    	    					if (sag instanceof GadgetInstance)
			    	    						setSingleGadgetInstance((GadgetInstance)sai.getSubAdminGadget());
			    	    				}
			    	    			}
			    	    		}
	    	    		}
    	    		}
    			}
	    	}
    	}
    	
    	// Let the ContainerGadget process the request
    	super.processRequest(request);
    }

    /**
     * Reports admin rights of the session user on the current PCO, as checked through the
     * session's portal connection. A directory error counts as no access.
     */
    private boolean hasAdminAccess()
    {
        PortalConnection pc = AuthenticationManager.getConnection(session);
        boolean fHasAdminPrivileges = false;
        
        try
        {
            fHasAdminPrivileges = PCO.getAdminAccess(pc, m_PCO, session.getUserName());
        }
        catch(PortalDirectoryException pde)
        {
            fHasAdminPrivileges = false;
        }
        
        return fHasAdminPrivileges;
    }

    /**
     * Writes the extended about content: a fixed Title and Footer, then a fixed series of Engineer
     * elements, each with a Name and a Title. getData calls it only inside ShowPortalServicesAbout
     * when extended display was requested.
     */
    private void writeAbout(BufferedWriter bw) throws IOException
    {
        XmlUtil.writeCDataTag("Title", "About Novell Portal Services Development Team", bw);
        XmlUtil.writeCDataTag("Footer", "We hope you enjoy this product!!!", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 1", bw);
        XmlUtil.writeCDataTag("Title", "Development Manager", bw);
        XmlUtil.writeEndTag("Engineer", bw);

        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 2", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 3", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
                                
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 4", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 5", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 6", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 7", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 8", bw);
        XmlUtil.writeCDataTag("Title", "Solutions Director", bw);
        XmlUtil.writeEndTag("Engineer", bw);

        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 9", bw);
        XmlUtil.writeCDataTag("Title", "Solutions Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 10", bw);
        XmlUtil.writeCDataTag("Title", "Product Manager", bw);
        XmlUtil.writeEndTag("Engineer", bw);

        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 11", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 12", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 13", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 14", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 15", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 16", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 17", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);

        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 18", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 19", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 20", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 21", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);

        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 22", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 23", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 24", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 25", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 26", bw);
        XmlUtil.writeCDataTag("Title", "Development Manager", bw);
        XmlUtil.writeEndTag("Engineer", bw);

        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 27", bw);
        XmlUtil.writeCDataTag("Title", "Development Manager", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 28", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 29", bw);
        XmlUtil.writeCDataTag("Title", "Chef de produit", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 30", bw);
        XmlUtil.writeCDataTag("Title", "Product Marketing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 31", bw);
        XmlUtil.writeCDataTag("Title", "CI Specialist", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 32", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 33", bw);
        XmlUtil.writeCDataTag("Title", "Chief of Staff", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 34", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 35", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 36", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 37", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 38", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 39", bw);
        XmlUtil.writeCDataTag("Title", "Director", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 40", bw);
        XmlUtil.writeCDataTag("Title", "Product Manager", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 41", bw);
        XmlUtil.writeCDataTag("Title", "Project Management", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 42", bw);
        XmlUtil.writeCDataTag("Title", "Build", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 43", bw);
        XmlUtil.writeCDataTag("Title", "Administration", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 44", bw);
        XmlUtil.writeCDataTag("Title", "Engineering", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 45", bw);
        XmlUtil.writeCDataTag("Title", "Labs", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 46", bw);
        XmlUtil.writeCDataTag("Title", "Product Management", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 47", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 48", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 49", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 50", bw);
        XmlUtil.writeCDataTag("Title", "Testing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 51", bw);
        XmlUtil.writeCDataTag("Title", "Product Marketing", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 52", bw);
        XmlUtil.writeCDataTag("Title", "Platoon Leader", bw);
        XmlUtil.writeEndTag("Engineer", bw);
        
        XmlUtil.writeStartTag("Engineer", bw);
        XmlUtil.writeCDataTag("Name", "Team Member 53", bw);
        XmlUtil.writeCDataTag("Title", "Product Management", bw);
        XmlUtil.writeEndTag("Engineer", bw);
    }
    
    /**
     * Makes gi the only maximized child; a null gi changes nothing. With no current child every
     * gadget is minimized first; otherwise only the previous active child is minimized, since the
     * others are already minimized.
     */
    public void setSingleGadgetInstance(GadgetInstance gi)
    {
    	if (gi == null)
    		return;
    	
		// Minimize the current top gadget and maximize the one to be viewed
    	if (m_activeGadget == null)
    		minimizeAllGadgets();
    	else
    		m_activeGadget.setWindowState("min");
    	
		m_activeGadget = gi;
		m_activeGadget.setWindowState("max");
    }
    
    /**
     * Builds this container's child assignments from the AdminGadgets keys, on the first call
     * only. Each distinct class gets one assignment with a new ID, placed in Body, Column 1,
     * frameless and minimized, and all share one new scheme.
     */
    public Vector getGadgetAssignments()
    {
		if (m_gadgetAssignments == null)
		{
			m_gadgetAssignments = new Vector();	
			
			Scheme scheme = new Scheme();
			GadgetAssignment ga;
			
			// Each build makes a new scheme with a fresh object GUID and scheme ID, but since the
			// result is cached this happens once per instance.
			scheme.setObjectID(new GUID().toString());
            scheme.setSchemeID(ConfigManager.getGUIDAsInt());
			
            String setting = null;
            String[] sArrSettings = getConfigSettings(ADMIN_GADGETS);

            // Fall back to the default admin gadget configuration
            if ((sArrSettings == null) || (sArrSettings.length == 0))
            {
                ConfigData agc =PCO.getDefaultSubAdminGadgets();
                sArrSettings = agc.getSetting(ADMIN_GADGETS);
                GadgetAssignment ga2= this.getGadgetAssignment();
                ga2.setGadgetConfig(agc);
            }

            Hashtable   htGadgetTypes = null;
            
            for(int i = 0; i < sArrSettings.length; i++)
            {
            	setting = getConfigSetting(sArrSettings[i]);

            	if ((setting == null) || (setting.length() == 0))
                    continue;
            	
        		// Verify that we don't have this class already.
            	// NOTE: Right now this means that we'll only be able
            	//  to support 1 of each subgadget in our admin menu.
            	if (htGadgetTypes == null)
            	{
            		htGadgetTypes = new Hashtable();
            	}
            	else
            	{
                	if (htGadgetTypes.get(setting) != null)
                		continue;
            	}

            	ga = new GadgetAssignment();
				
				ga.setGadgetDN("");
				// The assignment is named after the entry-point key, but getData finds children by
				// class, so a skipped duplicate key still reaches the kept child.
				ga.setAssignmentName(sArrSettings[i]);
				ga.setColumn("Column 1");
				ga.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
                ga.setGadgetInstanceClass(setting);
                ga.setHasFrame(false);
                ga.setLocation("Body");
                // Priority is the key's index in the settings array, so skipped keys leave gaps.
                // For example, with index 1 skipped the priorities are 0 and 2, which still keeps
                // setting order.
                ga.setIntPriority(i);
                ga.setScheme(scheme);
                // Created minimized so the admin home page shows no child expanded until
                // setSingleGadgetInstance maximizes one.
                ga.setMinimized(true);
                
                m_gadgetAssignments.add(ga);
                
                // Add in the entry so we can avoid duplicate entries
                htGadgetTypes.put(setting, setting);
			}
            
			// Add in the Gadget Assignments and set it in the scheme
			if (m_gadgetAssignments.size() != 0)
				scheme.setGadgetAssignments(m_gadgetAssignments);
				
				return m_gadgetAssignments;
			}
		else
			return m_gadgetAssignments;
    }
}

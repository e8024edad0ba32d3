/*
 * Drives an administrator wizard that edits one portal setting at a time: the list of statistic,
 * logger or SNMP beans, or the attributes offered for contextless login. configureSetting copies
 * the settings, picks a wizard state and fills the working lists. getConfigData then renders that
 * state as XML for the stylesheets, and onConfigAction applies each button press to the working
 * lists and the page flags. Submit writes the working lists into the copy and hands it to the
 * ConfigurationComplete callback, while Cancel hands back the untouched original. Bean wizards
 * move between three pages (assigned beans, configurable entities, entity properties), chosen by
 * shared boolean flags.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.logging.LoggingManager;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.BeanConfiguration;
import com.novell.nps.statistics.ConfigurableBeanEntity;
import com.novell.nps.statistics.EntityProperty;
import com.novell.nps.statistics.StatBeanConfiguration;
import com.novell.nps.statistics.StatBroker;
import com.novell.nps.statistics.StatConfigStat;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Keeps all wizard state in instance fields, so one instance serves one configuration session:
 * configureSetting must run before getConfigData or onConfigAction, which read m_setting,
 * m_allSettings and the working vectors it creates.
 */
public class PCOWizard extends BaseGadgetInstance implements Configurable
{
   /**
    * Root element name that getConfigData writes around every rendering.
    */
   public static final String PCO_WIZARD = "com.novell.nps.gadgets.admin.PCOWizard";
   public static final String DT = "PCOWizard";

   /**
    * Each of these four names is used three ways: as the wizard state passed to setState, as the
    * value expected in the pcowizard_action request parameter, and as the XML element that wraps
    * that state's output.
    */
   public static final String STATE_STAT_BEANS = "statBeansWizard";
   public static final String STATE_LOGGER_BEANS = "loggerBeansWizard";
   public static final String STATE_SNMP_BEANS = "snmpBeansWizard";
   public static final String STATE_CONTEXTLESS_ATTRS = "contextlessAttrsWizard";
   /**
    * Child element names that tell the stylesheet which of the three bean pages to show.
    */
   public static final String CONFIGURE_BEANS = "ConfigureBeans";
   public static final String CONFIGURABLE_ENTITIES = "ConfigurableEntities";
   public static final String ENTITY_PROP_CONFIGURATION = "EntityPropConfiguration";
   public static final String ENTITY_CFG_PROP = "EntityCfgProp";
   
   private static final String AVAIL_ATTR = "AvailableAttribute";
   private static final String CURRENT_ATTR = "CurrentAttribute";
   private static final String CONFIGURE_ATTRS = "ConfigureAttrs";

   /**
    * Local storage of the local ConfigData being worked on.
    */
   private ConfigData m_allSettings = null;
   /**
    * The settings exactly as received; Cancel returns this object, so none of the wizard's edits
    * reach the caller. Edits go to m_allSettings, a copy made in configureSetting.
    */
   private ConfigData m_oldSettings = null;
   /**
    * Local storage of the flag bAdminConfiguring.
    */
   private boolean m_bAdminConfiguring = false;
   /**
    * Local storage of the local callback configurationComplete.
    */
   private ConfigurationComplete m_configComplete = null;
   /**
    * Message shown once: getConfigData writes it as an ERROR element and then clears it.
    */
   private String m_error = null;
   /**
    * Name of the setting being edited; for bean settings it is also the key under which bean
    * objects are read and stored.
    */
   private String m_setting = null;

   /**
    * Names of the beans currently assigned in the wizard. Add and Delete edit it, Submit turns it
    * into bean objects, and Add keeps it free of duplicates.
    */
   private Vector m_vBeans = null;
   /**
    * Bean objects read from the settings at start, after conversion to the entity model; Submit
    * reuses those whose listed name is still assigned.
    */
   private Object[] m_oaLoadedBeans = null;
   /**
    * Array built on Submit, sized to m_vBeans, holding reused beans first and newly created beans
    * after them.
    */
   private Object[] m_oaSavedBeans = null;

   /**
    * Attribute names from the directory schema that may be offered for contextless login, without
    * duplicates.
    */
   private Vector m_vAvailAttrs = null;
   /**
    * Attributes chosen so far, seeded from the stored setting and edited by Add and Delete.
    */
   private Vector m_vCurrentAttrs = null;

   /**
    * Page flags for the bean wizards. getConfigData forces setupBeanConfig to false when either of
    * the other two is set, so the entities list wins first, then the property page, then the
    * assigned-beans page.
    */
   private boolean setupBeanConfig = true;
   private boolean setupConfigurableEntities = false;
   private boolean setupEntityPropConfig = false;
   /**
    * Name of the entity whose properties are shown and edited; it is a key into
    * configurableEntities.
    */
   private String entityToConfigure = null;
   
   /**
    * Initial capacity and load factor for the property tables. A capacity of 10 with a load factor
    * of 0.75 gives a resize threshold of 7, so a table grows once it holds about seven entries.
    */
   protected static final int hashTableSize = 10;
   protected static final float hashTableGrowThreshold = 0.75f;
   /**
    * Maps each entity name to its Hashtable of EntityProperty objects, gathered from the selected
    * beans; edits to those tables are later copied onto the saved beans.
    */
   protected Hashtable configurableEntities = null;
   
   /**
	 * Starts configuring the given setting and keeps the callback to call
	 * when the configuration is complete.
	 * 
	 * @param setting
	 * @param allSettings
	 * @param bAdminConfiguring
	 * @param ccGadget
	 *            Callback notified when the configuration is complete
	 * @see ConfigurationComplete
	 * @see ConfigurationComplete#configureComplete(ConfigData)
	 */
	public void configureSetting(String setting, ConfigData allSettings,
			boolean bAdminConfiguring, ConfigurationComplete ccGadget)
	{
		// The assigned list starts empty on every call and is filled below only for bean settings.
		m_vBeans = new Vector();
		m_setting = setting;
		m_oldSettings = allSettings;
		// Work on a copy so that Cancel can hand back m_oldSettings unchanged.
		m_allSettings = allSettings.copy();
		m_bAdminConfiguring = bAdminConfiguring;
		m_configComplete = ccGadget;
		
		boolean bBeans = false;
		
		// A null or unknown setting name leaves the state unchanged and loads nothing.
		if (setting != null)
		{
			// Setting names are compared case-insensitively. Each bean setting selects its wizard
			// state and the shared bean loading at the end of the method.
			if (m_setting.equalsIgnoreCase("statBeans"))
			{
				setState(STATE_STAT_BEANS);
				bBeans = true;
			}
			else if (m_setting.equalsIgnoreCase("loggerBeans"))
			{
				setState(STATE_LOGGER_BEANS);
				bBeans = true;
			}
			else if (m_setting.equalsIgnoreCase("snmpBeans"))
			{
				setState(STATE_SNMP_BEANS);
				bBeans = true;
			}
			else if (m_setting.equalsIgnoreCase("Contextless Login Attributes"))
			{
				setState(STATE_CONTEXTLESS_ATTRS);
				m_vCurrentAttrs = new Vector();
				// Seed the chosen list from the stored attribute names; a missing setting gives an
				// empty list.
				String[] saAttrs = m_allSettings.getSetting("Contextless Login Attributes");
				if (saAttrs != null)
				{
					for (int i=0;i<saAttrs.length;i++)
					{
						m_vCurrentAttrs.add(saAttrs[i]);
					}
				}
				m_vAvailAttrs = new Vector();
				// The offered list is built from the directory schema by reading inetOrgPerson and
				// every superclass reachable from it.
				PortalConnection pc = AuthenticationManager.getConnection(session);
				Hashtable htAttrs = null;
				Vector vTemp = null;
				String sClass = null;
				String sTemp = null;
				Vector vClasses = new Vector();
				vClasses.add("inetOrgPerson");
				// Any directory error ends the whole walk, and the attributes gathered before it
				// stay offered.
				try
				{
					// vClasses grows inside this loop as SUP entries are appended, so size() is
					// re-read on each pass and the walk is breadth-first. For example, if
					// inetOrgPerson lists SUP X, then X is appended and read on the next pass. The
					// indexOf check keeps a class from being queued twice, which also ends cycles.
					for (int c=0;c<vClasses.size();c++)
					{
						sClass = (String) vClasses.elementAt(c);
						htAttrs=pc.getSchemaClassDefinition(sClass);
						if (htAttrs != null)
						{
							vTemp = (Vector) htAttrs.get("SUP");
							if (vTemp != null)
							{
								for (int i=0;i<vTemp.size();i++)
								{
									sTemp = (String) vTemp.elementAt(i);
									if (vClasses.indexOf(sTemp) == -1)
									{
										vClasses.add(sTemp);
									}
								}
							}
							// Both optional and required attributes are offered, subject to the
							// syntax filter in addAttributes.
							vTemp = (Vector) htAttrs.get("MAY");
							if (vTemp != null)
							{
								addAttributes(pc,vTemp);
							}
							vTemp = (Vector) htAttrs.get("MUST");
							if (vTemp != null)
							{
								addAttributes(pc,vTemp);
							}
						}
					}
				}
				catch (PortalDirectoryException pe)
				{
				}
			}
			if (bBeans)
			{
				// Bean objects are stored under the setting's own name. With none stored the
				// method returns early, leaving m_vBeans empty and m_oaLoadedBeans null or empty.
				m_oaLoadedBeans = m_allSettings.getObjectSetting(m_setting);
				
				if (m_oaLoadedBeans == null || m_oaLoadedBeans.length == 0)
				{
					return;
				}
				// Update any beans configured with obsolete Beans Configurations
				for (int index=0; index<m_oaLoadedBeans.length; index++)
    			{
        			// Entries are replaced in place, so no StatBeanConfiguration remains in
        			// m_oaLoadedBeans after this loop.
        			m_oaLoadedBeans[index] = convertOldBeanConfiguration(m_oaLoadedBeans[index]);
       			}
				
				String sClass = null;
				Class tempClass = null;
				Object tempObj = null;
				
				for(int i=0;i<m_oaLoadedBeans.length;i++)
				{
					if (m_oaLoadedBeans[i] != null)
					{
       					// A BeanConfiguration is listed under its own name and any other bean
       					// object under its Java class name; null entries are skipped.
       					if (m_oaLoadedBeans[i] instanceof BeanConfiguration)
        				{
        					sClass = ((BeanConfiguration)m_oaLoadedBeans[i]).getName();
        				}
        				else
        				{
        					tempClass = m_oaLoadedBeans[i].getClass();
							sClass = tempClass.getName();
        				}
						m_vBeans.add(sClass);
					}
				}
			}
		}
	}
	
	/**
	 * Builds the summary text for a setting, with <BR/> between entries, from the settings passed
	 * in rather than from the wizard's working state. Any other setting name gives an empty
	 * string.
	 */
	public String getTextualRepresentationOfSetting(String setting,
			ConfigData allSettings, boolean bAdminConfiguring)
	{
		Object[] oaLoadedBeans = null;
		Object tempObj = null;
        String sClass = null;
        Class tempClass = null;
		StringBuffer sbReturn = new StringBuffer();
		String sState = getState();

		// Bean setting names match case-insensitively here, but the attribute setting name below
		// must match exactly.
		if (setting.equalsIgnoreCase("statBeans") || setting.equalsIgnoreCase("loggerBeans") ||
				setting.equalsIgnoreCase("snmpBeans"))
		{
			oaLoadedBeans = allSettings.getObjectSetting(setting);
			
			if (oaLoadedBeans == null || oaLoadedBeans.length == 0)
			{
				return sbReturn.toString();
			}
			// Update any beans configured with obsolete Beans Configurations
			for (int index=0; index<oaLoadedBeans.length; index++)
    			{
        			oaLoadedBeans[index] = convertOldBeanConfiguration(oaLoadedBeans[index]);
       			}
		
			
			for(int i=0;i<oaLoadedBeans.length;i++)
			{
				if (oaLoadedBeans[i] != null)
				{
				   	if (oaLoadedBeans[i] instanceof BeanConfiguration)
					{
						sClass = ((BeanConfiguration)oaLoadedBeans[i]).getName();
					}
					else
                   		{
                        		tempClass = oaLoadedBeans[i].getClass();
                        		sClass = tempClass.getName();
                   		}
					sbReturn.append(sClass);
					sbReturn.append("<BR/>");
				}
			}
		}
		else if (setting.equals("Contextless Login Attributes"))
		{
			String[] saAttrs = allSettings.getSetting(setting);
			String sTemp = null;
			Vector vTemp = null;
			Hashtable htAttrs = null;
			// The connection comes from the session and is used only for the schema lookups below.
			PortalConnection pc = AuthenticationManager.getConnection(session);
			if (saAttrs != null)
			{
				for (int i=0;i<saAttrs.length;i++)
				{
					sTemp = null;
					// A failed lookup only drops the NDS name line for that attribute; its LDAP
					// name is still listed.
					try
					{
						htAttrs=pc.getSchemaAttributeDefinition(saAttrs[i]);
						if (htAttrs != null)
						{
							vTemp = (Vector) htAttrs.get("X-NDS_NAME");
							if (vTemp != null && vTemp!=null)
							{
								// Only the first X-NDS_NAME value is shown.
								sTemp = (String) vTemp.elementAt(0);
							}
						}
					}
					catch (PortalDirectoryException pe)
					{
					}
					// Entries after the first are preceded by two breaks. For attributes cn and
					// mail where only cn has an NDS name N, the text is "LDAP name: cn<BR/>(NDS
					// name: N)<BR/><BR/>LDAP name: mail".
					if (sbReturn.length() > 0)
					{
						sbReturn.append("<BR/>");
						sbReturn.append("<BR/>");
					}
					MessageFormat mf = new MessageFormat("LDAP name: {0}");
					sbReturn.append(mf.format(new Object [] {saAttrs[i]}));
					if (sTemp != null)
					{
						sbReturn.append("<BR/>");
						mf = new MessageFormat("(NDS name: {0})");
						sbReturn.append(mf.format(new Object [] {sTemp}));
					}
				}
			}
		}
		return sbReturn.toString();
	}
	
	/**
	* Gadgets generates its own snippet of XML data for transformation.  To make the output 
	* as clean as possible, use XmlUtil.
	* 
	* @see com.novell.nps.gadgetManager.XmlUtil 
	*/
	public void getConfigData(HttpServletRequest req, BufferedWriter out,Document domDocument) throws GadgetInstanceException
	{
		m_allSettings.getSingleSetting(m_setting);
		String sNewPath = null;
		boolean bFound = false;
		StyleSheet tempSS = null;
		
		// The assigned-beans flag is recomputed on each render: it is true unless onConfigAction
		// left the entities-list flag or the property-page flag set.
		setupBeanConfig = true;
		if (setupConfigurableEntities || setupEntityPropConfig)
        {
           	setupBeanConfig = false;
        }
   	
		// A write failure ends the rendering at that point, and no error reaches the caller.
		try
		{
			// Output shape: PCOWizard, then an optional ERROR, then one element named after the
			// current state that holds GI_ID and the page content. A null state writes only the
			// root element.
			XmlUtil.writeStartTag(PCO_WIZARD,out);
			if (m_error != null)
			{
				XmlUtil.writeCDataTag("ERROR",m_error,out);
				// Clearing the message after writing it means each message appears on one render
				// only.
				m_error = null;
			}
			if (getState() == null)
			{
			}
			else if (getState().equalsIgnoreCase(STATE_STAT_BEANS))
			{
			    XmlUtil.writeStartTag(STATE_STAT_BEANS, out);
			    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
				// Assigned-beans page: the available names come from the settings under "Available
				// statBeans", and the assigned names come from m_vBeans.
				if (setupBeanConfig)
                		{
		                        /**
                		         *  Get the name(s) of all the available beans that are configurable.
                		         */
		                        XmlUtil.writeStartTag(CONFIGURE_BEANS, out);
                        		String[] saAvailableBeans = m_allSettings.getSetting("Available statBeans");
		                        writeAvailableBeans(out, saAvailableBeans);
                		        writeObjectBeans(out);
		                        XmlUtil.writeEndTag(CONFIGURE_BEANS, out);
                		}
		                else if (setupConfigurableEntities)
                		{
                        	        // Entities page: lists the keys of configurableEntities, which
                        	        // the ConfigureEntities action must have built.
                        	        XmlUtil.writeStartTag(CONFIGURABLE_ENTITIES, out);
        		                writeConfigurableEntities(out);
                        		XmlUtil.writeEndTag(CONFIGURABLE_ENTITIES, out);
		                }
                		else if (setupEntityPropConfig)
		                {
                	        	XmlUtil.writeStartTag(ENTITY_PROP_CONFIGURATION, out);
        	                	// Property page for entityToConfigure, the entity chosen by the
        	                	// SelectedEntity action.
        	                	XmlUtil.writeCDataTag("EntityName", entityToConfigure, out);
                	        	writeEntityConfigProps(out);
                		        XmlUtil.writeEndTag(ENTITY_PROP_CONFIGURATION, out);
		                }
				XmlUtil.writeEndTag(STATE_STAT_BEANS, out);
			}
			else if (getState().equalsIgnoreCase(STATE_LOGGER_BEANS))
			{
				// Same three pages as the statistics wizard; only the settings key for the
				// available beans differs.
				XmlUtil.writeStartTag(STATE_LOGGER_BEANS, out);
				XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                if (setupBeanConfig)
                {
                        XmlUtil.writeStartTag(CONFIGURE_BEANS, out);
                        String[] saAvailableBeans = m_allSettings.getSetting("Available loggerBeans");
                        writeAvailableBeans(out, saAvailableBeans);
                        writeObjectBeans(out);
                        XmlUtil.writeEndTag(CONFIGURE_BEANS, out);
                }
                else if (setupConfigurableEntities)
                {
                        XmlUtil.writeStartTag(CONFIGURABLE_ENTITIES, out);
                        writeConfigurableEntities(out);
                        XmlUtil.writeEndTag(CONFIGURABLE_ENTITIES, out);
                }
                else if (setupEntityPropConfig)
                {
                        XmlUtil.writeStartTag(ENTITY_PROP_CONFIGURATION, out);
                        XmlUtil.writeCDataTag("EntityName", entityToConfigure, out);
                        writeEntityConfigProps(out);
                        XmlUtil.writeEndTag(ENTITY_PROP_CONFIGURATION, out);
                }
				XmlUtil.writeEndTag(STATE_LOGGER_BEANS, out);
			}
			else if (getState().equalsIgnoreCase(STATE_SNMP_BEANS))
			{
				// Same layout again, with the available names read from "Available snmpBeans".
				XmlUtil.writeStartTag(STATE_SNMP_BEANS, out);
				XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
				if (setupBeanConfig)
				{
					XmlUtil.writeStartTag(CONFIGURE_BEANS, out);
					String[] saAvailableBeans = m_allSettings.getSetting("Available snmpBeans");
					writeAvailableBeans(out, saAvailableBeans);
					writeObjectBeans(out);
					XmlUtil.writeEndTag(CONFIGURE_BEANS, out);
				}
				else if (setupConfigurableEntities)
				{
					XmlUtil.writeStartTag(CONFIGURABLE_ENTITIES, out);
					writeConfigurableEntities(out);
					XmlUtil.writeEndTag(CONFIGURABLE_ENTITIES, out);
				}
				else if (setupEntityPropConfig)
				{
					XmlUtil.writeStartTag(ENTITY_PROP_CONFIGURATION, out);
					XmlUtil.writeCDataTag("EntityName", entityToConfigure, out);
					writeEntityConfigProps(out);
					XmlUtil.writeEndTag(ENTITY_PROP_CONFIGURATION, out);
				}
				XmlUtil.writeEndTag(STATE_SNMP_BEANS, out);
			}
			else if (getState().equalsIgnoreCase(STATE_CONTEXTLESS_ATTRS))
			{
				// Attribute page: all offered attributes followed by all chosen ones. An attribute
				// can appear in both lists, because chosen attributes are never removed from the
				// offered list.
				XmlUtil.writeStartTag(STATE_CONTEXTLESS_ATTRS, out);
				XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
				XmlUtil.writeStartTag(CONFIGURE_ATTRS,out);
				Enumeration en = m_vAvailAttrs.elements();
				String sTemp = null;
				while (en.hasMoreElements())
				{
					sTemp = (String) en.nextElement();
					XmlUtil.writeCDataTag(AVAIL_ATTR,sTemp,out);
				}
				for (int i=0;i<m_vCurrentAttrs.size();i++)
				{
					XmlUtil.writeCDataTag(CURRENT_ATTR,(String) m_vCurrentAttrs.elementAt(i),out);
				}
				XmlUtil.writeEndTag(CONFIGURE_ATTRS,out);
				XmlUtil.writeEndTag(STATE_CONTEXTLESS_ATTRS, out);
			}
			XmlUtil.writeEndTag(PCO_WIZARD,out);
		}
		catch(IOException e)
		{
		}
	}
	
	/**
	 * Handles the buttons of the bean and contextless attribute wizards.
	 */
   	public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException
	{
		// pcowizard_action names the wizard that posted, and the button pressed is detected by
		// which other parameter is present. A request with no action does nothing.
		String action = (String) req.getParameter("pcowizard_action");
		if (action != null)
		{
			if (action.equalsIgnoreCase(STATE_STAT_BEANS) || action.equalsIgnoreCase(STATE_LOGGER_BEANS) ||
					action.equalsIgnoreCase(STATE_SNMP_BEANS))
			{
                // Every bean-wizard request starts with all three page flags cleared, and each
                // branch sets the flag for the page it leads to. If none is set, getConfigData
                // falls back to the assigned-beans page.
                setupBeanConfig = false;
                setupConfigurableEntities = false;
                setupEntityPropConfig = false;
					if (getParam(req,"Add") != null)
					{
						setupBeanConfig = true;
                        // Add merges the chosen available names into m_vBeans and skips any
                        // already present: with [A] assigned and A and B chosen, the list becomes
                        // [A, B].
                        String[] sSelected = req.getParameterValues("AvailableBeans");
                        if (sSelected == null || sSelected.length == 0)
                        {
                        	m_error = "No Available Beans are specified.";
                        	return;
                        }
                        for (int i=0;i<sSelected.length;i++)
                        {
                        	if (sSelected[i] != null)
                        	{
                        		if (m_vBeans.indexOf(sSelected[i]) == -1)
                        		{
                        			m_vBeans.add(sSelected[i]);
                        		}
                        	}
                        }
                        return;
					}
					else if (getParam(req,"ConfigureEntities") != null)
                               {
						/**
						 * Set up the beans for configuration.
						 */
						String sClass = null;
                                                           
					        // ConfigureEntities gathers the editable entities of the chosen
					        // assigned beans into configurableEntities.
					        String[] sSelected = req.getParameterValues("AssignedBeans");
                                                if (sSelected == null || sSelected.length == 0)
                                                {
                                                	m_error = "There are no assigned beans selected to configure.";
                                                        return;
                                                }
                                                /**
                                                 * Get the loaded Bean Configuration objects.
                                                */
                                		Object[] oaLoadedBeans = m_allSettings.getObjectSetting(m_setting);
			                        if (oaLoadedBeans == null || oaLoadedBeans.length == 0)
                                                {
                                                        // With no stored bean objects nothing is built and
                                                        // the flags stay cleared, so the assigned-beans page
                                                        // shows again. Objects are read again from the
                                                        // working settings, so beans added but not yet
                                                        // submitted have no objects here and contribute
                                                        // nothing.
                                                        return;
                                		}
						/**
        					 * Update any beans configured with obsolete Beans Configurations.
                        				*/
                                                for (int index=0; index<oaLoadedBeans.length; index++)
                                                {
                                                	oaLoadedBeans[index] = convertOldBeanConfiguration(oaLoadedBeans[index]);
						}
						/**
						 * Build the configurable entities list for the selected beans and then display
						 * the ConfigurableEntities page for configuration of the selected entity.
						 */					 
   						configurableEntities = new Hashtable(hashTableSize, hashTableGrowThreshold);
						if (configurableEntities != null)
				                {
		        	                        // Each chosen name is matched against
		        	                        // BeanConfiguration names only, and entities with a
		        	                        // null or empty property table are left out. When two
		        	                        // matched beans have entities of the same name, the
		        	                        // table met later replaces the earlier one.
		        	                        for(int i=0;i<sSelected.length;i++)
                        				{
                                				if (sSelected[i] != null)
		                                        	{
		                                        		sClass = null;
				                                        for (int k=0;k<oaLoadedBeans.length;k++)
                		                                	{
		                                                		if (oaLoadedBeans[k] != null)
                                		                        	{
                                        	        		                if (oaLoadedBeans[k] instanceof BeanConfiguration)
                                                                        		{
                                                        	        		                sClass = ((BeanConfiguration)oaLoadedBeans[k]).getName();
                                                        	        		                if (sClass.compareTo(sSelected[i]) == 0)
                                                                                			{
                                                                                				ArrayList currEntities = ((BeanConfiguration)oaLoadedBeans[k]).getConfigurableBeanEntities();
                                			        	                                	for (int j=0;j<(currEntities.size());j++)
				                                                                        	{
				                                                                        		Hashtable properties = ((ConfigurableBeanEntity)currEntities.get(j)).getProperties();
					                                                                                if (properties != null && properties.size() > 0)
							                                                                {
												                                configurableEntities.put(((ConfigurableBeanEntity)currEntities.get(j)).getName(), properties);
		                                                                                	                }
                        		                                                                	}
		                                                                                	}
		                                               		                        }
                                		                                		}
		                                                		}
									}
                                                		}
                                        		}
							// If nothing editable was found, the wizard stays on the
							// assigned-beans page with an error; otherwise it shows the entities
							// list.
							if (configurableEntities.size() < 1)
						        {
                                                        setupBeanConfig = true;
                                                        m_error = "There are no configurable entities in the selected assigned beans.";
                                                }
						else
						{
							setupConfigurableEntities = true;
						}
						return;
					}
				else if (getParam(req,"SelectedEntity") != null)
				{
					/**
					 * Set up the configurable entity properties for configuration.
					 */
					String[] sSelected = req.getParameterValues("ConfigurableEntities");
					// Only the first selected entity is used, and it must be non-empty. A missing
					// or empty selection returns to the entities list with an error.
					if (sSelected == null || sSelected.length == 0)
					{
						m_error = "A statistic was not selected to configure.";
						setupConfigurableEntities = true;
						return;
					}
					else if (sSelected[0].length() <= 0)
					{
						m_error = "A statistic was not selected to configure.";
						setupConfigurableEntities = true;
						return;
					}
					else
					{
						entityToConfigure = sSelected[0];
						setupEntityPropConfig = true;
					}
				}
				// The checks from here are separate ifs rather than else-ifs, so they still run
				// after SelectedEntity. Each entity-page button sets the flag for the page to
				// return to.
				if (getParam(req,"CancelEntityConfig") != null)
				{
					// Leaving the entities list drops the gathered tables, so
					// updateCurrentBeanEntityConfigurations has nothing to apply on a later
					// Submit.
					configurableEntities = null;
					setupBeanConfig = true;
				}
				if (getParam(req,"CancelEntityPropConfig") != null)
                {
					setupConfigurableEntities = true;
				}
				// Both Cancel and Submit on the property page return to the entities list; Submit
				// also stores the typed values.
				if (getParam(req,"SubmitEntityPropConfig") != null)
				{
					setupConfigurableEntities = true;
				}
				if (getParam(req,"SubmitEntityPropConfig") != null)
                {
					// Values go into the working tables in configurableEntities;
					// updateCurrentBeanEntityConfigurations applies them to the saved beans when
					// the wizard's Submit runs.
					updateWorkingEntityPropConfigurations(req);
					return;
				}
				// SaveEntityConfig returns to the assigned-beans page but keeps the gathered
				// tables for the final Submit.
				if (getParam(req,"SaveEntityConfig") != null)
				{
					setupBeanConfig = true;
					return;
				}
                // Delete removes the chosen names from m_vBeans; names that are not present are
                // ignored.
                if (getParam(req,"Delete") != null)
                {
					setupBeanConfig = true;
					String[] sSelected = req.getParameterValues("AssignedBeans");
					if (sSelected == null || sSelected.length == 0)
					{
						m_error = "No Assigned Beans are specified.";
						return;
					}

					for(int i=0;i<sSelected.length;i++)
					{
						if (sSelected[i] != null)
						{
							m_vBeans.remove(sSelected[i]);
						}
					}
				}
				else if (getParam(req,"Cancel") != null)
				{
					setupBeanConfig = true;
					// Cancel hands back the original settings object, which discards every edit
					// made in this session.
					m_configComplete.configureComplete(m_oldSettings);
				}
				else if (getParam(req,"Submit") != null)
				{

					setupBeanConfig = true;
					/**
					 * Empty this setting and don't add any statistic modules.
					 */
					if (m_vBeans.size() == 0)
					{
						m_allSettings.emptySetting(m_setting);
						m_configComplete.configureComplete(m_allSettings);
						return;
					}

					String sClass = null;
					Class tempClass = null;
					Object tempObj = null;
					String sTemp = null;
					/**
					 * Move over the loaded beans that are being saved, so load
					 * duplicates aren't made.
					 */
					int saveCount = 0;
					// The saved array is sized to the assigned count. Reused objects fill it from
					// the front, and newly created ones follow at saveCount. Example: with [A, B,
					// C] assigned and loaded objects of class A and B, this loop gives [a, b], and
					// only C is passed to the factory below.
					m_oaSavedBeans = new Object[m_vBeans.size()];
					if (m_oaLoadedBeans != null)
					{
						Enumeration e = m_vBeans.elements();
						while (e.hasMoreElements())
						{
							sTemp = (String) e.nextElement();
							for(int i=0;i<m_oaLoadedBeans.length;i++)
							{
								if (m_oaLoadedBeans[i] != null)
								{
									if (m_oaLoadedBeans[i] instanceof BeanConfiguration)
									{
										sClass = ((BeanConfiguration)m_oaLoadedBeans[i]).getName();
									}
									else
									{
										tempClass = m_oaLoadedBeans[i].getClass();
										sClass = tempClass.getName();
									}
									// Loaded objects are matched by the name they are listed
									// under, ignoring case, and each assigned name takes at most
									// the first match.
									if (sClass.equalsIgnoreCase(sTemp))
									{
										m_oaSavedBeans[saveCount] = m_oaLoadedBeans[i];
										saveCount++;
										break;
									}
								}
							}
						}
					}

					/**
					 * Select those beans that are not loaded so they can be loaded
					 * by the Factory.
					 */
					Vector vBeansToLoad = new Vector(m_vBeans);
					// Removing every loaded class name leaves only the names that need new
					// instances. Vector.remove drops just the first equal entry each time.
					if (m_oaLoadedBeans != null && m_oaLoadedBeans.length != 0)
					{
						for(int i=0; i<m_oaLoadedBeans.length; i++)
						{
							if (m_oaLoadedBeans[i] != null)
							{
								if (m_oaLoadedBeans[i] instanceof BeanConfiguration)
								{
									sClass = ((BeanConfiguration)m_oaLoadedBeans[i]).getName();
								}
								else
								{
									tempClass = m_oaLoadedBeans[i].getClass();
									sClass = tempClass.getName();
								}
								vBeansToLoad.remove(sClass);
							}
						}
					}
					/**
					 * Call the module broker to load the not loaded beans.
					 */
					Vector vNewlyLoadedBeans = null;
					try
					{
						if (vBeansToLoad.size() != 0)
						{
							// The action chooses the factory: statistics, logging or SNMP.
							if (action.equalsIgnoreCase(STATE_STAT_BEANS))
							{
								vNewlyLoadedBeans = StatBroker.CreateStatBeanInstances(vBeansToLoad);
							}
							else if (action.equalsIgnoreCase(STATE_LOGGER_BEANS))
			                 {
                                vNewlyLoadedBeans = LoggingManager.CreateLoggingBeanInstances(vBeansToLoad);
             				 }
             				 else if (action.equalsIgnoreCase(STATE_SNMP_BEANS))
                             {
                                vNewlyLoadedBeans = SnmpTrapManager.CreateSnmpBeanInstances(vBeansToLoad);
                             }
							if (vNewlyLoadedBeans != null && !vNewlyLoadedBeans.isEmpty())
							{
								Enumeration evnlb = vNewlyLoadedBeans.elements();
								while (evnlb.hasMoreElements())
								{
									tempObj = evnlb.nextElement();
									m_oaSavedBeans[saveCount] = tempObj;
									saveCount++;
								}
							}
						}
						// Entity property edits are applied to the saved beans before the array is
						// stored under the setting name.
						updateCurrentBeanEntityConfigurations(m_oaSavedBeans);
						m_allSettings.setObjectSetting(m_setting,m_oaSavedBeans);
					}
					catch(Exception ge)
					{
						// Any failure during creation or storing keeps the wizard open and shows
						// the exception's message; the callback is not called.
						m_error = ge.getMessage();
						return;
					}
					// On success the edited copy is handed to the callback.
					m_configComplete.configureComplete(m_allSettings);
				}
			}
			else if (action.equalsIgnoreCase(STATE_CONTEXTLESS_ATTRS))
			{
				if (getParam(req,"Add") != null)
				{
					// Add appends chosen names that are not yet present and keeps the order in
					// which they were added.
					String[] sSelected = req.getParameterValues("AvailableAttributes");
					if (sSelected == null || sSelected.length == 0)
					{
						m_error = "Nothing is selected to add.";
						return;
					}
					for (int i=0; i<sSelected.length; i++)
					{
						if (sSelected[i] != null)
						{
							if (m_vCurrentAttrs.indexOf(sSelected[i]) == -1)
							{
								m_vCurrentAttrs.add(sSelected[i]);
							}
						}
					}
				}
				else if (getParam(req,"Delete") != null)
				{
					// Delete removes each chosen name, and names that are not present are ignored.
					String[] sSelected = req.getParameterValues("SelectedAttributes");
					if (sSelected == null || sSelected.length == 0)
					{
						m_error = "Nothing is selected to delete.";
						return;
					}
					for (int i=0;i<sSelected.length;i++)
					{
						if (sSelected[i] != null)
						{
							m_vCurrentAttrs.remove(sSelected[i]);
						}
					}
				}
				else if (getParam(req,"Cancel") != null)
				{
					m_configComplete.configureComplete(m_oldSettings);
				}
				else if (getParam(req,"Submit") != null)
				{
					// When nothing is chosen, emptySetting is called instead of storing an empty
					// array.
					if (m_vCurrentAttrs.size() == 0)
					{
						m_allSettings.emptySetting("Contextless Login Attributes");
					}
					else
					{
						// The stored array keeps the order of the chosen list.
						String[] sa = new String[m_vCurrentAttrs.size()];
						m_vCurrentAttrs.toArray(sa);
						m_allSettings.setSetting("Contextless Login Attributes",sa);
					}
					m_configComplete.configureComplete(m_allSettings);
				}
			}
		}
	}
	
	/**
	 * Provides the names of the stylesheets contained by the gadget.
	 * @param req The HttpServletRequest of the current session
	 * @return A HashSet of names of stylesheets contained by the gadget.  
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
		// Returns the same two stylesheet names whatever the request holds.
		HashSet containedGadgetInstanceStylesheets = new HashSet();
 		containedGadgetInstanceStylesheets.add("PCOWizard.xsl");
		containedGadgetInstanceStylesheets.add("PCOWizard_lang.xsl");
		return containedGadgetInstanceStylesheets;
	}
	
	/**
	 * Writes one AvailableBean element per name, in array order; a null or empty array writes
	 * nothing.
	 */
	public void writeAvailableBeans(BufferedWriter out,String[] saAvailableBeans) throws IOException
	{
		if (saAvailableBeans == null || saAvailableBeans.length == 0)
		{
			return;
		}
		for (int i=0;i<saAvailableBeans.length;i++)
		{
		    XmlUtil.writeCDataTag("AvailableBean",saAvailableBeans[i],out);
		}
		return;
	}
	
	/**
	 * Writes m_vBeans in list order as Bean elements; a null or empty list writes nothing.
	 */
	public void writeObjectBeans(BufferedWriter out) throws IOException
	{
		if (m_vBeans == null || m_vBeans.isEmpty())
		{
			return;
		}
		String sClass = null;
		Enumeration e = m_vBeans.elements();
		while (e.hasMoreElements())
		{
			sClass = (String)e.nextElement();
			XmlUtil.writeCDataTag("Bean", sClass, out);
		}
		return;
	}
	
	/**
	 * Writes each key of configurableEntities as an Entity element, in Hashtable enumeration order
	 * rather than insertion order. configurableEntities must be non-null here.
	 */
	public void writeConfigurableEntities(BufferedWriter out) throws IOException
	{
		String sClass = null;
		Enumeration e = configurableEntities.keys();
		while (e.hasMoreElements())
		{
			sClass = (String)e.nextElement();
			XmlUtil.writeCDataTag("Entity", sClass, out);
		}
		return;
	}
	
	/**
	 * Writes one EntityCfgProp element per property of entityToConfigure, with Name, Value, Range
	 * and Description children; an unknown or empty entity writes nothing.
	 */
	public void writeEntityConfigProps(BufferedWriter out) throws IOException
	{
		String sClass = null;
		String startTag = null;
		Hashtable configProperties = null;
		Object propValue = null;
		
		configProperties = (Hashtable) configurableEntities.get(entityToConfigure);
		if (configProperties != null && configProperties.size() > 0)
		{
			Enumeration e = configProperties.keys();
			while (e.hasMoreElements())
			{
				sClass = (String)e.nextElement();
				EntityProperty property = (EntityProperty) configProperties.get(sClass);
				propValue = property.getValue();
				// The start tag carries a PropertyType attribute, set to Boolean for Boolean
				// values and to an empty value otherwise. The end tag uses the bare element name.
				if (propValue instanceof Boolean)
				{
					startTag = new String(ENTITY_CFG_PROP+" PropertyType=\"Boolean\"");
				}
				else
				{
					startTag = new String(ENTITY_CFG_PROP+" PropertyType=''");
				}
				XmlUtil.writeStartTag(startTag, out);
		        XmlUtil.writeCDataTag("Name", sClass, out);
				XmlUtil.writeCDataTag("Value", propValue.toString(), out);
        		XmlUtil.writeCDataTag("Range", property.getRange(), out);
        		XmlUtil.writeCDataTag("Description", property.getDescription(), out);
				XmlUtil.writeEndTag(ENTITY_CFG_PROP, out);
			}
		}
		return;
	}
	
	/**
	 * Reads one request parameter per property, named by the property key, and converts it to the
	 * type of that property's current value.
	 */
	public void updateWorkingEntityPropConfigurations(HttpServletRequest req)
	{
		String sClass = null;
		String[] newValues = null;
		Hashtable configProperties = null;
		Object oldValue = null;
		Object newValue = null;
        
		configProperties = (Hashtable) configurableEntities.get(entityToConfigure);
		if (configProperties != null && configProperties.size() > 0)
		{
			Enumeration e = configProperties.keys();
			while (e.hasMoreElements())
			{
				sClass = (String)e.nextElement();
				EntityProperty property = (EntityProperty) configProperties.get(sClass);
				if (property != null)
				{
					oldValue = property.getValue();
					newValues = req.getParameterValues(sClass);
					newValue = null;
					// An empty entry keeps the current value. Otherwise the old value's type picks
					// the parse: an old Long 5 with input "12" becomes Long 12, and a Boolean
					// becomes true only for "true" in any case. Text that is not a valid number
					// makes the Long, Integer or Float constructor throw NumberFormatException out
					// of this method.
					if (newValues[0].length() > 0)
					{
						oldValue = property.getValue();
						// A property whose current value is null keeps it, since there is no type
						// to parse to.
						if (oldValue != null)
						{
							if (oldValue instanceof Long)
							{
								newValue = new Long(newValues[0]);
							}
							else if (oldValue instanceof Integer)
							{
								newValue = new Integer(newValues[0]);
							}
							else if (oldValue instanceof Float)
							{
								newValue = new Float(newValues[0]);
							}
							else if (oldValue instanceof Boolean)
							{
								newValue = new Boolean(newValues[0]);
							}
							else
							{
								newValue = new String(newValues[0]);
							}
							property.setValue(newValue);
						}
					}
					configProperties.put(sClass, property);
				}
			}
			configurableEntities.put(entityToConfigure, configProperties);
		}
		return;
	}
	
	/**
	 * For each saved BeanConfiguration, replaces each entity's property table with the edited
	 * table of the same name from configurableEntities. Entities without an edited table and beans
	 * of other types are left alone, and nothing happens when either input is null or empty.
	 */
	public void updateCurrentBeanEntityConfigurations(Object[] oaSavedBeans)    	        
	{
		Hashtable newProperties = null;
		String sClass = null;
		
		if (oaSavedBeans == null || configurableEntities == null ||
				oaSavedBeans.length == 0 || configurableEntities.size() < 1)
   		{
			return;
		}
		for (int k=0;k<oaSavedBeans.length;k++)
		{
			if (oaSavedBeans[k] != null)
			{
				if (oaSavedBeans[k] instanceof BeanConfiguration)
					{
						ArrayList currEntities = ((BeanConfiguration)oaSavedBeans[k]).getConfigurableBeanEntities();
						for (int j=0;j<(currEntities.size());j++)
						{
							ConfigurableBeanEntity currEntity = (ConfigurableBeanEntity)currEntities.get(j);
							sClass = currEntity.getName();
							newProperties = (Hashtable)configurableEntities.get(sClass);
							if (newProperties != null)
							{
								currEntity.setProperties((Hashtable)configurableEntities.get(sClass));
							}
						}
					}
				}
			}
		return;
		}
   	
    /**
     *  Take any Beans with StatBeanConfigurations as configuration objects and convert them into the new Configurable Entity model.
    */
    public Object convertOldBeanConfiguration(Object beanConfigToConvert)
    {
    	if (beanConfigToConvert instanceof StatBeanConfiguration)
    	{
    		StatBeanConfiguration oldConfigObj = (StatBeanConfiguration)beanConfigToConvert;
    		ArrayList oldStatsList = oldConfigObj.getStats();
    		ArrayList newEntityList = new ArrayList();
    		for(int index2=0; index2<oldStatsList.size(); index2++)
    		{
    			Hashtable oldStatCfg = ((StatConfigStat)oldStatsList.get(index2)).getStatConfigs();
    			Hashtable newProps = new Hashtable(hashTableSize, hashTableGrowThreshold);
    			String sClass = null;
    			
    			Enumeration e = oldStatCfg.keys();
    			while (e.hasMoreElements())
    			{
    				sClass = (String)e.nextElement();
    				EntityProperty property = new EntityProperty(sClass, (Object)oldStatCfg.get(sClass), null, "No range available", "No description available");
    				newProps.put(sClass, property);
    			}
    			newEntityList.add(new ConfigurableBeanEntity(((StatConfigStat)oldStatsList.get(index2)).getName(), newProps));
    		}        	
    		return new BeanConfiguration(oldConfigObj.getStatBeanName(), newEntityList);
    	}
        return beanConfigToConvert;
    }
   	
	/**
	 * Adds to m_vAvailAttrs each listed attribute whose schema definition has a SYNTAX that, less
	 * any length bound, equals none of the syntaxes below. Attributes without a definition or a SYNTAX are left out,
	 * and a failed lookup skips only that attribute.
	 */
	private void addAttributes(PortalConnection pc,Vector vAttrs)
	{
		String sTemp = null;
		String sSyn = null;
		Vector vTemp = null;
		Hashtable htAttrs = null;
		for (int i=0; i<vAttrs.size(); i++)
		{
			sTemp = (String) vAttrs.elementAt(i);
			try
			{
				htAttrs=pc.getSchemaAttributeDefinition(sTemp);
				if (htAttrs != null)
				{
					vTemp = (Vector) htAttrs.get("SYNTAX");
					if (vTemp != null)
					{
						// Only the first SYNTAX value is tested, and it is tested by equality
						// after any length bound is cut off.
						sSyn = (String) vTemp.elementAt(0);
						int iBound = sSyn.indexOf('{');
						if (iBound > -1)
						{
							sSyn = sSyn.substring(0, iBound);
						}
						// Skip attributes whose syntax is not offered for contextless login
						if (!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.5") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.4") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.8") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.9") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.10") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.23") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.28") &&
								!sSyn.equals("1.3.6.1.4.1.1466.115.121.1.49") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.12") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.13") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.14") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.15") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.16") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.17") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.19") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.22") &&
								!sSyn.equals("2.16.840.1.113719.1.1.5.1.23"))
						{
							// A name already offered, for example from a class read earlier, is
							// not added again.
							if (!(m_vAvailAttrs.indexOf(sTemp) > -1))
							{
								m_vAvailAttrs.add(sTemp);
							}
						}
					}
				}
			}
			catch (PortalDirectoryException pe)
			{
			}
		}
	}
}

/*
 * Runs a multi-step admin form that edits one portal setting at a time. The settings it handles
 * are the stat, logger and SNMP bean lists, the community store location and its credentials, the
 * contextless login attributes, the locale lookup order and the languages for translation.
 * configureSetting must run first: it picks the wizard state from the setting name, takes a
 * working copy of the configured data and fills the working lists from it. After that, each
 * request passes through onConfigAction, which edits those lists or the sub-page flags, and then
 * getConfigData, which renders the current state as XML for the PCOWizard stylesheets. Submit
 * writes the working lists into the copy and passes it to ConfigurationComplete, while Cancel
 * calls configureCancel; an error recorded by any step is written once on the next render and then
 * cleared.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.logging.LoggingManager;
import com.novell.nps.serviceProviders.PortalLang;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.BeanConfiguration;
import com.novell.nps.statistics.ConfigurableBeanEntity;
import com.novell.nps.statistics.EntityProperty;
import com.novell.nps.statistics.StatBeanConfiguration;
import com.novell.nps.statistics.StatBroker;
import com.novell.nps.statistics.StatConfigStat;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Implements a wizard
 */
public class PCOWizard extends BaseGadgetInstance implements Configurable
{
    
    /**
     * Name of the root element that getConfigData always opens and closes, whatever the state.
     */
    public static final String PCO_WIZARD = "com.novell.nps.gadgets.admin.PCOWizard";
    /**
     * Category tag passed to Debug.log when a credential write fails.
     */
    public static final String DT = "PCOWizard";

    /**
     * Wizard state names. configureSetting stores one with setState, and getConfigData reads it
     * back to choose what to render. onConfigAction instead matches them against the
     * pcowizard_action request parameter, so the page must post the same strings. The comparison
     * ignores case everywhere except the community store branch, which uses equals.
     */
    public static final String STATE_COMMUNITY_STORE = "communityStoreWizard";
    public static final String STATE_STAT_BEANS = "statBeansWizard";
    public static final String STATE_LOGGER_BEANS = "loggerBeansWizard";
    public static final String STATE_SNMP_BEANS = "snmpBeansWizard";
    public static final String STATE_CONTEXTLESS_ATTRS = "contextlessAttrsWizard";
	public static final String STATE_LOCALE_LOOKUP = "localeLookupWizard";
	public static final String STATE_LANGUAGES_FOR_TRANSLATION = "LanguagesForTranslationWizard";

    /**
     * Element names that wrap the three sub-pages of the bean states. At most one sub-page is
     * written per render, chosen by the setup flags.
     */
    public static final String CONFIGURE_BEANS = "ConfigureBeans";
    public static final String CONFIGURABLE_ENTITIES = "ConfigurableEntities";
    public static final String ENTITY_PROP_CONFIGURATION = "EntityPropConfiguration";
    public static final String ENTITY_CFG_PROP = "EntityCfgProp";

    /**
     * Element names for the two attribute lists on the contextless login page: every offered
     * attribute, then the attributes currently chosen.
     */
    private static final String AVAIL_ATTR = "AvailableAttribute";
    private static final String CURRENT_ATTR = "CurrentAttribute";
    private static final String CONFIGURE_ATTRS = "ConfigureAttrs";
    /**
     * These two strings serve both as the names of the synthetic Property blocks written for the
     * community store page and as the request parameter names read back on Submit. The confirm
     * field is read as "Retype:" followed by the password name.
     */
    private static final String COMMUNITY_STORE_PASSWORD = "Community Store Password";
    public static final String COMMUNITY_STORE_USER = "Community Store User";
    /**
     * Together these key the community store credential entry in ConfigManager, so the get, set
     * and remove calls must all pass the same pair.
     */
    private static final String STORE_ID = "CommunityStore";
    private static final String STORE_SECRET = "secret";

    /**
     * Resource bundle keys for the credential messages, read through m_res.
     */
    public static final String CANT_WRITE_CREDENTIALS_TO_STORE = "CANT_WRITE_CREDENTIALS_TO_STORE";
    public static final String CREDENTIALS_NOT_SET_USING_DEFAULT_LOCAL_STORE = "CREDENTIALS_NOT_SET_USING_DEFAULT_LOCAL_STORE";

    /**
     * Element names for the locale lookup page, also read back as the request parameters that
     * carry the chosen entry for Add, Remove and the move buttons.
     */
    private static final String AVAIL_LOCALE_SOURCE = "AvailableLocaleSource";
    private static final String CURRENT_LOCALE_SOURCE = "CurrentLocaleSource";
    private static final String PASSWORDS_DONT_MATCH = "Passwords_dont_match";

	/**
	 * Element and request parameter names for the languages page, used the same way as the locale
	 * lookup names.
	 */
	private static final String ALL_LANGUAGE_SOURCE = "AllLanguageSource";
	private static final String SELECTED_LANGUAGE_SOURCE = "SelectedLanguageSource";


    /**
     * Holds no state of its own; configureSetting must run before getConfigData or onConfigAction,
     * because both read fields that only it sets.
     */
    public PCOWizard()
    {
    }

    /**
     * Resets the working state for a new setting and selects the wizard state. configuredSettings
     * is copied so that edits touch only m_allSettings until Submit passes it on. A null or
     * unrecognised setting name calls no setState, so the state from any earlier use stays and the
     * state-specific lists are left as they were.
     */
    public void configureSetting(
        String setting,
        ConfigData configuredSettings,
        boolean bAdminConfiguring,
        ConfigurationComplete configComplete)
    {          
        // A fresh bean list on every call keeps bean names from an earlier setting out of this
        // one.
        m_vBeans = new Vector();
        m_setting = setting;
        m_oldSettings = configuredSettings;
        m_allSettings = configuredSettings.copy();
        m_bAdminConfiguring = bAdminConfiguring;
        m_configComplete = configComplete;
        boolean loadBeans = false;

        if(m_setting != null)
            {
                // The three bean settings share one loading path, which the loadBeans flag runs
                // after this chain of setting names.
                if(m_setting.equalsIgnoreCase("statBeans"))
                    {
                        setState(STATE_STAT_BEANS);
                        loadBeans = true;
                    } 
                else if(m_setting.equalsIgnoreCase("loggerBeans"))
                    {
                        setState(STATE_LOGGER_BEANS);
                        loadBeans = true;
                    }
                else if(m_setting.equalsIgnoreCase("snmpBeans"))
                    {
                        setState(STATE_SNMP_BEANS);
                        loadBeans = true;
                    }
                else if(m_setting.equalsIgnoreCase("Community Store"))
                    {
                        setState(STATE_COMMUNITY_STORE);

                        // This user name is shown when the stored credentials can't be read; on
                        // success it is replaced by the stored one.
                        m_storeUser = "defaultStoreUser";
                        try
                            {
                                // Credentials are looked up by store id and secret, with the
                                // System.Password portal setting passed as the third argument. A
                                // null result or a non-BasicCredentials result takes the error
                                // branch, but the state is already set, so the form still opens
                                // and shows the message.
                                Object cred = ConfigManager.getCredentials(STORE_ID, STORE_SECRET,
                                                                           ConfigManager.getPortalSetting("System.Password"));
                                if((cred != null) && (cred instanceof BasicCredentials))
                                    {
                                        m_storeUser = ((BasicCredentials)cred).getUserName();
                                        m_storePassword = ((BasicCredentials)cred).getPassword();
                                    }
                                else
                                    {
                                        setError(m_res.getString(CREDENTIALS_NOT_SET_USING_DEFAULT_LOCAL_STORE));
                                    }
                            }
                        catch (SSException e)
                            {
                                setError(m_res.getString(CREDENTIALS_NOT_SET_USING_DEFAULT_LOCAL_STORE));
                            }
                        catch (PortalDirectoryException pde)
                            {
                                setError(m_res.getString(CREDENTIALS_NOT_SET_USING_DEFAULT_LOCAL_STORE));
                            }
                    }
                else if(m_setting.equalsIgnoreCase("Contextless Login Attributes"))
                    {
                        setState(STATE_CONTEXTLESS_ATTRS);
						// The current attribute list starts as the stored setting in its stored
						// order; a missing setting leaves it empty.
						m_vCurrentAttrs = new Vector();
						String sa[] = m_allSettings.getSetting("Contextless Login Attributes");
						if (sa != null)
							{
								for(int i=0; i<sa.length; i++)
									{
										m_vCurrentAttrs.add(sa[i]);
									}
							}

						m_vAvailAttrs = new Vector();
                        // The directory connection is taken from the session and used for every
                        // schema lookup below.
                        PortalConnection connection = AuthenticationManager.getConnection(session);

						Hashtable hClassDef = null;
						Vector vAttrs = null;
						String className = null;
						// vClassNames is a work list that starts with the user class. Each class's
						// SUP superclasses are appended when not already present, and the loop
						// reads size() on every pass, so ancestors are visited breadth-first and
						// none is visited twice. Example: user class U with SUP [A], and A with
						// SUP [top], gives the list [U, A, top].
						Vector vClassNames = new Vector();
						vClassNames.add(PortalConnection.getUserClass());

						// A directory failure ends the whole walk, but the attributes gathered up
						// to that point stay offered.
						try
							{
								for(int i=0; i<vClassNames.size(); i++)
									{
										hClassDef = connection.getSchemaClassDefinition((String)vClassNames.elementAt(i));
										if (hClassDef != null)
											{
												// "SUP" holds the parent class names in the
												// definition table; each is checked with indexOf
												// before it is appended, so shared or repeated
												// ancestors don't loop.
												vAttrs = (Vector)hClassDef.get("SUP");
												if (vAttrs != null)
													{
														for(int i2=0; i2<vAttrs.size(); i2++)
															{
																className = (String)vAttrs.elementAt(i2);
																if (vClassNames.indexOf(className) == -1)
																	{
																		vClassNames.add(className);
																	}
															}
													}

												// MAY and MUST attributes both pass through
												// addAttributes, which drops disallowed syntaxes and
												// duplicates as it fills m_vAvailAttrs.
												vAttrs = (Vector)hClassDef.get("MAY");
												if (vAttrs != null)
													{
														addAttributes(connection, vAttrs);
													}

												vAttrs = (Vector)hClassDef.get("MUST");
												if (vAttrs != null)
													{
														addAttributes(connection, vAttrs);
													}
											}
									}
							}
						catch (PortalDirectoryException pde)
							{
							}

                    }
				else if(m_setting.equalsIgnoreCase("Locale Lookup"))
					{
                        setState(STATE_LOCALE_LOOKUP);
						m_vCurrentLocaleLocs = new Vector();
						// A missing or empty stored value falls back to the PortalLang defaults,
						// so the list always has entries when the page opens.
						String values[] = m_allSettings.getSetting(m_setting);
						if ( (values == null) || 
							  (values.length == 0))
							{
								values = PortalLang.DEFAULT_LOCALE_LOOKUP_STRINGS;
							}
						for(int j=0; j < values.length; j++)
							{
								m_vCurrentLocaleLocs.add(values[j]);
							}
					}
				else if(m_setting.equalsIgnoreCase("LanguagesForTranslation"))
					{
                        setState(STATE_LANGUAGES_FOR_TRANSLATION);
						m_vCurrentLanguages = new Vector();
						// A missing or empty stored value falls back to PCO's default language
						// list, just as locale lookup falls back to its defaults.
						String values[] = m_allSettings.getSetting(m_setting);
						if ( (values == null) || 
							  (values.length == 0))
							{
								values = PCO.LANGUAGES_FOR_TRANSLATION_DEFAULT;
							}
						for(int j=0; j < values.length; j++)
							{
								m_vCurrentLanguages.add(values[j]);
							}
					}
                if(loadBeans)
                    {
                        // Every loaded bean goes through convertOldBeanConfiguration first, so
                        // StatBeanConfiguration entries become BeanConfiguration. The converted
                        // array stays in m_oaLoadedBeans so that Submit can reuse the existing
                        // instances.
                        m_oaLoadedBeans = m_allSettings.getObjectSetting(m_setting);
                        if(m_oaLoadedBeans != null && m_oaLoadedBeans.length != 0) {
                            for (int i = 0; i < m_oaLoadedBeans.length; i++) {
                                m_oaLoadedBeans[i] = convertOldBeanConfiguration(m_oaLoadedBeans[i]);
                            }
                            for (int i = 0; i < m_oaLoadedBeans.length; i++) {
                                if(m_oaLoadedBeans[i] != null) {
                                    // The display name is the BeanConfiguration name, or else the
                                    // class name; null entries add nothing to m_vBeans.
                                    String beanName = null;
                                    if(m_oaLoadedBeans[i] instanceof BeanConfiguration) {
                                        beanName = ((BeanConfiguration) m_oaLoadedBeans[i]).getName();
                                    }
                                    else
                                        beanName =  m_oaLoadedBeans[i].getClass().getName();
                                    m_vBeans.add(beanName);
                                }
                            }
                        }
                    }
            }
    }

    /**
     * Builds a display summary of a stored value, with "<BR/>" or "<br/>" as the separator. It
     * reads only configuredSettings and the directory, not the working state set by
     * configureSetting. An unknown setting name gives an empty string.
     */
    public String getTextualRepresentationOfSetting(String setting,
                                                    ConfigData configuredSettings,
                                                    boolean bAdminConfiguring)
    {
        StringBuffer sb = new StringBuffer();

        // The returned state is not used.
        getState();

        // This is the only place in the class that assigns m_res; every other method that reads
        // the bundle depends on it already being set.
        if (null == m_res)
            m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());


        // The bean setting names are matched ignoring case; the contextless and community store
        // names below must match exactly.
        if ( setting.equalsIgnoreCase("statBeans") ||
             setting.equalsIgnoreCase("loggerBeans") ||
             setting.equalsIgnoreCase("snmpBeans"))
            {
                Object oa[] = configuredSettings.getObjectSetting(setting);
                if (oa == null ||
                    oa.length == 0)
                    {
                        return sb.toString();
                    }

                // Old-style entries are converted first so that their names come from getName
                // rather than their class.
                for (int i = 0; i < oa.length; i++) {
                    oa[i] = convertOldBeanConfiguration(oa[i]);
                }

                String beanName = null;
                for (int i = 0; i < oa.length; i++)
                    {
                        if (oa[i] != null)
                            {
                                if(oa[i] instanceof BeanConfiguration) {
                                    beanName = ((BeanConfiguration)oa[i]).getName();
                                }
                                else
                                    beanName = oa[i].getClass().getName();
                                // Every bean is followed by a separator, so beans A and B give
                                // "A<BR/>B<BR/>".
                                sb.append(beanName);
                                sb.append("<BR/>");
                            }
                    }
            }
        else if (setting.equals("Contextless Login Attributes"))
            {
                // For each stored LDAP attribute name, the schema definition is looked up, and the
                // first "X-NDS_NAME" value, if there is one, is shown on a second line. A lookup
                // failure leaves ndsName null, so only the LDAP line appears for that entry.
                String sa[] = configuredSettings.getSetting(setting);

				String ldapName = null;
				String ndsName = null;

				Hashtable hAttrDef = null;
				Vector vLdapNames = null;

				PortalConnection connection = AuthenticationManager.getConnection(session);

				if (sa != null)
					{
						for (int i = 0; i < sa.length; i++)
							{
								ldapName = sa[i];
								ndsName = null;
								
								try 
									{ 
										hAttrDef = connection.getSchemaAttributeDefinition(ldapName); 
										if (hAttrDef != null)
											{
												vLdapNames = (Vector)hAttrDef.get("X-NDS_NAME");
												if (vLdapNames != null)
													{
														ndsName = (String)vLdapNames.elementAt(0);
													}
											}
									}
								catch (PortalDirectoryException pde) {}

								// Entries are separated by two breaks, added only once something
								// is already in the buffer, so the text never starts with a
								// separator.
								if (sb.length() > 0) 
									{
										sb.append("<BR/>");
										sb.append("<BR/>");
									}
								sb.append(new MessageFormat(m_res.getString("LDAP_name_0")).format(new Object[] { ldapName }));
								if (ndsName != null)
									{
										sb.append("<BR/>");
										sb.append(new MessageFormat(m_res.getString("NDS_name_0")).format(new Object[] { ndsName }));
									}
							}
					}
            }
        else if (setting.equals("Community Store"))
            {
                // An empty path means the default local file store. Otherwise the text is
                // user@path, with the user read fresh from the stored credentials and also cached
                // in m_storeUser; for example, user "admin" with path "p" gives "admin@p".
                String path = configuredSettings.getSingleSetting(setting);
                if ((path == null) ||
                    (path.length() == 0))
                    {
                        sb.append(m_res.getString("none_UsingDefaultLocalFilestore"));
                    }
                else
                    try
                        {
                            m_storeUser 
                                = ((BasicCredentials)ConfigManager.getCredentials(STORE_ID, 
                                                                                  STORE_SECRET, 
                                                                                  ConfigManager.getPortalSetting("System.Password"))).getUserName();
                            // path is already known to be non-null at this point.
                            if (null != path)
                                {
                                    sb.append(m_storeUser);
                                    sb.append( '@' );
                                    sb.append(path);
                                }
                        }
                    catch (SSException e)
                        {
                            sb.append(m_res.getString("none_UsingDefaultLocalFilestore"));
                        }
                    catch (PortalDirectoryException pde)
                        {
                            sb.append(m_res.getString("none_UsingDefaultLocalFilestore"));
                        }
            }
		else if (setting.equalsIgnoreCase("Locale Lookup"))
			{
				// Only the two known keys get display text; any other value adds nothing but is
				// still followed by a separator. Example: [USE_BROWSER_LOCALE,
				// USE_DIRECTORY_LOCALE] gives the browser text, "<br/>", then the directory text.
				String values[] = configuredSettings.getSetting(setting);

				if ((values == null) ||
					(values.length == 0))
                    {
                        sb.append(m_res.getString("Default_locale_lookup"));
                    }
				else
					{
						for (int j=0; j < values.length; j++)
							{
								if (values[j].equals("USE_DIRECTORY_LOCALE"))
									{
                                        sb.append( m_res.getString( "Directory_Locale" ) );
									}
								else if (values[j].equals("USE_BROWSER_LOCALE"))
									{
                                        sb.append( m_res.getString( "Browser_Locale" ) );
									}

								// Do not append <br/> on the last value
								if (j+1 < values.length)
									{
										sb.append("<br/>");
									}
							}
					}
			}
        else if (setting.equalsIgnoreCase("LanguagesForTranslation"))
			{
				// A missing list is shown as the "Using_default_of" message followed by PCO's
				// defaults. Null or empty entries are skipped and get no separator.
				String values[] = configuredSettings.getSetting(setting);

				if ((values == null) ||
					(values.length == 0))
                    {
						sb.append(m_res.getString("Using_default_of"));
						sb.append("<br/>");
						values = PCO.LANGUAGES_FOR_TRANSLATION_DEFAULT;
                    }

				for (int j=0; j < values.length; j++)
					{
						if ((values[j] != null) && (values[j].length() != 0))
							{
								sb.append(ConfigManager.getLanguageString(getLocale(), values[j]));
								// Do not append <br/> on the last value
								if (j+1 < values.length)
									{
										sb.append("<br/>");
									}
							}
					}
			}

        return sb.toString();
    }

    /**
     * Writes the page XML for the current state, wrapped in PCO_WIZARD. Any pending error comes
     * first and is cleared by writeError, so it shows only once. An IOException is swallowed,
     * which can leave the output cut short.
     */
    public void getConfigData(HttpServletRequest request,
                              BufferedWriter writer,
                              Document doc) throws GadgetInstanceException
    {
        m_allSettings.getSingleSetting(m_setting);

        // The bean list page is the default; it gives way only when onConfigAction has set one of
        // the other two flags.
        setupBeanConfig = true;

        if(setupConfigurableEntities || setupEntityPropConfig)
            setupBeanConfig = false;

        try
            {
                XmlUtil.writeStartTag(PCO_WIZARD, writer);

                if (m_sSystemErrorMsg != null)
                    {
                        writeError(writer);
                    }

                // A null state writes only the empty wrapper, plus any pending error.
                String state = getState();

                if (state != null)
                    {
                        // The three bean states write the same structure and differ only in the
                        // wrapping tag and in which "Available ..." setting lists the candidate
                        // beans.
                        if(state.equalsIgnoreCase(STATE_STAT_BEANS))
                            {
                                XmlUtil.writeStartTag(STATE_STAT_BEANS, writer);
                                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);
                                // Exactly one sub-page is written. When both of the other flags
                                // are true, the entity list wins because it is tested first.
                                if (setupBeanConfig)
                                {
                                    XmlUtil.writeStartTag(CONFIGURE_BEANS, writer);
                                    writeAvailableBeans(writer, m_allSettings.getSetting("Available statBeans"));
                                    writeObjectBeans(writer);
                                    XmlUtil.writeEndTag(CONFIGURE_BEANS, writer);
                                }
                                else if(setupConfigurableEntities)
                                {
                                    XmlUtil.writeStartTag(CONFIGURABLE_ENTITIES, writer);
                                    writeConfigurableEntities(writer);
                                    XmlUtil.writeEndTag(CONFIGURABLE_ENTITIES, writer);
                                }
                                else if(setupEntityPropConfig)
                                {
                                    XmlUtil.writeStartTag(ENTITY_PROP_CONFIGURATION, writer);
                                    // entityToConfigure was set by the SelectedEntity action and
                                    // selects which property table writeEntityConfigProps renders.
                                    XmlUtil.writeCDataTag("EntityName", this.entityToConfigure, writer);
                                    writeEntityConfigProps(writer);
                                    XmlUtil.writeEndTag(ENTITY_PROP_CONFIGURATION, writer);
                                }
                                XmlUtil.writeEndTag(STATE_STAT_BEANS, writer);
                            }
                        else if(state.equalsIgnoreCase(STATE_LOGGER_BEANS))
                            {
                                XmlUtil.writeStartTag(STATE_LOGGER_BEANS, writer);
                                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);
                                if (setupBeanConfig)
                                {
                                    XmlUtil.writeStartTag(CONFIGURE_BEANS, writer);
                                    writeAvailableBeans(writer, m_allSettings.getSetting("Available loggerBeans"));
                                    writeObjectBeans(writer);
                                    XmlUtil.writeEndTag(CONFIGURE_BEANS, writer);
                                }
                                else if(setupConfigurableEntities)
                                {
                                    XmlUtil.writeStartTag(CONFIGURABLE_ENTITIES, writer);
                                    writeConfigurableEntities(writer);
                                    XmlUtil.writeEndTag(CONFIGURABLE_ENTITIES, writer);
                                }
                                else if(setupEntityPropConfig)
                                {
                                    XmlUtil.writeStartTag(ENTITY_PROP_CONFIGURATION, writer);
                                    XmlUtil.writeCDataTag("EntityName", this.entityToConfigure, writer);
                                    writeEntityConfigProps(writer);
                                    XmlUtil.writeEndTag(ENTITY_PROP_CONFIGURATION, writer);
                                }
                                XmlUtil.writeEndTag(STATE_LOGGER_BEANS, writer);
                            }
                        else if(state.equalsIgnoreCase(STATE_SNMP_BEANS))
                            {
                                XmlUtil.writeStartTag(STATE_SNMP_BEANS, writer);
                                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);
                                if (setupBeanConfig)
                                {
                                    XmlUtil.writeStartTag(CONFIGURE_BEANS, writer);
                                    writeAvailableBeans(writer, m_allSettings.getSetting("Available snmpBeans"));
                                    writeObjectBeans(writer);
                                    XmlUtil.writeEndTag(CONFIGURE_BEANS, writer);
                                }
                                else if(setupConfigurableEntities)
                                {
                                    XmlUtil.writeStartTag(CONFIGURABLE_ENTITIES, writer);
                                    writeConfigurableEntities(writer);
                                    XmlUtil.writeEndTag(CONFIGURABLE_ENTITIES, writer);
                                }
                                else if(setupEntityPropConfig)
                                {
                                    XmlUtil.writeStartTag(ENTITY_PROP_CONFIGURATION, writer);
                                    XmlUtil.writeCDataTag("EntityName", this.entityToConfigure, writer);
                                    writeEntityConfigProps(writer);
                                    XmlUtil.writeEndTag(ENTITY_PROP_CONFIGURATION, writer);
                                }
                                XmlUtil.writeEndTag(STATE_SNMP_BEANS, writer);
                            }
                        else if(state.equalsIgnoreCase(STATE_CONTEXTLESS_ATTRS))
                            {
                                // m_vAvailAttrs and m_vCurrentAttrs exist only after
                                // configureSetting has run for the contextless attribute setting.
                                XmlUtil.writeStartTag(STATE_CONTEXTLESS_ATTRS, writer);
                                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);
                                XmlUtil.writeStartTag(CONFIGURE_ATTRS, writer);

								String val = null;

								for (@SuppressWarnings("unchecked")
								    Enumeration<String> E = m_vAvailAttrs.elements(); E.hasMoreElements(); )
									{
										val = E.nextElement();
                                        XmlUtil.writeCDataTag(AVAIL_ATTR, val, writer);
									}
								for(int i=0; i<m_vCurrentAttrs.size(); i++)
									{
										val = (String)m_vCurrentAttrs.elementAt(i);
                                        XmlUtil.writeCDataTag(CURRENT_ATTR, val, writer);
									}

                                XmlUtil.writeEndTag(CONFIGURE_ATTRS, writer);
                                XmlUtil.writeEndTag(STATE_CONTEXTLESS_ATTRS, writer);
                            }
                        else if(state.equalsIgnoreCase(STATE_COMMUNITY_STORE))
                            {
                                // Three Property blocks are written through writeSetting: the
                                // stored path setting, a made-up user setting of type 0 holding
                                // m_storeUser, and a made-up password setting of type 1 with an
                                // empty value. The empty value keeps the stored password out of
                                // the page, and on Submit a blank field keeps the current
                                // password.
                                XmlUtil.writeStartTag(STATE_COMMUNITY_STORE, writer);
                                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);
                                // PrintWriter wrapped around a Writer writes straight through to
                                // it, so the property blocks land in order between the XmlUtil
                                // tags.
                                PrintWriter propertiesWriter = new PrintWriter(writer);
                                Setting setting = m_allSettings.getSingleSettingObject("Community Store");
                                writeSetting(setting, propertiesWriter);
                                setting = new Setting();
                                setting.setName(COMMUNITY_STORE_USER);
                                setting.setDisplayName(m_res.getString("Community_Store_User_Display_Name"));
                                setting.setOverwriteable(false);
                                setting.setAllowMultipleValues(false);
                                setting.setDescription(m_res.getString("Community_Store_User_Description"));
                                setting.setType(0);
                                setting.setAdvanced(true);
                                Vector vals = new Vector();
                                vals.add(new SettingValue(m_storeUser));
                                setting.setValues(vals);
                                writeSetting(setting, propertiesWriter);
                                setting = new Setting();
                                setting = new Setting();
                                setting.setName(COMMUNITY_STORE_PASSWORD);
                                setting.setDisplayName(m_res.getString("Community_Store_Password_Display_Name"));
                                setting.setDescription(m_res.getString("Community_Store_Password_Description"));
                                setting.setType(1);
                                setting.setAdvanced(true);
                                vals = new Vector();
                                // The password field always starts blank, as described for the
                                // synthetic password setting above.
                                vals.add(new SettingValue(""));
                                setting.setValues(vals);
                                writeSetting(setting, propertiesWriter);
                                XmlUtil.writeEndTag(STATE_COMMUNITY_STORE, writer);
                            }
						else if(state.equalsIgnoreCase(STATE_LOCALE_LOOKUP))
                            {
                                XmlUtil.writeStartTag(STATE_LOCALE_LOOKUP, writer);
                                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);
								// The offered locale sources are always the full default list.
								// DisplayName is written only for the two known keys, while
								// ActualName is always written, and the posted values are these
								// actual names.
								String values[] = PortalLang.DEFAULT_LOCALE_LOOKUP_STRINGS;
								for (int j=0; j < values.length; j++)
									{
										XmlUtil.writeStartTag(AVAIL_LOCALE_SOURCE, writer);
										if (values[j].equals("USE_DIRECTORY_LOCALE"))
											{
												XmlUtil.writeCDataTag("DisplayName", m_res.getString("Directory_Locale"), writer);
											}
										else if (values[j].equals("USE_BROWSER_LOCALE"))
											{
												XmlUtil.writeCDataTag("DisplayName", m_res.getString("Browser_Locale"), writer);
											}
										XmlUtil.writeCDataTag("ActualName", values[j], writer);
										XmlUtil.writeEndTag(AVAIL_LOCALE_SOURCE, writer);
									}

                                String val = null;
								// Current sources are written in the list's order, which the move
								// buttons change and Submit stores.
								for (@SuppressWarnings("unchecked")
                                     Enumeration<String> E = m_vCurrentLocaleLocs.elements(); E.hasMoreElements(); )
									{
										val = E.nextElement();
                                        XmlUtil.writeStartTag(CURRENT_LOCALE_SOURCE, writer);
										if (val.equals("USE_DIRECTORY_LOCALE"))
											{
												XmlUtil.writeCDataTag("DisplayName", m_res.getString("Directory_Locale"), writer);
											}
										else if (val.equals("USE_BROWSER_LOCALE"))
											{
												XmlUtil.writeCDataTag("DisplayName", m_res.getString("Browser_Locale"), writer);
											}
										XmlUtil.writeCDataTag("ActualName", val, writer);
										XmlUtil.writeEndTag(CURRENT_LOCALE_SOURCE, writer);
									}
                            
                                XmlUtil.writeEndTag(STATE_LOCALE_LOOKUP, writer);
							}
						else if(state.equalsIgnoreCase(STATE_LANGUAGES_FOR_TRANSLATION))
						{
							XmlUtil.writeStartTag(STATE_LANGUAGES_FOR_TRANSLATION, writer);
							XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), writer);

							// Every known language is offered, each with display text localised
							// through ConfigManager.getLanguageString for the current locale.
							String values[] = PCO.ALL_LANGUAGES_FOR_TRANSLATION;

							for (int j=0; j < values.length; j++)
							{
								XmlUtil.writeStartTag(ALL_LANGUAGE_SOURCE, writer);

								XmlUtil.writeCDataTag("ActualName", values[j], writer);
								XmlUtil.writeCDataTag("DisplayName", ConfigManager.getLanguageString(getLocale(), values[j]), writer);
								XmlUtil.writeEndTag(ALL_LANGUAGE_SOURCE, writer);
							}

							String val = null;
							// Selected languages keep their edited order, which Submit stores.
							for (@SuppressWarnings("unchecked")
							    Enumeration<String> E = m_vCurrentLanguages.elements(); E.hasMoreElements(); )
							{
								val = E.nextElement();
								XmlUtil.writeStartTag(SELECTED_LANGUAGE_SOURCE, writer);
								XmlUtil.writeCDataTag("ActualName", val, writer);
								XmlUtil.writeCDataTag("DisplayName", ConfigManager.getLanguageString(getLocale(), val), writer);
								XmlUtil.writeEndTag(SELECTED_LANGUAGE_SOURCE, writer);
							}

							XmlUtil.writeEndTag(STATE_LANGUAGES_FOR_TRANSLATION, writer);
						}
                    }
                XmlUtil.writeEndTag(PCO_WIZARD, writer);
            }
        catch (IOException e)
            {
            }
    }

    /**
     * Renders one Setting as a Property element with println. The type code picks the flag
     * attribute: 1 and 8 give Password, 5 gives Select, 3 gives Boolean, 4 gives OnOff and 9 gives
     * MultipleLineString.
     */
    void writeSetting(Setting setting, PrintWriter pw)
    {
        StringBuffer sb = new StringBuffer();
        String tempStr = null;
        String selectedValue = null;
        Vector vals = null;
        int type;
        int maximumRange;

        sb.append("\t<Property");
        if (setting.getAdvanced() == true)
            {
                sb.append(" advanced=\"true\"");
            }
        else
            {
                sb.append(" advanced=\"false\"");
            }

        maximumRange = setting.getMaximumRange();
        type = setting.getType();
        // Length is written for types 0, 1 and 6 only when the maximum range is non-zero; type 0
        // with a maximum of 64 gives Length="64", and a maximum of 0 writes no Length.
        if ( (maximumRange != 0) &&
             (  (type == 0)
                || (type == 1)
                || (type == 6) ) )
            {
                sb.append(" Length=\"" + String.valueOf(maximumRange) + "\"");
            }

        if (setting.getType() == 1)
            {
                sb.append(" Password=\"true\"");
            }
        else if (setting.getType() == 8)
            {
                sb.append(" Password=\"true\"");
            }
        else if (setting.getType() == 5)
            {
                sb.append(" Select=\"true\"");
            }
        else if (setting.getType() == 3)
            {
                sb.append(" Boolean=\"true\"");
            }
        else if (setting.getType() == 4)
            {
                sb.append(" OnOff=\"true\"");
            }
		else if (setting.getType() == 9)
			{
                sb.append(" MultipleLineString=\"true\"");
			}

		// Type 9 takes its Length from the maximum range and its Width from the minimum range,
		// each written only when non-zero.
		if ((setting.getType() == 9) &&
			(setting.getMaximumRange() != 0))
			{
                sb.append(" Length=\"" + String.valueOf(setting.getMaximumRange()) + "\"");
			}

		if ((setting.getType() == 9) &&
			(setting.getMinimumRange() != 0))
			{
                sb.append(" Width=\"" + String.valueOf(setting.getMinimumRange()) + "\"");
			}

        sb.append(">");
        pw.println(sb.toString());
        // Name and DisplayName are wrapped in CDATA; a null or empty display name falls back to
        // the name.
        tempStr = setting.getName();
        pw.println("\t\t<Name><![CDATA[" + tempStr +"]]></Name>");
        tempStr = setting.getDisplayName();
        if ((tempStr != null) && (tempStr.length() != 0))
            {
                pw.println("\t\t<DisplayName><![CDATA[" + tempStr +"]]></DisplayName>");
            }
        else
            {
                tempStr = setting.getName();
                pw.println("\t\t<DisplayName><![CDATA[" + tempStr +"]]></DisplayName>");
            }

        // Range and Description are left out when null.
        tempStr = setting.getRangeDescription();
        if (tempStr != null)
            {
                pw.println("\t\t<Range><![CDATA[" + tempStr +"]]></Range>");
            }

        tempStr = setting.getDescription();
        if (tempStr != null)
            {
                pw.println("\t\t<Description><![CDATA[" + tempStr +"]]></Description>");
            }

        // overwriteable and cumulative are always written, as the literal text true or false.
        if (setting.getOverwriteable())
            {
                tempStr = "true";
            }
        else
            {
                tempStr = "false";
            }
        pw.println("\t\t<overwriteable>"
                   + tempStr 
                   + "</overwriteable>");

		if (setting.getCumulative())
            {
                tempStr = "true";
            }
        else
            {
                tempStr = "false";
            }
        pw.println("\t\t<cumulative>"
                   + tempStr 
                   + "</cumulative>");

        Enumeration E;
		SettingValue val;

        // For type 5 the options are the available values, and the selection is the first element
        // of getValues, matched ignoring case. Example: values [b] with available [a, B] writes a
        // plain and B marked Selected="true".
        if (setting.getType() == 5)
            {
                Vector selectedValues = setting.getValues();
                if (selectedValues != null && !selectedValues.isEmpty())
                    selectedValue = ((SettingValue)selectedValues.elementAt(0)).getValue();

                vals = setting.getAvailableValues();
            }
        else
            {
                vals = setting.getValues();
            }
        
        // This loop handles only the first element and then breaks, writing it as Value. The loop
        // that follows carries on with the same Enumeration and writes any further elements as
        // ExtraValue.
        if(vals != null)
            {
                for(E=vals.elements(); E.hasMoreElements();)
                    {
                        val = (SettingValue)E.nextElement();
                        tempStr = val.getValue();

                        if (setting.getType() == 5)
                            {
                                if (selectedValue != null &&
                                    selectedValue.equalsIgnoreCase(tempStr))
                                    {
                                        pw.println("\t\t<Value Selected=\"true\"><![CDATA[" + tempStr +"]]></Value>");
                                    }
                                else
                                    {
                                        pw.println("\t\t<Value><![CDATA[" + tempStr +"]]></Value>");
                                    }
                            }
                        else if ((setting.getType() == 7) ||
                                 (setting.getType() == 8))
                            {
                                // The Inherited attribute is added only outside admin configuring
                                // and only when the value came from the parent.
                                if (!m_bAdminConfiguring &&
                                    val.getInheritedFromParent())
                                    {
                                        pw.println("\t\t<Value Inherited=\"true\">" + tempStr +"</Value>");
                                    }
                                else
                                    {
                                        pw.println("\t\t<Value>" + tempStr +"</Value>");
                                    }
                            }
                        else
                            {
                                if (!m_bAdminConfiguring &&
                                    val.getInheritedFromParent())
                                    {
                                        pw.println("\t\t<Value Inherited=\"true\"><![CDATA[" + tempStr +"]]></Value>");
                                    }
                                else
                                    {
                                        pw.println("\t\t<Value><![CDATA[" + tempStr +"]]></Value>");
                                    }
                            }

                        break;
                    }
                // E is not reset, so this loop starts at the second element. For type 5 every
                // option stays a Value, for type 6 extra values are dropped, and all other types
                // write ExtraValue.
                for(; E.hasMoreElements();)
                    {
                        val = (SettingValue)E.nextElement();
                        tempStr = val.getValue();

                        if (setting.getType() == 5)
                            {
                                if (selectedValue != null &&
                                    selectedValue.equalsIgnoreCase(tempStr))
                                    {
                                        pw.println("\t\t<Value Selected=\"true\"><![CDATA[" + tempStr +"]]></Value>");
                                    }
                                else
                                    {
                                        pw.println("\t\t<Value><![CDATA[" + tempStr +"]]></Value>");
                                    }
                            }
                        else if (setting.getType() == 6)
							{
                                // further values of this type are not written
							}
                        else if ((setting.getType() == 7) ||
                                 (setting.getType() == 8))
                            {
                                if (!m_bAdminConfiguring &&
                                    val.getInheritedFromParent())
                                    {
                                        pw.println("\t\t<ExtraValue Inherited=\"true\">" + tempStr +"</ExtraValue>");
                                    }
                                else
                                    {
                                        pw.println("\t\t<ExtraValue>" + tempStr +"</ExtraValue>");
                                    }
                            }
                        else
                            {
								if (!m_bAdminConfiguring &&
                                    val.getInheritedFromParent())
                                    {
                                        pw.println("\t\t<ExtraValue Inherited=\"true\"><![CDATA[" + tempStr +"]]></ExtraValue>");
                                    }
                                else
                                    {
                                        pw.println("\t\t<ExtraValue><![CDATA[" + tempStr +"]]></ExtraValue>");
                                    }
                            }
                    }
            }
        pw.println("\t</Property>");
    }

    /**
     * Dispatches on the posted pcowizard_action value rather than the stored state. Each button is
     * recognised by its request parameter being present. Only the Submit and Cancel branches call
     * back to ConfigurationComplete; every other action just changes the working lists or flags
     * for the next getConfigData.
     */
    public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException
    {
        String state = request.getParameter("pcowizard_action");

        if (state != null)
            {
                // All three flags are cleared first, so each request chooses its sub-page afresh.
                // A request that sets none of them falls back to the bean list when the page is
                // rendered.
                if(state.equalsIgnoreCase(STATE_STAT_BEANS) ||
                   state.equalsIgnoreCase(STATE_LOGGER_BEANS) ||
                   state.equalsIgnoreCase(STATE_SNMP_BEANS))
                    {

                        setupBeanConfig = false;
                        setupConfigurableEntities = false;
                        setupEntityPropConfig = false;

                        // Add appends each selected available bean not already listed, keeping the
                        // order of selection. Nothing is stored until Submit.
                        if (getParam(request, "Add") != null)
                            {
                                setupBeanConfig = true;

                                String sa[] = request.getParameterValues("AvailableBeans");
                                if ((sa == null) ||
                                    (sa.length == 0))
                                    {
                                        setError(m_res.getString("No_Available_Beans_are_specified"));
                                        return;
                                    }

                                for (int i = 0; i < sa.length; i++)
                                    {
                                        if (sa[i] == null)
                                            continue;

                                        if (m_vBeans.indexOf(sa[i]) == -1)
                                            {
                                                m_vBeans.add(sa[i]);
                                            }
                                    }

                                return;
                            }
                        else if(getParam(request, "ConfigureEntities") != null)
                        {
                            // Gathers the configurable entities of the assigned beans from the
                            // stored bean configurations, not from m_vBeans. Beans added in this
                            // session but not yet submitted therefore contribute nothing.
                            String sa[] = request.getParameterValues("AssignedBeans");
                            if ((sa == null) ||
                                (sa.length == 0))
                                {
                                    setError(m_res.getString("No_assigned_beans_selected_to_configure"));
                                    return;
                                }

                            // With no stored beans the method returns with every flag cleared, so
                            // the bean list is shown again.
                            Object oa[] = m_allSettings.getObjectSetting(m_setting);
                            if ((oa == null) ||
                                (oa.length == 0))
                                {
                                    return;
                                }
                            for(int i=0;i<oa.length;i++)
                            {
                                oa[i] = convertOldBeanConfiguration(oa[i]);
                            }

                            // A new table throws away any property edits made earlier in this
                            // session.
                            this.configurableEntities = new Hashtable(hashTableSize, hashTableGrowThreshold);

                            if(this.configurableEntities == null)
                                {
                                    return;
                                }

                            ArrayList currentBeanEntities = null;

                            Hashtable curPropList = null;
                            for (int i = 0; i < sa.length; i++)
                                {
                                    if (sa[i] == null)
                                        continue;

                                    BeanConfiguration currentBeanConfig = null;
                                    // Beans are matched by exact getName. Entities with no
                                    // properties are skipped, and an entity name found in two
                                    // beans keeps the later bean's table, because put replaces the
                                    // earlier one.
                                    for(int j=0;j<oa.length;j++)
                                        {
                                            if((oa[j] == null) ||
                                               !(oa[j] instanceof BeanConfiguration))
                                                {
                                            continue;
                                                }

                                            if(((BeanConfiguration)oa[j]).getName().compareTo(sa[i]) == 0)
                                                {
                                                    currentBeanConfig = (BeanConfiguration)oa[j];
                                                    currentBeanEntities = currentBeanConfig.getConfigurableBeanEntities();
                                                    for(int k=0;k<currentBeanEntities.size();k++)
                                                        {
                                                            curPropList = ((ConfigurableBeanEntity)currentBeanEntities.get(k)).getProperties();
                                                            if(curPropList != null && curPropList.size() > 0)
                                                                this.configurableEntities.put(((ConfigurableBeanEntity)currentBeanEntities.get(k)).getName(), curPropList);
                                                        }
                                                }
                                        }

                                }

                            // With no entities found, the bean page returns with an error;
                            // otherwise the entity list is shown.
                            if(this.configurableEntities.size() < 1)
                                {
                                    setupBeanConfig = true;
                                    setError(m_res.getString("No_configurable_entities_in_selected_beans"));
                                }
                            else
                                setupConfigurableEntities = true;
                            return;
                        }
                        else if(getParam(request, "SelectedEntity") != null)
                        {
                            String sa[] = request.getParameterValues("ConfigurableEntities");
                            if ((sa == null) ||
                                (sa.length == 0))
                                {
                                    setError(m_res.getString("A_statistic_was_not_selected_to_configure"));
                                    setupConfigurableEntities = true;
                                    return;
                                }

                            // Only the first selected entity is used, and an empty string counts
                            // as no selection.
                            if(sa[0].length() <= 0)
                                {
                                    setError(m_res.getString("A_statistic_was_not_selected_to_configure"));
                                    setupConfigurableEntities = true;
                                    return;
                                }
                            // There is no return here, so the checks below still run in the same
                            // request.
                            this.entityToConfigure = sa[0];
                            setupEntityPropConfig = true;
                        }
                        // Dropping configurableEntities means the later bean Submit finds no
                        // edits, so updateCurrentBeanEntityConfigurations leaves every bean as it
                        // was.
                        if(getParam(request, "CancelEntityConfig") != null)
                        {
                            this.configurableEntities = null; // Ignore any changes made so far.
                            setupBeanConfig = true;
                        }
                        if(getParam(request, "CancelEntityPropConfig") != null)
                        {
                            setupConfigurableEntities = true;
                        }
                        // Copies the posted property values into the working entity table and
                        // returns to the entity list.
                        if(getParam(request, "SubmitEntityPropConfig") != null)
                        {
                            setupConfigurableEntities = true;
                            updateWorkingEntityPropConfigurations(request);
                            return;
                        }
                        else if(getParam(request, "SaveEntityConfig") != null)
                        {
                            // Only returns to the bean page; the edits stay in
                            // configurableEntities and are applied to the beans on the next
                            // Submit.
                            setupBeanConfig = true;
                            return;
                        }
                        else if (getParam(request, "Delete") != null)
                            {
                                setupBeanConfig = true;
                                // Removes each named bean from m_vBeans; a name not in the list is
                                // ignored.
                                String sa[] = request.getParameterValues("AssignedBeans");
                                if ((sa == null) ||
                                    (sa.length == 0))
                                    {
                                        setError(m_res.getString("No_Assigned_Beans_are_specified"));
                                        return;
                                    }

                                for (int i = 0; i < sa.length; i++)
                                    {
                                        if (sa[i] != null)
                                            m_vBeans.remove(sa[i]);
                                    }
                            }
                        else if (getParam(request, "Cancel") != null)
                            {
                                setupBeanConfig = true;
                                // Leaves m_allSettings unsaved and reports the cancel.
                                m_configComplete.configureCancel();
                            }
                        else if (getParam(request, "Submit") != null)
                            {
                                // Builds m_oaSavedBeans with one slot per listed name. Loaded
                                // instances whose listed name matches, ignoring case, are reused
                                // first, in m_vBeans order. Names that match no loaded listed
                                // name exactly get new instances from the manager for the current
                                // state, appended after them. Example: list [A, C] with loaded [A]
                                // gives [the loaded A, a new C].
                                setupBeanConfig = true;
                                Object ob;

                                // An empty list empties the setting rather than storing an empty
                                // array.
                                if (m_vBeans.size() == 0)
                                    {
                                        m_allSettings.emptySetting(m_setting);
                                    }
                                else
                                    {
                                        int nextIndex = 0;
                                        m_oaSavedBeans = new Object[m_vBeans.size()];
                                        if(m_oaLoadedBeans != null)
                                        {
                                            for(Enumeration E=m_vBeans.elements();E.hasMoreElements();)
                                            {
                                                String beanName = (String)E.nextElement();
                                                for (int i = 0; i < m_oaLoadedBeans.length; i++) {
                                                    if(m_oaLoadedBeans[i] != null && (m_oaLoadedBeans[i] instanceof BeanConfiguration ? ((BeanConfiguration) m_oaLoadedBeans[i]).getName() : m_oaLoadedBeans[i].getClass().getName()).equalsIgnoreCase(beanName))
                                                        {
                                                            m_oaSavedBeans[nextIndex] = m_oaLoadedBeans[i];
                                                            nextIndex++;
                                                            break;
                                                        }
                                                }
                                            }
                                        }
                                        // vNew keeps only the names that need a new instance, by
                                        // removing the exact listed name of each loaded bean.
                                        Vector vNew = new Vector(m_vBeans);
                                        if(m_oaLoadedBeans != null && m_oaLoadedBeans.length != 0)
                                        {
                                            for(int i=0;i<m_oaLoadedBeans.length;i++)
                                            {
                                                if(m_oaLoadedBeans[i] != null)
                                                    vNew.remove(m_oaLoadedBeans[i] instanceof BeanConfiguration ? ((BeanConfiguration) m_oaLoadedBeans[i]).getName() : m_oaLoadedBeans[i].getClass().getName());
                                            }
                                        }
                                        // Any exception from creating or storing beans records its
                                        // message and returns before configureComplete, so the
                                        // wizard stays open with the error.
                                        try
                                            {
                                                if(vNew.size() != 0)
                                                {
                                                    Vector newBeans = null;
                                                    if(state.equalsIgnoreCase(STATE_STAT_BEANS))
                                                        newBeans = StatBroker.CreateStatBeanInstances(vNew);
                                                    else
                                                    {
                                                        if(state.equalsIgnoreCase(STATE_LOGGER_BEANS))
                                                            newBeans = LoggingManager.CreateLoggingBeanInstances(vNew);
                                                        else
                                                        {
                                                            if(state.equalsIgnoreCase(STATE_SNMP_BEANS))
                                                                newBeans = SnmpTrapManager.CreateSnmpBeanInstances(vNew);
                                                        }
                                                    }
                                                    if((newBeans != null) && !newBeans.isEmpty())
                                                    {
                                                        for(Enumeration F=newBeans.elements();F.hasMoreElements();)
                                                            {
                                                                ob = F.nextElement();
                                                                m_oaSavedBeans[nextIndex] = ob;
                                                                nextIndex++;
                                                            }
                                                    }
                                                }

                                                // The entity property edits are applied to the beans
                                                // before they are stored, so the stored objects
                                                // carry them.
                                                updateCurrentBeanEntityConfigurations(m_oaSavedBeans);
                                                m_allSettings.setObjectSetting(m_setting, m_oaSavedBeans);
                                            }
                                        catch(Exception e)
                                            {
                                                setError(e.getMessage());
                                                return;
                                            }

                                    }

                                m_configComplete.configureComplete(m_allSettings);
                                return;
                            }


                        // An unrecognised button just returns; the flags are all false, so the
                        // bean list is shown.
                        return;
                    }
                else if(state.equalsIgnoreCase(STATE_CONTEXTLESS_ATTRS))
                    {
						String sa[] = null;
						String val = null;
						int i;

                        if (getParam(request, "Add") != null)
                            {
								// Add skips null entries and attributes already chosen, so each
								// attribute appears at most once.
								sa = request.getParameterValues("AvailableAttributes");
								if ((sa == null) ||
									(sa.length == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_add"));
										return;
									}

								for(i=0; i<sa.length; i++)
									{
										val = sa[i];
										if ((val != null) &&
											(m_vCurrentAttrs.indexOf(val) == -1))
											{
												m_vCurrentAttrs.add(val);
											}
									}
								return;
							}
                        else if(getParam(request, "Delete") != null)
                            {
								// Removing an attribute that isn't in the list does nothing.
								sa = request.getParameterValues("SelectedAttributes");
								if ((sa == null) ||
									(sa.length == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_delete"));
										return;
									}

								for(i=0; i<sa.length; i++)
									{
										val = sa[i];
										if (val != null)
											{
												m_vCurrentAttrs.remove(val);
											}
									}
								return;
							}
                        else if (getParam(request, "Cancel") != null)
                            {
                                m_configComplete.configureCancel();
								return;
                            }
					    else if (getParam(request, "Submit") != null)
                            {
								// An empty selection empties the setting rather than storing an
								// empty array.
								if (m_vCurrentAttrs.size() == 0)
									{
										m_allSettings.emptySetting("Contextless Login Attributes");
									}
								else
									{
										// toArray into an array of exactly the list's size keeps
										// the chosen order.
										int length = m_vCurrentAttrs.size();
										sa = new String[length];
										m_vCurrentAttrs.toArray(sa);
										m_allSettings.setSetting("Contextless Login Attributes", sa);
									}
								
								m_configComplete.configureComplete(m_allSettings);
								return;
							}
					}
				else if (state.equals(STATE_COMMUNITY_STORE))
                    {
                        System.out.println("Configure community Store action");

                        // Cancel and Submit are tested separately here, so a request carrying both
                        // runs both.
                        if (getParam(request, "Cancel") != null)
                            m_configComplete.configureCancel();

                        if (getParam(request, "Submit") != null)
                            {
                                // The path is stored as typed. An empty path selects the default
                                // local store, so any stored credentials are removed and the
                                // cached user is reset.
                                String newPath = getParam(request, "Community Store");
                                m_allSettings.setSetting("Community Store", newPath);
                                if ((newPath == null) ||
                                    (newPath.length() == 0))
                                    {
                                        PortalConnection portalConnection = AuthenticationManager.getConnection(session);
                                        try
                                            {
                                                ConfigManager.removeCredentials(portalConnection,
                                                                                STORE_ID, STORE_SECRET);
                                                m_storeUser = "defaultStoreUser";
                                                m_storePassword = null;
                                            }
                                        catch (PortalDirectoryException pde)
                                            {
                                                setError(pde, m_res.getString(CANT_WRITE_CREDENTIALS_TO_STORE));
                                                if(Debug.isLoggable(3))
                                                    Debug.log(DT, Debug.LOG_LOW, pde);
                                            }
                                    }
                                else
                                    {
                                        // The user, the password and its retyped copy come from
                                        // the fields that getConfigData wrote for this page.
                                        String newUser = getParam(request, COMMUNITY_STORE_USER);
                                        String newPass = getParam(request, COMMUNITY_STORE_PASSWORD);
                                        String pass2 = getParam(request, "Retype:" + COMMUNITY_STORE_PASSWORD);
                                        // When a password is already known and both fields were
                                        // left blank, the known password is kept. This matters
                                        // because getConfigData always writes the password field
                                        // empty.
                                        if ((m_storePassword != null) &&
                                            ((newPass == null) || (newPass.length() == 0)) &&
                                            ((pass2 == null) || (pass2.length() == 0)))
                                            {
                                                newPass = m_storePassword;
                                                pass2 = m_storePassword;
                                            }
										// The two entries must be equal. A null password with a
										// non-empty retype also counts as a mismatch. Either error
										// returns before configureComplete, although the new path
										// is already in m_allSettings.
										if (newPass != null)
											{
												if (!newPass.equals(pass2))
													{
														setError(m_res.getString(PASSWORDS_DONT_MATCH));
														return;
													}
											}
										else if ((pass2 != null) &&
												 (pass2.length() != 0))
											{
												setError(m_res.getString(PASSWORDS_DONT_MATCH));
												return;
											}

										// A blank user removes the stored credentials instead of
										// saving new ones.
										if ((newUser == null)
                                            || (newUser.length() == 0))
                                            {
                                                PortalConnection portalConnection = AuthenticationManager.getConnection(session);
                                                try
                                                    {
                                                        ConfigManager.removeCredentials(portalConnection,
                                                                                        STORE_ID,
                                                                                        STORE_SECRET);
                                                        m_storeUser = "defaultStoreUser";
                                                        m_storePassword = null;
                                                    }
                                                catch(PortalDirectoryException pde)
                                                    {
                                                        setError(pde, m_res.getString(CANT_WRITE_CREDENTIALS_TO_STORE));
                                                        if(Debug.isLoggable(3))
                                                            Debug.log(DT, Debug.LOG_LOW, pde);
                                                    }
                                            }
                                        else
                                            {
                                                // The new pair is stored under the store id and
                                                // secret, and the cached user and password are
                                                // updated only if the write succeeds.
                                                PortalConnection portalConnection = AuthenticationManager.getConnection(session);
                                                BasicCredentials cred = new BasicCredentials(newUser, newPass);
                                                try
                                                    {
                                                        ConfigManager.setCredentials(portalConnection, STORE_ID,
                                                                                     STORE_SECRET, cred,
                                                                                     ConfigManager.getPortalSetting("System.Password"));
                                                        m_storeUser = newUser;
                                                        m_storePassword = newPass;
                                                    }
                                                catch(SSException e)
                                                    {
                                                        setError(m_res.getString(CANT_WRITE_CREDENTIALS_TO_STORE));
                                                        if(Debug.isLoggable(3))
                                                            Debug.log(DT, Debug.LOG_LOW, e);
                                                    }
                                                catch(PortalDirectoryException pde)
                                                    {
                                                        setError(pde, m_res.getString(CANT_WRITE_CREDENTIALS_TO_STORE));
                                                        if(Debug.isLoggable(3))
                                                            Debug.log(DT, Debug.LOG_LOW, pde);
                                                    }
                                            }
                                    }
                                // configureComplete runs even when a credential write failed; the
                                // error stays recorded for the next render.
                                m_configComplete.configureComplete(m_allSettings);
                            }
                        return;
                    }
				else if(state.equalsIgnoreCase(STATE_LOCALE_LOOKUP))
					{
                        if (getParam(request, "Cancel") != null)
                            {
                                m_configComplete.configureCancel();
								return;
                            }
					    else if (getParam(request, "Add") != null)
                            {
								// Add takes a single chosen source and appends it once, skipping
								// it when already present.
								String val = getParam(request, AVAIL_LOCALE_SOURCE);
									
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_add"));
										return;
									}

								if (!m_vCurrentLocaleLocs.contains(val))
									{
										m_vCurrentLocaleLocs.add(val);
									}
								return;
							}
                        else if(getParam(request, "Remove") != null)
                            {
								String val = getParam(request, CURRENT_LOCALE_SOURCE);
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_delete"));
										return;
									}

								// Removing a value not in the list leaves the list unchanged.
								m_vCurrentLocaleLocs.remove(val);

								return;
							}
                        else if(getParam(request, "MoveUp") != null)
                            {
								String val = getParam(request, CURRENT_LOCALE_SOURCE);
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_move"));
										return;
									}

								// Swaps the chosen entry with the one before it, so with [a, b,
								// c], moving c up gives [a, c, b]. The first entry stays put.
								int index = m_vCurrentLocaleLocs.indexOf(val);

								if ((index == 0) ||
									 (m_vCurrentLocaleLocs.size() == 1))
									{
										return;
									}

								String prev = (String)m_vCurrentLocaleLocs.elementAt(index-1);
								m_vCurrentLocaleLocs.setElementAt(val, index-1);
								m_vCurrentLocaleLocs.setElementAt(prev, index);
								return;
							}
                        else if(getParam(request, "MoveDown") != null)
                            {
								String val = getParam(request, CURRENT_LOCALE_SOURCE);
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_move"));
										return;
									}

								// Swaps the chosen entry with the one after it, so with [a, b, c],
								// moving a down gives [b, a, c]. The last entry stays put.
								int index = m_vCurrentLocaleLocs.indexOf(val);

								if ((index == (m_vCurrentLocaleLocs.size()-1)) ||
									 (m_vCurrentLocaleLocs.size() == 1))
									{
										return;
									}

								String prev = (String)m_vCurrentLocaleLocs.elementAt(index+1);
								m_vCurrentLocaleLocs.setElementAt(val, index+1);
								m_vCurrentLocaleLocs.setElementAt(prev, index);
								return;
							}
					    else if (getParam(request, "Submit") != null)
                            {
								// The list order here is the lookup order saved; an empty list
								// empties the setting.
								if (m_vCurrentLocaleLocs.size() == 0)
									{
										m_allSettings.emptySetting("Locale Lookup");
									}
								else
									{
										int length = m_vCurrentLocaleLocs.size();
										String values[] = new String[length];
										m_vCurrentLocaleLocs.toArray(values);
										m_allSettings.setSetting("Locale Lookup", values);
									}
								
								m_configComplete.configureComplete(m_allSettings);
								return;
							}
					}
				else if(state.equalsIgnoreCase(STATE_LANGUAGES_FOR_TRANSLATION))
					{
                        if (getParam(request, "Cancel") != null)
                            {
                                m_configComplete.configureCancel();
								return;
                            }
					    else if (getParam(request, "Add") != null)
                            {
								// The language chosen from the list takes priority; otherwise the
								// free-typed NewLanguageCode is used. The error is raised only
								// when both are empty.
								String val = getParam(request, ALL_LANGUAGE_SOURCE);

								if ((val == null) ||
									(val.length() == 0))
									{
										val = getParam(request, "NewLanguageCode");
										if ((val == null) ||
											(val.length() == 0))
											{
												setError(m_res.getString("Nothing_is_selected_to_add"));
												return;
											}
									}

								// A code already selected is not added twice.
								if (!m_vCurrentLanguages.contains(val))
									{
										m_vCurrentLanguages.add(val);
									}
								return;
							}
                        else if(getParam(request, "Remove") != null)
                            {
								String val = getParam(request, SELECTED_LANGUAGE_SOURCE);
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_delete"));
										return;
									}

								m_vCurrentLanguages.remove(val);

								return;
							}
                        else if(getParam(request, "MoveUp") != null)
                            {
								String val = getParam(request, SELECTED_LANGUAGE_SOURCE);
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_move"));
										return;
									}

								// Moves up by swapping with the previous entry, in the same way as
								// the locale lookup list.
								int index = m_vCurrentLanguages.indexOf(val);

								if ((index == 0) ||
									(m_vCurrentLanguages.size() == 1))
									{
										return;
									}

								String prev = (String)m_vCurrentLanguages.elementAt(index-1);
								m_vCurrentLanguages.setElementAt(val, index-1);
								m_vCurrentLanguages.setElementAt(prev, index);
								return;
							}
                        else if(getParam(request, "MoveDown") != null)
                            {
								String val = getParam(request, SELECTED_LANGUAGE_SOURCE);
								if ((val == null) ||
									(val.length() == 0))
									{
										setError(m_res.getString("Nothing_is_selected_to_move"));
										return;
									}

								// Moves down by swapping with the next entry; the last entry stays
								// put.
								int index = m_vCurrentLanguages.indexOf(val);

								if ((index == (m_vCurrentLanguages.size()-1)) ||
									(m_vCurrentLanguages.size() == 1))
									{
										return;
									}

								String prev = (String)m_vCurrentLanguages.elementAt(index+1);
								m_vCurrentLanguages.setElementAt(val, index+1);
								m_vCurrentLanguages.setElementAt(prev, index);
								return;
							}
					    else if (getParam(request, "Submit") != null)
                            {
								// Saves the selected languages in their current order; an empty
								// list empties the setting.
								if (m_vCurrentLanguages.size() == 0)
									{
										m_allSettings.emptySetting("LanguagesForTranslation");
									}
								else
									{
										int length = m_vCurrentLanguages.size();
										String values[] = new String[length];
										m_vCurrentLanguages.toArray(values);
										m_allSettings.setSetting("LanguagesForTranslation", values);
									}
								
								m_configComplete.configureComplete(m_allSettings);
								return;
							}
					}

            }

    }

    /**
     * Registers the two PCOWizard stylesheets under the PCOAdmin set name and leaves resourceSets
     * untouched.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest request,
                                             StylesheetSetMap stylesheetSets, ResourceSetMap resourceSets)
    {
        StylesheetSet ss = new StylesheetSet("com.novell.nps.gadgets.admin.PCOAdmin");
        ss.add("PCOWizard.xsl");
        ss.add("PCOWizard_lang.xsl");

        stylesheetSets.put(ss);
    }

    /**
     * Writes one AvailableBean element per entry; a null or empty array writes nothing.
     */
    public void writeAvailableBeans(BufferedWriter writer, String beans[]) throws IOException
    {
        int size;

        if((beans == null))
            return;

        size = beans.length;
        if (size == 0)
            return;

        for(int i=0;i<size;i++)
            XmlUtil.writeCDataTag("AvailableBean", beans[i], writer);
    }

    /**
     * Writes the assigned bean names in list order; each entry is expected to be a String.
     */
    public void writeObjectBeans(BufferedWriter writer) throws IOException
    {

        Object bean;

        // write out the list of beans that are configured
        if(m_vBeans == null || m_vBeans.isEmpty())
            return;

        for (Enumeration E = m_vBeans.elements(); E.hasMoreElements(); )
            {
                bean = E.nextElement();
                XmlUtil.writeCDataTag("Bean", (String)bean, writer);
            }
    }

    /**
     * Hashtable key order is not defined, so entities may be listed in a different order on each
     * render.
     */
    public void writeConfigurableEntities(BufferedWriter writer) throws IOException
    {
        // Get each entity name and write out as a cdata item
        for(Enumeration E=this.configurableEntities.keys();E.hasMoreElements();)
        {
            XmlUtil.writeCDataTag("Entity", (String)E.nextElement(), writer);
        }
        return;
    }

    /**
     * Writes one EntityCfgProp element per property of the chosen entity. The start tag text
     * carries a PropertyType attribute that is "Boolean" when the value is a Boolean and empty
     * otherwise, which is why the end tag is written from the bare element name.
     */
    public void writeEntityConfigProps(BufferedWriter writer) throws IOException
    {
        String propName;
        EntityProperty curProperty;
        Object startTag;
        Object propValue;
        Hashtable propList;
        // Get the configuration properties of the target entity and write each one out
        propList = null;
        propList = (Hashtable)this.configurableEntities.get(this.entityToConfigure);
        if(propList != null && propList.size() > 0)
        {
            for(Enumeration E=propList.keys();E.hasMoreElements();)
            {
                propName = (String)E.nextElement();
                curProperty = (EntityProperty)propList.get(propName);
                propValue = curProperty.getValue();
                if(propValue instanceof Boolean)
                    startTag = "EntityCfgProp PropertyType=\"Boolean\"";
                else
                    startTag = "EntityCfgProp PropertyType=''";

                XmlUtil.writeStartTag((String)startTag, writer);
                XmlUtil.writeCDataTag("Name", propName, writer);
                XmlUtil.writeCDataTag("Value", propValue.toString(), writer);
                XmlUtil.writeCDataTag("Range", curProperty.getRange(), writer);
                XmlUtil.writeCDataTag("Description", curProperty.getDescription(), writer);
                XmlUtil.writeEndTag(ENTITY_CFG_PROP, writer);
            }
        }
    }

    /**
     * Updates the chosen entity's working properties from request parameters named after each
     * property. Blank input keeps the current value, and a null current value is left alone.
     * Non-empty input is parsed into the current value's own type: Long 5 with "10" becomes Long
     * 10. Boolean is true only for "true" in any case, so "yes" gives false. Unparsable numbers
     * throw NumberFormatException out of onConfigAction.
     */
    public void updateWorkingEntityPropConfigurations(HttpServletRequest request)
    {
        String propName;
        EntityProperty curProperty;
        Object oProp;
        String sa[];
        // Get the configuration properties of the target entity and update their values based on user entry
        Hashtable propList;
        propList = (Hashtable)this.configurableEntities.get(this.entityToConfigure);
        if(propList != null && propList.size() > 0)
        {
            for(Enumeration E=propList.keys();E.hasMoreElements();)
            {
                propName = (String)E.nextElement();
                curProperty = (EntityProperty)propList.get(propName);
                if(curProperty == null)
                {
                    continue;
                }
                oProp = curProperty.getValue();
                sa = request.getParameterValues(propName);
                if(sa[0].length() > 0)
                {
                    oProp = curProperty.getValue();
                    if(oProp != null)
                    {
                        if(oProp instanceof Long)
                            oProp = new Long(sa[0]);
                        else if(oProp instanceof Integer)
                            oProp = new Integer(sa[0]);
                        else if(oProp instanceof Float)
                            oProp = new Float(sa[0]);
                        else if(oProp instanceof Boolean)
                            oProp = new Boolean(sa[0]);
                        else
                            oProp = new String(sa[0]);
                        curProperty.setValue(oProp);
                    }
                }
                // The same property object goes back under its name, so the table is updated in
                // place before it is stored again.
                propList.put(propName, curProperty);
            }
            this.configurableEntities.put(this.entityToConfigure, propList);
        }
    }

    // Copies the working entity properties onto the matching configurable entities of the given beans.
    public void updateCurrentBeanEntityConfigurations(Object[] beans)
    {
        // Nothing happens when there are no beans or no working entity edits.
        if((beans == null) || (this.configurableEntities == null) || (beans.length == 0) || (this.configurableEntities.size() < 1) )
        {
            return;
        }
        String curEntityName;
        ArrayList entityList;
        for(int i=0;i<beans.length;i++)
        {
            if(beans[i] == null || !(beans[i] instanceof BeanConfiguration))
            {
                continue;
            }

            // Every BeanConfiguration is searched, so an edited entity name updates each bean that
            // has an entity of that name.
            entityList = ((BeanConfiguration)beans[i]).getConfigurableBeanEntities();
            for(int j=0;j<entityList.size();j++)
            {
                ConfigurableBeanEntity curEntity = ((ConfigurableBeanEntity)entityList.get(j));
                curEntityName = curEntity.getName();
                if(this.configurableEntities.get(curEntityName) == null) {
                    continue;
                }
                curEntity.setProperties((Hashtable)this.configurableEntities.get(curEntityName));
            }
        }
    }

    /**
     * Turns a StatBeanConfiguration into a BeanConfiguration. Each StatConfigStat becomes a
     * ConfigurableBeanEntity with the same name, and each of its stat config entries becomes an
     * EntityProperty with the same key and value, a null third argument and the localised "no
     * range" and "no description" texts. Any other object is returned unchanged, so converting an
     * already converted value returns it as is.
     */
    public Object convertOldBeanConfiguration(Object obj) {
        if(obj instanceof StatBeanConfiguration) {
            StatBeanConfiguration sbc = (StatBeanConfiguration) obj;
            ArrayList entityList = sbc.getStats();

            ArrayList newEntityList = new ArrayList();
            Hashtable hashStatProp = null;
            Hashtable newStatProp = null;

            for(int i=0;i<entityList.size();i++) {
                hashStatProp = ((StatConfigStat) entityList.get(i)).getStatConfigs();
                newStatProp = new Hashtable(hashTableSize, hashTableGrowThreshold);

                for(Enumeration e=hashStatProp.keys();e.hasMoreElements();)
                {
                    String key = (String)e.nextElement();
                    newStatProp.put(key,
                            new EntityProperty(key, hashStatProp.get(key), null, m_res.getString("No_range_available"), m_res.getString("No_description_available")));
                }
                newEntityList.add(new ConfigurableBeanEntity(((StatConfigStat) entityList.get(i)).getName(), newStatProp));
            }
            return new BeanConfiguration(sbc.getStatBeanName(), newEntityList);
        } 
        else
            return obj;
    }


    // Attribute syntaxes that are not offered as available attributes
    private static final String[] m_saBadSyntax 
        = {
               "1.3.6.1.4.1.1466.115.121.1.5",        	// Binary
               "1.3.6.1.4.1.1466.115.121.1.4",		// Audio
               "1.3.6.1.4.1.1466.115.121.1.8",		// Certificate
               "1.3.6.1.4.1.1466.115.121.1.9",  	// Certificate List
               "1.3.6.1.4.1.1466.115.121.1.10",  	// Certificate Pair
               "1.3.6.1.4.1.1466.115.121.1.23", 	// Fax
               "1.3.6.1.4.1.1466.115.121.1.28",		// JPEG
               "1.3.6.1.4.1.1466.115.121.1.40",		// OctetString
               "1.3.6.1.4.1.1466.115.121.1.49",  	// Supported Algorithm
               "2.16.840.1.113719.1.1.5.1.12",
               "2.16.840.1.113719.1.1.5.1.13",
               "2.16.840.1.113719.1.1.5.1.14",
               "2.16.840.1.113719.1.1.5.1.15",
               "2.16.840.1.113719.1.1.5.1.16",
               "2.16.840.1.113719.1.1.5.1.17",
               "2.16.840.1.113719.1.1.5.1.19",
               "2.16.840.1.113719.1.1.5.1.22",
               "2.16.840.1.113719.1.1.5.1.23",
           };

    /**
     * Cuts the syntax at its first "{" and compares the rest exactly with the blocked syntax
     * table. Example: "1.3.6.1.4.1.1466.115.121.1.5{32}" becomes "1.3.6.1.4.1.1466.115.121.1.5",
     * matches, and returns false.
     */
    private boolean isSyntaxAllowed(String syntax)
    {
        boolean ok = true;
		String skipb = null;

		int i = syntax.indexOf("{");
		if (i != -1)
			{
				skipb = syntax.substring(0, i);
			}
		else
			{
				skipb = syntax;
			}

        for(int i2=0; i2<m_saBadSyntax.length; i2++)
            {
                if (skipb.equals(m_saBadSyntax[i2]))
                    {
                        ok = false;
                        break;
                    }
            }
        return(ok);
    }

    /**
     * Offers each attribute whose first SYNTAX value is allowed and which is not yet in
     * m_vAvailAttrs. An attribute with no definition or no syntax is left out, and a lookup
     * failure skips only that attribute.
     */
    private void addAttributes(PortalConnection connection, Vector vAttrs)
    {
		Hashtable hAttrDef = null;
        Vector vSyntax = null;
		String attrName = null;

		for(int i2=0; i2<vAttrs.size(); i2++)
			{
				attrName = (String)vAttrs.elementAt(i2);
				try
					{
						hAttrDef = connection.getSchemaAttributeDefinition(attrName);

						if (hAttrDef != null)
							{
								vSyntax = (Vector)hAttrDef.get("SYNTAX");
								if (vSyntax != null)
									{
										if (isSyntaxAllowed((String)vSyntax.elementAt(0)))
											{
												if (m_vAvailAttrs.indexOf(attrName) == -1)
													{
														m_vAvailAttrs.add(attrName);
													}
											}
									}
							}
					}
				catch(PortalDirectoryException pde)
					{
					}
			}
    }


    /**
     * The system message and code are always replaced, but the user message only when the new one
     * is non-null. A plain setError after a directory error therefore keeps the earlier user text
     * until writeError clears it.
     */
    private void setError(String sSystemErrorMsg, int iErrorCode, String sUserErrorMsg)
    {
        m_sSystemErrorMsg = sSystemErrorMsg;
        m_iErrorCode = iErrorCode;
        if (sUserErrorMsg != null)
            m_sUserErrorMsg = sUserErrorMsg;
    }

    /**
     * Records a message with code 0 and leaves any earlier user message in place.
     */
    private void setError(String sErrorMsg)
    {
        setError(sErrorMsg, 0, null);
    }

    /**
     * Takes the system message and code from the exception, with the given text as the user
     * message.
     */
    private void setError(PortalDirectoryException pde, String userErrorMsg)
    {
        setError(pde.getLocalizedMessage(), pde.getErrorCode(), userErrorMsg);
    }

    private void setError(PortalDirectoryException pde)
    {
        setError(pde, null);
    }

    /**
     * Passes all three error values to AdminAPI and then clears them, so each error is rendered
     * once.
     */
    private void writeError(BufferedWriter writer) throws IOException
    {
        AdminAPI.writeErrorData(writer, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
    }


    /**
     * Pending error, written and cleared by writeError; getConfigData checks only the system
     * message to decide whether to write it.
     */
    private String m_sSystemErrorMsg = null;
    private String m_sUserErrorMsg = null;
    private int m_iErrorCode = 0;


    /**
     * m_allSettings is the working copy that Submit passes on, while m_oldSettings keeps the
     * caller's original.
     */
    private ConfigData m_allSettings = null;
    private ConfigData m_oldSettings = null;
    private boolean m_bAdminConfiguring = false;
    private ConfigurationComplete m_configComplete = null;
    private String m_setting = null;
    /**
     * Names of the beans assigned to the current bean setting, as Strings, edited by Add and
     * Delete and turned into instances by Submit.
     */
    private Vector m_vBeans = null;
    /**
     * Cached community store user and password. A known password lets Submit keep it when the
     * password fields are left blank.
     */
    private String m_storeUser = null;
    private String m_storePassword = null;
    /**
     * Beans read by configureSetting, already converted, and the array built by the last bean
     * Submit.
     */
    private Object m_oaLoadedBeans[] = null;
    private Object m_oaSavedBeans[] = null;
    private Vector m_vAvailAttrs = null;
    private Vector m_vCurrentAttrs = null;
    /**
     * Sub-page flags for the bean states. onConfigAction sets them, and getConfigData recomputes
     * setupBeanConfig from the other two.
     */
    private boolean setupBeanConfig = true;
    private boolean setupConfigurableEntities = false;
    private boolean setupEntityPropConfig = false;
    /**
     * Key into configurableEntities for the entity whose properties are being edited.
     */
    private String entityToConfigure = null;

    /**
     * Initial capacity and load factor for the property and entity Hashtables built in this class.
     */
    protected static final int hashTableSize = 10;
    protected static final float hashTableGrowThreshold = 0.75f;
    protected Hashtable configurableEntities = null; // Entity names as keys, each mapped to a hashtable of its EntityProperty objects.

    /**
     * Message bundle, assigned only in getTextualRepresentationOfSetting.
     */
    protected ResourceBundle m_res;
	/**
	 * Working locale lookup and language lists, each built by configureSetting for its own state.
	 */
	private Vector m_vCurrentLocaleLocs = null;
	private Vector m_vCurrentLanguages = null;
}

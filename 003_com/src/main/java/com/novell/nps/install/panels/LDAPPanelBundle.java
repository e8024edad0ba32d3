/*
 * Supplies the English text for the directory panel through the standard ListResourceBundle
 * lookup. Most keys are the constants declared in LDAPPanel, so a key renamed there is picked up
 * here automatically. The title and description keys follow the simple class name plus "_title" or
 * "_description" pattern that the panel constructor builds, and the file also carries that pair
 * for a panel whose simple name is UpgradePanel. Embedded newlines split the longer SSL and error
 * messages into lines inside the wizard's dialogs.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Resource bundle for the LDAPPanel wizard panel.
 */
public class LDAPPanelBundle extends ListResourceBundle
{

    /**
     * Retrieves keys and default strings.
     * @return array of keys and default strings
     */
public Object[][] getContents()
{
    // Hands back the single static table, so every lookup reads the same entries; each row pairs a
    // key with its text, and a key missing here makes getString throw MissingResourceException.
    return contents;
}


    /**
     * Default keys and strings for this resource bundle.
     */
    static final Object[] [] contents=
    {
        {"LDAPPanel_title",
			   "Update Directory Schema"},
        {"LDAPPanel_description",
			   "Please enter the LDAP Directory server and the credentials for administrator access so that setup can update the directory.\n"},

        {"UpgradePanel_title",
			   "Enter LDAP Credentials"},
        {"UpgradePanel_description",
			   "Please enter the Administrator credentials for the LDAP Directory.\n"},

        {LDAPPanel.S_LABEL_SERVER,
			   "Directory server and port: "},
        {LDAPPanel.S_LABEL_USER_PORT,
			   "(for portal)"},
        {LDAPPanel.S_LABEL_INSTALL_PORT,
			   "(for install)"},

        {LDAPPanel.S_LABEL_USER_DN,
			   "Directory administrator Distinguished Name (DN): "},
        {LDAPPanel.S_LABEL_USER_DN_EXAMPLE,
			   "(e.g. cn=admin,ou=MyDepartment,o=MyCompany)"},

        {LDAPPanel.S_LABEL_PASSWORD,
			   "Directory administrator password: "},
        {LDAPPanel.S_PORTAL_TO_USE_SSL,
			   "SSL"},
        {LDAPPanel.S_INSTALL_TO_USE_SSL,
			   "SSL"},

        {LDAPPanel.S_QUERY_SSL_TITLE,
			   "WARNING!" },
        {LDAPPanel.S_QUERY_SSL,
			   "You have chosen to use SSL for Directory communication.\nYou MUST complete the SSL configuration steps that are described in the installation document.\nYou must do this for both this computer, and the Web Server if they are different.\nIf you do not follow the SSL configuration instructions, your computer or Web Server may hang!\n\nPlease read through the SSL configuration steps and confirm you have completed all necessary tasks.\n \nIs the configuration for SSL complete?" },

		{LDAPPanel.S_QUERY_SERVER_SSL,
			   "You have chosen to have Novell Portal Services use SSL for Directory communication.\nYou MUST complete the SSL configuration steps that are described in the installation document for the Web Server.\nIf you do not follow the SSL configuration instructions, Novell Portal Services may fail to log in\nor worse, hang at initial load time.\n\nPlease read through the SSL configuration steps and confirm you have completed all necessary tasks.\n \nIs the Web Server now configured for SSL support?" },
		{LDAPPanel.S_QUERY_INSTALL_SSL,
			   "You have chosen to have the install program use SSL for Directory communication.\nYou MUST complete the SSL configuration steps that are described in the installation document for this computer.\nIf you do not follow the SSL configuration instructions, your computer may hang!\n\nPlease read through the SSL configuration steps and confirm you have completed all necessary tasks.\n \nIs this computer now configured for SSL support?" },

		{LDAPPanel.S_ERROR_ADMIN_PASSWORD_TITLE,
			   "Error" },
		{LDAPPanel.S_ERROR_ADMIN_PASSWORD,
			   "LDAP Administrator user MUST have a password." },

		{LDAPPanel.S_ERROR_DIRECTORY_VERSION_TITLE,
			   "Error" },
		{LDAPPanel.S_ERROR_DIRECTORY_VERSION,
			   "The Directory specified is insufficient to support the portal.\nDo you wish to proceed anyway." },

		{LDAPPanel.S_ERROR_LDAP_ACCESS_TITLE,
			   "Error" },
		{LDAPPanel.S_ERROR_LDAP_ACCESS,
			   "Cannot access LDAP server." },

        {LDAPPanel.S_OK,
			   "OK" },
        {LDAPPanel.S_YES,
			   "Yes" },
        {LDAPPanel.S_NO,
			   "No" }
    };

}

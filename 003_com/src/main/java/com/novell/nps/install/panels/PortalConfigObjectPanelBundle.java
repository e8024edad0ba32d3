/*
 * Supplies the English text for PortalConfigObjectPanel as a ListResourceBundle. The panel loads
 * it by class name and reads it with getString. Keys are the panel's public constants, plus the
 * _title and _description keys the panel's constructor builds from its simple class name. SF_
 * values are MessageFormat patterns whose {0} receives the entered DN or its context.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class PortalConfigObjectPanelBundle extends ListResourceBundle {
  
  /**
   * Each row pairs a key with its text. A key used by the panel but missing here would make
   * getString throw MissingResourceException when that label or dialog is built.
   */
  static final Object[][] contents = {
    { "PortalConfigObjectPanel_title", "Create Portal Configuration Object" },
    { "PortalConfigObjectPanel_description", "Input data for creating the Portal Object in the Directory:\n" },
    { PortalConfigObjectPanel.S_LABEL_PCO_DN, "Distinguished Name (DN):" },
    { PortalConfigObjectPanel.S_LABEL_PCO_DN_EXAMPLE, "(e.g. cn=Portal,ou=MyDepartment,o=MyCompany)" },
    { PortalConfigObjectPanel.S_LABEL_PCO_PASSWORD, "Password seed:" },
    { PortalConfigObjectPanel.S_ERROR_BLANK_PCO_TITLE, "Error" },
    { PortalConfigObjectPanel.S_ERROR_BLANK_PCO, "The Portal Object Distinguiesed Name (DN) and Password cannot be blank." },
    { PortalConfigObjectPanel.S_QUERY_UPGRADE_EXISTING_PCO_TITLE, "Upgrade?" },
    { PortalConfigObjectPanel.SF_QUERY_UPGRADE_EXISTING_PCO, "Portal Object \"{0}\" is for an older version of the Novell Portal Services.\n" +
      "Do you wish to upgrade the existing Portal Object?\n\n" +
      "WARNING: This may cause Web Servers attached to this Portal Object, but running an older version of Novell " +
      "Portal Services to stop functioning properly." },
    { PortalConfigObjectPanel.S_QUERY_USE_EXISTING_PCO_TITLE, "Use?" },
    { PortalConfigObjectPanel.SF_QUERY_USE_GREATER_EXISTING_PCO, "Portal Object \"{0}\" is for a newer version of the Novell Portal Services.\n" +
      "Do you wish to use existing Portal Object anyway?\n\n" +
      "WARNING: This may cause this installation of Novell Portal Services not functioning properly." },
    { PortalConfigObjectPanel.SF_QUERY_USE_EXISTING_PCO, "Portal Object \"{0}\"already exists.\nDo you wish to connect to it?" },
    { PortalConfigObjectPanel.S_ERROR_WEBACCESS_PCO_TITLE, "Error" },
    { PortalConfigObjectPanel.SF_ERROR_WEBACCESS_PCO, "Portal Object \"{0}\" is already in use by WebAccess." },
    { PortalConfigObjectPanel.S_ERROR_BAD_PCO_PASSWORD_TITLE, "Error" },
    { PortalConfigObjectPanel.S_ERROR_BAD_PCO_PASSWORD, "The password you supplied is incorrect for the existing Portal Object you specified." },
    { PortalConfigObjectPanel.S_ERROR_BAD_PCO_CONTEXT_TITLE, "Error" },
    { PortalConfigObjectPanel.SF_ERROR_BAD_PCO_CONTEXT, "The context \"{0}\" is invalid." },
    { PortalConfigObjectPanel.S_ERROR_BAD_PCO_FORMAT_TITLE, "Error" },
    { PortalConfigObjectPanel.S_ERROR_BAD_PCO_FORMAT, "The Portal Object Distinguished Name (DN) specified is " +
      "using an invalid format.\nPlease use LDAP format.\n" +
      "(e.g.cn=MyPortal, ou=MyDepartment, o=MyCompany)" },
    { PortalConfigObjectPanel.S_ERROR_LOGIN_TITLE, "Critical Error!" },
    { PortalConfigObjectPanel.S_ERROR_LOGIN, "Cannot access Directory!\n \nPlease re-run setup program." },
    { PortalConfigObjectPanel.S_ERROR_LOGOUT_TITLE, "Critical Error!" },
    { PortalConfigObjectPanel.S_ERROR_LOGOUT, "Error logging out of Directory!\n \nPlease re-run setup program." },
    { PortalConfigObjectPanel.S_OK, "OK" },
    { PortalConfigObjectPanel.S_YES, "Yes" },
    { PortalConfigObjectPanel.S_NO, "No" }
  };
  
  /**
   * Returns the same shared array on every call. ListResourceBundle reads it to fill its lookup
   * table.
   */
  public Object[][] getContents() {
    return contents;
  }
  
}

/*
 * Default English text for the extended destination panel; the language bundles beside it fall
 * back to these keys. Values holding {0}, {1} ... are patterns whose arguments the caller fills in.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Default English strings for the destination panel, served as a ListResourceBundle so that a
 * lookup by key goes through the table returned by getContents.
 */
public class ExtendedDestinationPanelBundle extends ListResourceBundle {
  /**
   * Returns the shared static table itself, not a copy, so a caller that writes into the array
   * changes the text for every instance of this bundle.
   */
  public Object[][] getContents() { return contents; }

  /**
   * Each row pairs a key with its text, and ListResourceBundle rejects a null key or value.
   * S_QUERY_WEBACCESS takes four arguments, {0} through {3}, while the two path entries take one
   * each. The \n breaks inside the dialog texts split the message into separate lines.
   */
  static final Object[][] contents = {
    { "ExtendedDestinationPanel_title", "Enter Destination" },
    { "ExtendedDestinationPanel_description", "Enter the information of the destination server" },
    { "S_INSTALL_PATH_LABEL", "Path to where Web Apps are to be installed:" },
    { "S_LABEL_BROWSE", "..." },
    { "S_INSTALL_PATH_EXAMPLE", "(e.g. \"{0}\")" },
    { "S_SERVER_PROTOCOL_LABEL", "Protocol for Portal inter-server communication:" },
    { "S_SERVER_PORT_LABEL", "Port for Portal inter-server communication:" },
    { "S_ERROR_BAD_INSTALL_PATH_TITLE", "Error" },
    { "SF_ERROR_BAD_INSTALL_PATH", "The path \"{0}\" does not exist." },
    { "S_ERROR_PREVIOUS_INSTALL_TITLE", "Overwrite?" },
    { "S_ERROR_PREVIOUS_INSTALL", "Directory already exists!\nThis install will over-write and invalidate any previous install to this directory.\nDo you wish to proceed?" },
    { "S_QUERY_WEBACCESS_TITLE", "Web Access Migration" },
    { "S_QUERY_WEBACCESS", "A web access application was found in:\n{0}\nDo you want the install to migrate its settings and remove it?\n\nNOTE: http://{1}/webaccess will stop working.\nUse {2}/{3} instead.\nIf you answer No, the web access application and the portal run as separate web applications." },
    { "S_WARNING_WEBACCESS_TITLE", "Web Access Migration" },
    { "S_WARNING_WEBACCESS", "Make sure the web server, the web application server and the directory console are stopped." },
    { "S_ERROR_CANT_MK_DIR_TITLE", "Error" },
    { "S_ERROR_CANT_MK_DIR", "Cannot create directory for web app." },
    { "S_OK", "OK" },
    { "S_YES", "Yes" },
    { "S_NO", "No" }
  };
}

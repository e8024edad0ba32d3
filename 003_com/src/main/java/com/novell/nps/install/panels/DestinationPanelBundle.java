/*
 * Supplies the English text for the destination panel as a list resource bundle. getContents
 * returns the static key/value table, and ResourceBundle looks strings up by key from it. The
 * table holds labels and error texts about the install path and an existing install, plus the OK,
 * YES and NO button captions.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class DestinationPanelBundle extends ListResourceBundle
{
	public DestinationPanelBundle()
	{
	}

	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Each row is a key and its text. The S_INSTALL_PATH_EXAMPLE text holds a %s marker, so
	 * whoever shows it must substitute an example path before display. The
	 * S_ERROR_BAD_INSTALL_PATH text ends in ": ", so the offending path can be appended.
	 */
	static final Object contents[][] =
	{
		{ "DestinationPanel_displayName", "NPS Destination Panel" },
		{ "DestinationPanel_title", "Enter Destination" },
		{ "DestinationPanel_description", "Enter destination information for" },
		{ "S_INSTALL_PATH_LABEL", "Path to where Web Apps are to be installed:" },
		{ "S_LABEL_BROWSE", "..." },
		{ "S_INSTALL_PATH_EXAMPLE", "(e.g. \"%s\")" },
		{ "S_SERVER_PROTOCOL_LABEL", "Protocol for Portal inter-server communication:" },
		{ "S_SERVER_PORT_LABEL", "Port for Portal inter-server communication:" },
		{ "S_ERROR_BAD_INSTALL_PATH_TITLE", "Error" },
		{ "S_ERROR_BAD_INSTALL_PATH", "The path specified doesn't exist: " },
		{ "S_ERROR_PREVIOUS_INSTALL_TITLE", "Overwrite?" },
		{ "S_ERROR_PREVIOUS_INSTALL", "Directory already exists!\nThis install will over-write and invalidate any previous install to this directory.\nDo you wish to proceed?" },
		{ "S_ERROR_CANT_MK_DIR_TITLE", "Error" },
		{ "S_ERROR_CANT_MK_DIR", "Cannot create directory for web app." },
		{ "S_OK", "OK" },
		{ "S_YES", "YES" },
		{ "S_NO", "NO" }
    };
}

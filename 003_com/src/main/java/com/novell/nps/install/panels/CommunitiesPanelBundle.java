/*
 * The default-locale resource bundle for the communities panel, holding its title, description,
 * labels, button texts, error and query messages with their dialog titles, and the default
 * community page name. ResourceBundle.getBundle uses this class for locales without a more
 * specific CommunitiesPanelBundle_xx class. It also serves as the parent those locale classes fall
 * back to for any key they lack. Entries whose keys start with SF_ contain a {0} placeholder the
 * caller must fill in. Entries starting with S_ are shown as written, and each *_TITLE entry pairs
 * with the message of the same stem.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class CommunitiesPanelBundle extends ListResourceBundle {
	
@Override
	public Object[][] getContents() {
		// The same static array is returned on every call. ListResourceBundle copies it into its
		// lookup map on first use, so a repeated key would keep only its last value.
		return contents;
	}

	/**
	 * Keys must match the locale bundles exactly, including the spelling
	 * S_CHECKBOX_ENABLE_COMMUNITES. A renamed key here is no longer found in any locale.
	 */
	static final Object[][] contents = {

		{"CommunitiesPanel_title", "Create Portal Configuration Object"},

		{"CommunitiesPanel_description", "Input data for creating the Portal Object in the Directory:\n"},

		{"S_CHECKBOX_ENABLE_COMMUNITES", "Enable support for communities"},

		{"S_LABEL_COMMUNITIES_CONTEXT", "Directory context for communities:"},

		{"S_BUTTON_BROWSE", "..."},

		{"S_GADGET_LABEL", "Gadgets"},

		{"S_DN_LABEL", "Object Name"},

		{"S_ERROR_EMPTY_DN_TITLE","Error"},

		{"SF_ERROR_EMPTY_DN", "The Object Name is empty for the Gadget \"{0}\""},

		{"S_ERROR_WRONG_PCO_DN_TITLE","Error"},

		{"SF_ERROR_WRONG_PCO_DN", "The DN \"{0}\" is being used by a gadget from different Portal"},

		{"S_ERROR_DN_WRONG_TYPE_TITLE","Error"},

		{"SF_ERROR_DN_WRONG_TYPE", "The Object Name is in use by a different object for the Gadget \"{0}\""},

		{"S_ERROR_DN_IN_USE_TITLE","Error"},

		{"SF_ERROR_DN_IN_USE", "The Object Name \"{0}\" is in use by another Gadget"},

		{"S_QUERY_CREATE_CONTEXT_TITLE","Create?"},

		{"SF_QUERY_CREATE_CONTEXT", "The context \"{0}\" does not exist.\nDo you wish to create it?"},

		{"S_QUERY_USE_GADGET_TITLE","Update?"},

		{"SF_QUERY_USE_GADGET", "The object the Gadget \"{0}\" already exists in the Directory.\nDo you wish to update this existing Gadget object?"},

		{"S_ERROR_CREATING_CONTEXT_TITLE","Error"},

		{"S_ERROR_CREATING_CONTEXT", "There was an error creating the context.\nPlease check the Distinguished Name (DN) and try again."},

		{"S_ERROR_BAD_CONTEXT_TITLE","Error"},

		{"SF_ERROR_BAD_CONTEXT", "There was an error creating the context \"{0}\".\nOnly \"o\" and \"ou\" type objects can be created.\nPlease check the Distinguished Name (DN) and try again."},

		{"S_ERROR_LOGIN_TITLE","Critical Error!"},

		{"S_ERROR_LOGIN", "Cannot access Directory!\n \nPlease re-run setup program."},

		{"S_ERROR_LOGOUT_TITLE","Critical Error!"},

		{"S_ERROR_LOGOUT", "Error logging out of Directory!\n \nPlease re-run setup program."},

        {"S_UPDATE_ALL", "Update All"},

		{"S_OK", "OK"},

		{"S_YES", "Yes"},

		{"S_NO", "No"},

		{"S_DEF_COMMUNITY_PAGE_NAME", "Communities"},

		};
  }

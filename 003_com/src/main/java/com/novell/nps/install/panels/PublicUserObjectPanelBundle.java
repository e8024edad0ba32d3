/*
 * Supplies the English texts for the public user panel as a ListResourceBundle, and getContents
 * hands the static table to the base class, which serves each value by its key. The panel's static
 * resourceBundle loads this class by name, and the panel's constructor refers to the title and
 * description keys that carry its simple class name as prefix.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class PublicUserObjectPanelBundle extends ListResourceBundle {
	
	/**
	 * Returns the shared static table itself; ListResourceBundle reads it when the bundle is first
	 * loaded.
	 */
	public Object[][] getContents() {
		return contents;
	}
    
  /**
   * Each row pairs a key with its text, and the keys must match the panel's constants exactly
   * because getString throws MissingResourceException for an unknown key. A single quote inside a
   * text read through an SF_ key would need doubling for MessageFormat.
   */
  static final Object[][] contents =
	{
		{ "PublicUserObjectPanel_title", "Connect to Public User Object" },
		{ "PublicUserObjectPanel_description", 
         "Specify the Public User Object in the Directory that the Portal is to use:\n" },
    
    { "S_LABEL_PUBLIC_USER_DN", "Distinguished Name (DN):" },
    { "S_LABEL_PUBLIC_USER_EXAMPLE", "(e.g. cn=PublicUser,ou=MyDepartment,o=MyCompany)" },
    { "S_LABEL_PUBLIC_USER_PASSWORD", "Password:" },
    
    { "S_ERROR_BLANK_PUBLIC_USER_TITLE", "Error" },
    { "S_ERROR_BLANK_PUBLIC_USER", 
              "Neither Public User Distinguished Name (DN) nor Password may be blank." },

    { "S_ERROR_BAD_PUBLIC_USER_TITLE", "Error" },
    { "S_ERROR_BAD_PUBLIC_USER", 
              "Cannot access specified Public User. Please check the Distinguished " +
              "Name (DN) and Password and try again." },

    { "S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "Error" },
    { "S_ERROR_CONFLICT_PUBLIC_USER", 
              "Public User Distinguished Name (DN) conflicts with another object " + 
              "in the directory" },

    { "S_QUERY_CREATE_PUBLIC_USER_TITLE", "Create?" },
    { "SF_QUERY_CREATE_PUBLIC_USER", 
                "The Public User \"{0}\" does not exist.\nDo you wish to create it?" },

    { "S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "Error" },
    { "SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "The context \"{0}\" is invalid." },

    { "S_ERROR_LOGIN_TITLE", "Critical Error!" },
    { "S_ERROR_LOGIN", 
              "Cannot access Directory!\n \nPlease re-run setup program." },

    { "S_ERROR_LOGOUT_TITLE", "Critical Error!" },
    { "S_ERROR_LOGOUT", 
              "Error logging out of Directory!\n \nPlease re-run setup program." },

    { "S_ERROR_CREATING_PUBLIC_USER_TITLE", "Error" },
    { "S_ERROR_CREATING_PUBLIC_USER", 
                "There was an error creating the Public User \"{0}\".  Please check " +
                "the Distinguished Name (DN) and Password and try again." },
    
	  { "S_OK", "OK" },
    { "S_YES", "Yes" },
	  { "S_NO", "No" }
	};
}

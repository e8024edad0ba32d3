/*
 * Supplies the English base-locale texts and image paths for the login, logout and
 * authentication-secret dialogs, as a ListResourceBundle. Each public constant is a lookup key
 * whose value is its own name. getContents hands the key-to-text table to the ResourceBundle
 * machinery, and I2L loads it by this class's base name. Locale variants such as LF_de are found
 * by name suffix and fall back here for any key they lack, so a key added here should be added to
 * them too.
 */
package com.novell.service.security.protocols.nls;

import java.util.ListResourceBundle;

/*
LF
----------------------


Dialog Titles


		LOGIN_DIALOG_TITLE
		CREATETOKENS_DIALOG_TITLE
		MODIFYTOKENS_DIALOG_TITLE
		VERIFYTOKENS_DIALOG_TITLE
		LOGOUT_DIALOG_TITLE


Images


		LOGIN_GIF
		LOGOUT_GIF
		CREATETOKENS_GIF
		MODIFYTOKENS_GIF
		VERIFYTOKENS_GIF


Panels


		LDAP_NAME
		LDAP_NAME_MNEMONIC
		LDAP_NAME_TOOLTIP
		LDAP_ICON

		NDS_NAME
		NDS_NAME_MNEMONIC
		NDS_NAME_TOOLTIP
		NDS_ICON

		BINDERY_NAME
		BINDERY_NAME_MNEMONIC
		BINDERY_NAME_TOOLTIP
		BINDERY_ICON


Labels


		NAME
		NAME_MNEMONIC
		NAME_TOOLTIP

		CONTEXT
		CONTEXT_MNEMONIC
		CONTEXT_TOOLTIP

		TREE
		TREE_MNEMONIC
		TREE_TOOLTIP

		SERVER
		SERVER_MNEMONIC
		SERVER_TOOLTIP

		PASSWORD
		PASSWORD_MNEMONIC
		PASSWORD_TOOLTIP

		NEW_PASSWORD
		NEW_PASSWORD_MNEMONIC
		NEW_PASSWORD_TOOLTIP

		CONFIRM_PASSWORD
		CONFIRM_PASSWORD_MNEMONIC
		CONFIRM_PASSWORD_TOOLTIP


Buttons


		OK
		OK_MNEMONIC
		OK_TOOLTIP

		CANCEL
		CANCEL_MNEMONIC
		CANCEL_TOOLTIP

		HELP
		HELP_MNEMONIC
		HELP_TOOLTIP


----------------------
*/



public class LF extends ListResourceBundle {

	//  ____________________
    // |                    |
    // | Dialog titles      |
    // |____________________|

	public static final String LOGIN_DIALOG_TITLE  		 = "LOGIN_DIALOG_TITLE";
	/**
	 * Lookups match on the string value, not on the field. A key's value must therefore stay
	 * identical here and in LF_de, because renaming it on one side only would leave the other
	 * locale's row unreachable by that name.
	 */
	public static final String CREATETOKENS_DIALOG_TITLE  = "CREATETOKENS_DIALOG_TITLE";
	public static final String MODIFYTOKENS_DIALOG_TITLE  = "MODIFYTOKENS_DIALOG_TITLE";
	public static final String VERIFYTOKENS_DIALOG_TITLE  = "VERIFYTOKENS_DIALOG_TITLE";
	public static final String LOGOUT_DIALOG_TITLE  		 = "LOGOUT_DIALOG_TITLE";


    //  ____________________
    // |                    |
    // | Images             |
    // |____________________|

	public static final String LOGIN_GIF  			 = "LOGIN_GIF";
	/**
	 * The image keys resolve to absolute resource paths that start with '/'. LF_de maps them to
	 * the same paths, so the images do not change with the locale.
	 */
	public static final String LOGOUT_GIF  		  	 = "LOGOUT_GIF";
	public static final String CREATETOKENS_GIF  		 = "CREATETOKENS_GIF";
	public static final String MODIFYTOKENS_GIF  		 = "MODIFYTOKENS_GIF";
	public static final String VERIFYTOKENS_GIF  		 = "VERIFYTOKENS_GIF";


    //  ____________________
    // |                    |
    // | Panels             |
    // |____________________|

	public static final String LDAP_NAME					= "LDAP_NAME";
	/**
	 * Each panel, label and button has a trio of keys: the visible text, a one-character mnemonic
	 * and a tooltip. In this table each mnemonic letter occurs in its text, for example "L" in
	 * "LDAP" and "B" in "Bindery".
	 */
	public static final String LDAP_NAME_MNEMONIC			= "LDAP_NAME_MNEMONIC";
	public static final String LDAP_NAME_TOOLTIP		= "LDAP_NAME_TOOLTIP";
	/**
	 * The icon keys map to an empty string rather than being absent. getString on them therefore
	 * returns a String instead of throwing MissingResourceException.
	 */
	public static final String LDAP_ICON                 	= "LDAP_ICON";

	public static final String NDS_NAME					= "NDS_NAME";
	public static final String NDS_NAME_MNEMONIC			= "NDS_NAME_MNEMONIC";
	public static final String NDS_NAME_TOOLTIP			= "NDS_NAME_TOOLTIP";
	/**
	 * Like LDAP_ICON, this key is mapped to an empty value, so a lookup finds it.
	 */
	public static final String NDS_ICON                 	= "NDS_ICON";

	public static final String BINDERY_NAME				= "BINDERY_NAME";
	public static final String BINDERY_NAME_MNEMONIC		= "BINDERY_NAME_MNEMONIC";
	public static final String BINDERY_NAME_TOOLTIP		= "BINDERY_NAME_TOOLTIP";
	public static final String BINDERY_ICON                 = "BINDERY_ICON";



    //  _____________________
    //  |                   |
    //  | Text Labels       |
    //  |___________________|


    public static final String NAME					= "NAME";
	/**
	 * NAME is shown as "Username", so its mnemonic "U" comes from that text and not from the key
	 * name.
	 */
	public static final String NAME_MNEMONIC 			= "NAME_MNEMONIC";
	public static final String NAME_TOOLTIP 			= "NAME_TOOLTIP";

	public static final String CONTEXT					= "CONTEXT";
	public static final String CONTEXT_MNEMONIC 			= "CONTEXT_MNEMONIC";
	public static final String CONTEXT_TOOLTIP 		= "CONTEXT_TOOLTIP";

	public static final String TREE					= "TREE";
	public static final String TREE_MNEMONIC 			= "TREE_MNEMONIC";
	public static final String TREE_TOOLTIP 			= "TREE_TOOLTIP";

	public static final String SERVER					= "SERVER";
	public static final String SERVER_MNEMONIC 		= "SERVER_MNEMONIC";
	public static final String SERVER_TOOLTIP 		= "SERVER_TOOLTIP";

	public static final String PASSWORD				= "PASSWORD";
	public static final String PASSWORD_MNEMONIC 		= "PASSWORD_MNEMONIC";
	public static final String PASSWORD_TOOLTIP 		= "PASSWORD_TOOLTIP";

	public static final String NEW_PASSWORD			= "NEW_PASSWORD";
	/**
	 * NEW_PASSWORD and CONFIRM_PASSWORD use lowercase "e" and "f", letters inside "New" and
	 * "Confirm". This leaves "N" and "C" to NDS_NAME and CONTEXT, which already hold them in this
	 * table.
	 */
	public static final String NEW_PASSWORD_MNEMONIC   = "NEW_PASSWORD_MNEMONIC";
	public static final String NEW_PASSWORD_TOOLTIP    = "NEW_PASSWORD_TOOLTIP";

	public static final String CONFIRM_PASSWORD							= "CONFIRM_PASSWORD";
	public static final String CONFIRM_PASSWORD_MNEMONIC   				= "CONFIRM_PASSWORD_MNEMONIC";
	public static final String CONFIRM_PASSWORD_TOOLTIP    				= "CONFIRM_PASSWORD_TOOLTIP";



    //  _____________________
    //  |                   |
    //  | Buttons           |
    //  |___________________|


	public static final String OK					= "OK";
	/**
	 * "O" is the first letter of "OK". The button trios follow the same text, mnemonic and tooltip
	 * pattern as the labels.
	 */
	public static final String OK_MNEMONIC 			= "OK_MNEMONIC";
	public static final String OK_TOOLTIP 			= "OK_TOOLTIP";

	public static final String CANCEL				= "CANCEL";
	/**
	 * Cancel takes "l", the last letter of "Cancel", while "C" stays with CONTEXT.
	 */
	public static final String CANCEL_MNEMONIC 		= "CANCEL_MNEMONIC";
	public static final String CANCEL_TOOLTIP 			= "CANCEL_TOOLTIP";

	public static final String HELP					= "HELP";
	public static final String HELP_MNEMONIC 			= "HELP_MNEMONIC";
	public static final String HELP_TOOLTIP 			= "HELP_TOOLTIP";





    //  ____________________
    // |                    |
    // | Error messages     |
    // |____________________|

	public static final String CREDENTIAL_INFO_ERROR 				= "CREDENTIAL_INFO_ERROR";
	/**
	 * The error keys come in pairs: a message body, plus a _TITLE key holding the text for the
	 * same error's title.
	 */
	public static final String CREDENTIAL_INFO_ERROR_TITLE   = "CREDENTIAL_INFO_ERROR_TITLE";

	/**
	 * The English texts for PREVIOUSLY_AUTHENTICATED and ANOTHER_AUTHENTICATED carry $t, $c and $n
	 * tokens, which the bundle returns unreplaced. LF_de's texts for these keys carry no such
	 * tokens.
	 */
	public static final String PREVIOUSLY_AUTHENTICATED 	= "PREVIOUSLY_AUTHENTICATED";
	public static final String PREVIOUSLY_AUTHENTICATED_TITLE  = "PREVIOUSLY_AUTHENTICATED_TITLE";

	/**
	 * The English text here is word for word the same as PREVIOUSLY_AUTHENTICATED's. Only the key
	 * tells the two cases apart.
	 */
	public static final String ANOTHER_AUTHENTICATED		= "ANOTHER_AUTHENTICATED";
	public static final String ANOTHER_AUTHENTICATED_TITLE  = "ANOTHER_AUTHENTICATED_TITLE";



    //  ____________________
    // |                    |
    // | Help messages      |
    // |____________________|

	public static final String HELP_ERROR_TITLE = "HELP_ERROR_TITLE";
	/**
	 * The help-error texts name JavaHelp and the helpset path novellauthenticator.hs literally.
	 * Moving the helpset means editing this text as well.
	 */
	public static final String HELP_ERROR_CLASS_NOT_FOUND = "HELP_ERROR_CLASS_NOT_FOUND";
	public static final String HELP_ERROR_HELP_FILES_NOT_FOUND = "HELP_ERROR_HELP_FILES_NOT_FOUND";
	public static final String HELP_ERROR_INITIALIZATION = "HELP_ERROR_INITIALIZATION";




	/**
	 * Returns the shared static array itself. ListResourceBundle reads it on the first lookup to
	 * build its key table, so every row must be a non-null String key followed by a non-null
	 * value. If a key repeats, the later row's value is the one kept.
	 */
	public Object[][] getContents() {
		return contents;
	}

	    /*****************************
    	* The base listing           *
	 	*****************************/
    private static final Object[][] contents = {

	    //Dialog Titles
	    {LOGIN_DIALOG_TITLE, "Login"},
	    {CREATETOKENS_DIALOG_TITLE, "Create Authentication Secrets"},
	    {MODIFYTOKENS_DIALOG_TITLE, "Modify Authentication Secrets"},
	    {VERIFYTOKENS_DIALOG_TITLE, "Verify Authentication Secrets"},
	    {LOGOUT_DIALOG_TITLE, "Logout"},


	    //  Images
	    {LOGIN_GIF, "/com/novell/service/session/xplat/login.gif"},
	    {LOGOUT_GIF, "/com/novell/service/session/xplat/logout.gif"},
	    {CREATETOKENS_GIF, "/com/novell/service/session/xplat/create.gif"},
	    {MODIFYTOKENS_GIF, "/com/novell/service/session/xplat/modify.gif"},
	    {VERIFYTOKENS_GIF, "/com/novell/service/session/xplat/verify.gif"},


	    //  Panels
	    {LDAP_NAME, "LDAP"},
	    {LDAP_NAME_MNEMONIC, "L"},
	    {LDAP_NAME_TOOLTIP, "Lightweight Directory Access Protocol"},
	    {LDAP_ICON, "" },

	    {NDS_NAME, "NDS"},
	    {NDS_NAME_MNEMONIC, "N"},
	    {NDS_NAME_TOOLTIP, "Novell Directory Service"},
	    {NDS_ICON, "" },

	    {BINDERY_NAME, "Bindery"},
	    {BINDERY_NAME_MNEMONIC, "B"},
	    {BINDERY_NAME_TOOLTIP, "NetWare Bindery"},
	    {BINDERY_ICON, "" },


	    //  Labels
	    {NAME, "Username" },
	    {NAME_MNEMONIC, "U" },
	    {NAME_TOOLTIP, "Target Name" },

	    {CONTEXT, "Context" },
	    {CONTEXT_MNEMONIC, "C" },
	    {CONTEXT_TOOLTIP, "Target Context" },

	    {SERVER, "Server" },
	    {SERVER_MNEMONIC, "S" },
	    {SERVER_TOOLTIP, "Target Server" },

	    {TREE, "Tree" },
	    {TREE_MNEMONIC, "T" },
	    {TREE_TOOLTIP, "Target Tree" },

	    {PASSWORD, "Password" },
	    {PASSWORD_MNEMONIC, "P" },
	    {PASSWORD_TOOLTIP, "Enter Password" },

	    {NEW_PASSWORD, "New Password" },
	    {NEW_PASSWORD_MNEMONIC, "e" },
	    {NEW_PASSWORD_TOOLTIP, "Enter New Password" },

	    {CONFIRM_PASSWORD, "Confirm New Password" },
	    {CONFIRM_PASSWORD_MNEMONIC, "f" },
	    {CONFIRM_PASSWORD_TOOLTIP, "Retype New Password" },


	    // Buttons
	    {OK, "OK" },
	    {OK_MNEMONIC, "O" },
	    {OK_TOOLTIP, "Perform Operation" },

	    {CANCEL, "Cancel" },
	    {CANCEL_MNEMONIC, "l" },
	    {CANCEL_TOOLTIP, "Cancel Operation" },

	    {HELP, "Help" },
	    {HELP_MNEMONIC, "H" },
	    {HELP_TOOLTIP, "Get Further Help" },

	    //Errors
	    {CREDENTIAL_INFO_ERROR,  	"Credential information is incomplete or invalid." },
	    {CREDENTIAL_INFO_ERROR_TITLE,  "Credential Information Error" },

	    {PREVIOUSLY_AUTHENTICATED,  	"You are already logged in to $t as $c. Do you still want to log in as $n?" },
	    {PREVIOUSLY_AUTHENTICATED_TITLE,  "Authentication Error" },

	    {ANOTHER_AUTHENTICATED,  "You are already logged in to $t as $c. Do you still want to log in as $n?" },
	    {ANOTHER_AUTHENTICATED_TITLE,  "Authentication Error" },


		//Help
		{HELP_ERROR_TITLE,	"Online Help Error"},
		{HELP_ERROR_CLASS_NOT_FOUND,	"JavaHelp not found in classpath"},
		{HELP_ERROR_HELP_FILES_NOT_FOUND,	"HelpSet <com/novell/service/security/protocols/help/novellauthenticator.hs> not found"},
		{HELP_ERROR_INITIALIZATION,	"Error initializing JavaHelp" }

	};

}

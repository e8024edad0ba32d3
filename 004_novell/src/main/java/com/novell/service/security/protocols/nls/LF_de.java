/*
 * Supplies German texts for the same keys as LF. ResourceBundle selects it when the requested
 * locale's language is German, and its parent is the base LF bundle, so a key missing here is
 * answered from LF. The constants repeat LF's declarations with identical values, and getContents
 * exposes the table the same way. The image paths match LF's, while the authentication error texts
 * are worded differently: they ask the user to log out first and hold no $ tokens.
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



public class LF_de extends ListResourceBundle {

	//  ____________________
    // |                    |
    // | Dialog titles      |
    // |____________________|

	public static final String LOGIN_DIALOG_TITLE  		 = "LOGIN_DIALOG_TITLE";
	/**
	 * These values must equal LF's constants character for character, since lookups go by string.
	 * A caller that passes LF.CREATETOKENS_DIALOG_TITLE reaches this table only because the two
	 * strings match.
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
	 * The image rows repeat LF's paths unchanged, so every locale resolves to the same resource
	 * files.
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
	public static final String LDAP_NAME_MNEMONIC			= "LDAP_NAME_MNEMONIC";
	public static final String LDAP_NAME_TOOLTIP		= "LDAP_NAME_TOOLTIP";
	/**
	 * The empty icon values keep these keys present in this table, so a lookup is answered here
	 * rather than falling through to LF, which also maps them to an empty string.
	 */
	public static final String LDAP_ICON                 	= "LDAP_ICON";

	public static final String NDS_NAME					= "NDS_NAME";
	public static final String NDS_NAME_MNEMONIC			= "NDS_NAME_MNEMONIC";
	public static final String NDS_NAME_TOOLTIP			= "NDS_NAME_TOOLTIP";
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
	 * The German mnemonics shift with the translated labels: "e" lies in "Benutzername", "K" in
	 * "Kontext", "a" in "Baum", "w" in "Neues Passwort", "i" in "bestätigen" and "r" in
	 * "Abbrechen". A changed translation needs its mnemonic checked against the new text.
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
	/**
	 * SERVER keeps the same text and mnemonic "S" as LF. Only its tooltip is translated.
	 */
	public static final String SERVER_MNEMONIC 		= "SERVER_MNEMONIC";
	public static final String SERVER_TOOLTIP 		= "SERVER_TOOLTIP";

	public static final String PASSWORD				= "PASSWORD";
	public static final String PASSWORD_MNEMONIC 		= "PASSWORD_MNEMONIC";
	public static final String PASSWORD_TOOLTIP 		= "PASSWORD_TOOLTIP";

	public static final String NEW_PASSWORD			= "NEW_PASSWORD";
	/**
	 * "w" is taken from "Passwort" in "Neues Passwort", leaving "P" to PASSWORD in this table.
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
	public static final String OK_MNEMONIC 			= "OK_MNEMONIC";
	public static final String OK_TOOLTIP 			= "OK_TOOLTIP";

	public static final String CANCEL				= "CANCEL";
	/**
	 * "r" comes from "Abbrechen", while "A" does not appear as a mnemonic in this table.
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
	 * The German error texts carry no $ placeholders. Text returned for these keys under this
	 * locale therefore has no tokens for a caller to fill.
	 */
	public static final String CREDENTIAL_INFO_ERROR_TITLE   = "CREDENTIAL_INFO_ERROR_TITLE";

	public static final String PREVIOUSLY_AUTHENTICATED 	= "PREVIOUSLY_AUTHENTICATED";
	/**
	 * PREVIOUSLY_AUTHENTICATED_TITLE and ANOTHER_AUTHENTICATED_TITLE share one German text, just
	 * as they share one English text in LF.
	 */
	public static final String PREVIOUSLY_AUTHENTICATED_TITLE  = "PREVIOUSLY_AUTHENTICATED_TITLE";

	public static final String ANOTHER_AUTHENTICATED		= "ANOTHER_AUTHENTICATED";
	/**
	 * ANOTHER_AUTHENTICATED differs from PREVIOUSLY_AUTHENTICATED here in its body text, which
	 * mentions a different name. In LF the two bodies are the same.
	 */
	public static final String ANOTHER_AUTHENTICATED_TITLE  = "ANOTHER_AUTHENTICATED_TITLE";

    //  ____________________
    // |                    |
    // | Help messages      |
    // |____________________|

	public static final String HELP_ERROR_TITLE = "HELP_ERROR_TITLE";
	/**
	 * The helpset path inside HELP_ERROR_HELP_FILES_NOT_FOUND is the same as in LF's text. Only
	 * the surrounding words are translated.
	 */
	public static final String HELP_ERROR_CLASS_NOT_FOUND = "HELP_ERROR_CLASS_NOT_FOUND";
	public static final String HELP_ERROR_HELP_FILES_NOT_FOUND = "HELP_ERROR_HELP_FILES_NOT_FOUND";
	public static final String HELP_ERROR_INITIALIZATION = "HELP_ERROR_INITIALIZATION";




	/**
	 * Returns the static table itself. ListResourceBundle builds its lookup map from it on first
	 * use, and ResourceBundle searches this bundle before its LF parent, so a key present in both
	 * is answered from here.
	 */
	public Object[][] getContents() {
		return contents;
	}

    /*****************************
    * The base listing           *
 	*****************************/

	    private static final Object[][] contents = {

	    //Dialog Titles
	    {LOGIN_DIALOG_TITLE, "Anmelden"},
	    {CREATETOKENS_DIALOG_TITLE, "Beglaubigungsgeheimnisse erstellen"},
	    {MODIFYTOKENS_DIALOG_TITLE, "Geheime Beglaubigung modifizieren"},
	    {VERIFYTOKENS_DIALOG_TITLE, "Beglaubigungsgeheimnisse prüfen"},
	    {LOGOUT_DIALOG_TITLE, "Abmelden"},


	    //  Images
	    {LOGIN_GIF, "/com/novell/service/session/xplat/login.gif"},
	    {LOGOUT_GIF, "/com/novell/service/session/xplat/logout.gif"},
	    {CREATETOKENS_GIF, "/com/novell/service/session/xplat/create.gif"},
	    {MODIFYTOKENS_GIF, "/com/novell/service/session/xplat/modify.gif"},
	    {VERIFYTOKENS_GIF, "/com/novell/service/session/xplat/verify.gif"},


	    //  Panels
	    {LDAP_NAME, "LDAP"},
	    {LDAP_NAME_MNEMONIC, "L"},
	    {LDAP_NAME_TOOLTIP, "LDAP (Lightweight Directory Access Protocol)"},
	    {LDAP_ICON, "" },

	    {NDS_NAME, "NDS"},
	    {NDS_NAME_MNEMONIC, "N"},
	    {NDS_NAME_TOOLTIP, "Novell Directory Service"},
	    {NDS_ICON, "" },

	    {BINDERY_NAME, "Bindery"},
	    {BINDERY_NAME_MNEMONIC, "B"},
	    {BINDERY_NAME_TOOLTIP, "NetWare-Bindery"},
	    {BINDERY_ICON, "" },


	    //  Labels
	    {NAME, "Benutzername" },
	    {NAME_MNEMONIC, "e" },
	    {NAME_TOOLTIP, "Zielname" },


	    {CONTEXT, "Kontext" },
	    {CONTEXT_MNEMONIC, "K" },
	    {CONTEXT_TOOLTIP, "Zielkontext" },

	    {SERVER, "Server" },
	    {SERVER_MNEMONIC, "S" },
	    {SERVER_TOOLTIP, "Zielserver" },

	    {TREE, "Baum " },
	    {TREE_MNEMONIC, "a" },
	    {TREE_TOOLTIP, "Zielbaum" },

	    {PASSWORD, "Passwort" },
	    {PASSWORD_MNEMONIC, "P" },
	    {PASSWORD_TOOLTIP, "Passwort eingeben" },

	    {NEW_PASSWORD, "Neues Passwort" },
	    {NEW_PASSWORD_MNEMONIC, "w" },
	    {NEW_PASSWORD_TOOLTIP, "Neues Passwort eingeben" },

	    {CONFIRM_PASSWORD, "Neues Passwort bestätigen" },
	    {CONFIRM_PASSWORD_MNEMONIC, "i" },
	    {CONFIRM_PASSWORD_TOOLTIP, "Neues Passwort wiederholen" },


	    // Buttons
	    {OK, "OK" },
	    {OK_MNEMONIC, "O" },
	    {OK_TOOLTIP, "Vorgang durchführen" },

	    {CANCEL, "Abbrechen" },
	    {CANCEL_MNEMONIC, "r" },
	    {CANCEL_TOOLTIP, "Operation abbrechen" },

	    {HELP, "Hilfe" },
	    {HELP_MNEMONIC, "H" },
	    {HELP_TOOLTIP, "Weitere Hilfe" },


	    //Errors
	    {CREDENTIAL_INFO_ERROR,  	"Berechtigungsnachweis ist nicht vollständig oder ungültig" },
	    {CREDENTIAL_INFO_ERROR_TITLE,  "Fehler bei Berechtigungsnachweis" },

	    {PREVIOUSLY_AUTHENTICATED,  	"Sie sind bereits bei dieser Ressource beglaubigt.  Zur Wiederbeglaubigung müssen Sie sich erst abmelden.  Jetzt abmelden?" },
	    {PREVIOUSLY_AUTHENTICATED_TITLE,  "Fehler bei Beglaubigung" },

	    {ANOTHER_AUTHENTICATED,  "Sie sind bereits bei dieser Ressource mit einem anderen Namen beglaubigt.  Zur Wiederbeglaubigung müssen Sie sich erst abmelden.  Jetzt abmelden?" },
	    {ANOTHER_AUTHENTICATED_TITLE,  "Fehler bei Beglaubigung" },

		//Help
		{HELP_ERROR_TITLE,	"Fehler in Online-Hilfe"},
		{HELP_ERROR_CLASS_NOT_FOUND,	"JavaHelp nicht in classpath gefunden"},
		{HELP_ERROR_HELP_FILES_NOT_FOUND,	"HelpSet <com/novell/service/security/protocols/help/novellauthenticator.hs> nicht gefunden"},
		{HELP_ERROR_INITIALIZATION,	"Fehler beim Intialisieren von JavaHelp" }

	};

}

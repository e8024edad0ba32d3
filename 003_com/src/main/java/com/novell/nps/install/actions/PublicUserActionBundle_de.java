/*
 * German texts for PublicUserAction, selected by ResourceBundle for a German default locale. Its
 * keys match the English base bundle, so any entry missing here falls back there.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle_de extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PublicUserAction_title", 				"Öffentlichen Benutzer konfigurieren"    },
        { "PublicUserAction_description", 			"Öffentlicher Benutzer wird konfiguriert..."             } ,
        { PublicUserAction.S_PREINSTALL_SUMMARY, 	"Objektschema für öffentlichen Benutzer konfigurieren"         },
        { PublicUserAction.S_POSTINSTALL_SUMMARY, 	"Objektschema für öffentlichen Benutzer wurde konfiguriert."         },
    };
}

/*
 * German texts for PreUpgradeAction, chosen by ResourceBundle when the default locale is German.
 * The keys are the same as in the English base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle_de extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "Aufrüstung vorbereiten"                                },
        { "PreUpgradeAction_description", "Aufrüstung wird vorbereitet..."                  },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "Formatvorlagenverzeichnis sichern"       },
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "Formatvorlagenverzeichnis wurde gesichert in: "  },
        { PreUpgradeAction.S_MESSAGE_TITLE, "Formatvorlagenverzeichnis sichern" },
        { PreUpgradeAction.S_MESSAGE, "Formatvorlagenverzeichnis wurde gesichert in:"  },
		{ PreUpgradeAction.S_OK, "OK" },
    };
}

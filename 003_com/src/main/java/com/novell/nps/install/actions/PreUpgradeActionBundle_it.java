/*
 * Italian texts for PreUpgradeAction, chosen when the default locale is Italian. They are keyed by
 * the same shared constants as the English base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle_it extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "Prepara l'upgrade"},
        { "PreUpgradeAction_description", "Preparazione dell'upgrade in corso..."      },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "Esegui backup directory fogli di stile."     },
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "Eseguito backup directory fogli di stile su: "    },
        { PreUpgradeAction.S_MESSAGE_TITLE, "Esegui backup directory fogli di stile." },
        { PreUpgradeAction.S_MESSAGE, "Eseguito backup directory fogli di stile su:"    },
		{ PreUpgradeAction.S_OK, "OK" },
    };
}

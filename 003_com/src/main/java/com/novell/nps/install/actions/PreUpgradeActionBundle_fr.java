/*
 * French texts for PreUpgradeAction, chosen when the default locale is French. The keys match the
 * English base bundle, which supplies any entry this class lacks.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle_fr extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "Préparer la mise à niveau" },
        { "PreUpgradeAction_description", "Préparation de la mise à niveau..."      },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "Sauvegarder le répertoire des feuilles de style."     },
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "Sauvegardé le répertoire des feuilles de style dans : "        },
        { PreUpgradeAction.S_MESSAGE_TITLE, "Sauvegarder le répertoire des feuilles de style." },
        { PreUpgradeAction.S_MESSAGE, "Sauvegardé le répertoire des feuilles de style dans :"        },
		{ PreUpgradeAction.S_OK, "OK" },
    };
}

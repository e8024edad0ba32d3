/*
 * Portuguese texts for PreUpgradeAction, chosen when the default locale is Portuguese. Each key
 * repeats one from the English base bundle, which covers any key missing here.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle_pt extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "Preparar para Upgrade"             },
        { "PreUpgradeAction_description", "Preparando para upgrade..."        },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "Fazer backup de diretório de folhas de estilo."  },
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "Backup de diretório de folhas de estilo em: "                },
        { PreUpgradeAction.S_MESSAGE_TITLE, "Fazer backup de diretório de folhas de estilo." },
        { PreUpgradeAction.S_MESSAGE, "Backup de diretório de folhas de estilo em:"                },
		{ PreUpgradeAction.S_OK, "OK" },
    };
}

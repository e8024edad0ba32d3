/*
 * Spanish texts for PreUpgradeAction, chosen when the default locale is Spanish. It has the same
 * keys as the base bundle, and any missing key would fall back to the English entry.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle_es extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "Preparar para la actualización" },
        { "PreUpgradeAction_description", "Preparando para la actualización..."                      },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "Crear copia de seguridad del directorio de hojas de estilo."       },
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "Copia de seguridad del directorio de hojas de estilo creada en: "  },
        { PreUpgradeAction.S_MESSAGE_TITLE, "Crear copia de seguridad del directorio de hojas de estilo." },
        { PreUpgradeAction.S_MESSAGE, "Copia de seguridad del directorio de hojas de estilo creada en: "  },
		{ PreUpgradeAction.S_OK, "Aceptar" },
    };
}

/*
 * Supplies the Portuguese text for the extended destination panel as a ListResourceBundle, chosen
 * by ResourceBundle.getBundle through its _pt suffix for Portuguese locales, including regional
 * ones such as pt_BR unless a more specific bundle exists. Keys missing here are resolved from
 * parent bundles. The {n} markers are arguments the caller supplies when it formats the message.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedDestinationPanelBundle_pt extends ListResourceBundle { 
  /**
   * Returns the shared array as is. ListResourceBundle builds its key table from it once, on first
   * lookup.
   */
  public Object[][] getContents() { return contents; }

  /**
   * Row order does not matter, but each key must be unique and must match the name the panel asks
   * for. A duplicate key would leave only one of the two values in the lookup table.
   */
  static final Object[][] contents = { 
    { "ExtendedDestinationPanel_title"            , "Digite o Destino" },
    {"ExtendedDestinationPanel_description", "Digite informa\u00e7\u00f5es de destino para"
	},
    {"S_INSTALL_PATH_LABEL", "Caminho de instala\u00e7\u00e3o dos aplicativos da Web:"
	},
    {"S_LABEL_BROWSE", "..."
	},
    {"S_INSTALL_PATH_EXAMPLE", "(ex.: \"{0}\")"
	},
    {"S_SERVER_PROTOCOL_LABEL", "Protocolo de comunica\u00e7\u00e3o entre servidores do Portal:"
	},
    {"S_SERVER_PORT_LABEL", "Porta de comunica\u00e7\u00e3o entre servidores do Portal:"
	},
    {"S_ERROR_BAD_INSTALL_PATH_TITLE", "Erro"
	},
    {"SF_ERROR_BAD_INSTALL_PATH", "Caminho \"{0}\" n\u00e3o existe."
	},
    { "S_ERROR_PREVIOUS_INSTALL_TITLE"            , "Sobregravar?" },
    {"S_ERROR_PREVIOUS_INSTALL", "Diret\u00f3rio j\u00e1 existe!\nEssa instala\u00e7\u00e3o sobregravar\u00e1 e invalidar\u00e1 instala\u00e7\u00f5es anteriores deste diret\u00f3rio.\nDeseja continuar?"
	},
    {"S_QUERY_WEBACCESS_TITLE", "Migra\u00e7\u00e3o do WebAccess"
	},
    {"S_QUERY_WEBACCESS", "Instala\u00e7\u00e3o do WebAccess encontrada em: \n{0}\nDeseja que a instala\u00e7\u00e3o migre suas configura\u00e7\u00f5es e, em seguida, remova-o?\n\nNOTA: Isso far\u00e1 com que o http://{1}/webaccess pare de funcionar.\n Em vez disso, use {2}/{3}.\nSe escolher N\u00e3o, o WebAccess e o Novell Portal Services ser\u00e3o executados como aplicativos da Web separados."
	},
    {"S_WARNING_WEBACCESS_TITLE", "Migra\u00e7\u00e3o do WebAccess"
	},
    {"S_WARNING_WEBACCESS", "Verifique se o Servidor Web, o Servidor de Aplicativos Web e o ConsoleOne n\u00e3o est\u00e3o em execu\u00e7\u00e3o."
	},
    {"S_ERROR_CANT_MK_DIR_TITLE", "Erro"
	},
    {"S_ERROR_CANT_MK_DIR", "Imposs\u00edvel criar diret\u00f3rio para aplic. da Web"
	},
    {"S_OK", "OK"
	},
    {"S_YES", "Sim"
	},
    {"S_NO", "N\u00e3o"
	}
  };
}

/*
 * Supplies the Italian text for the extended destination panel as a ListResourceBundle.
 * ResourceBundle.getBundle chooses it by its _it suffix and falls back to parent bundles for keys
 * missing here. The {n} markers are pattern arguments, and the \n sequences split dialog messages
 * into lines.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedDestinationPanelBundle_it extends ListResourceBundle { 
  /**
   * Returns the shared static array without copying it. ListResourceBundle turns it into its
   * lookup table on first use.
   */
  public Object[][] getContents() { return contents; }

  /**
   * In S_QUERY_WEBACCESS, the doubled apostrophe in l''installazione is MessageFormat's escape for
   * a single quote. That text therefore displays correctly only when it is formatted with its {0}
   * to {3} arguments; read raw, it shows two apostrophes.
   */
  static final Object[][] contents = { 
    { "ExtendedDestinationPanel_title"            , "Immettere destinazione" },
    {"ExtendedDestinationPanel_description", "Immettere informazioni di destinazione per"
	},
    {"S_INSTALL_PATH_LABEL", "Percorso in cui installare le applicazioni Web:"
	},
    {"S_LABEL_BROWSE", "..."
	},
    {"S_INSTALL_PATH_EXAMPLE", "(esempio \"{0}\")"
	},
    {"S_SERVER_PROTOCOL_LABEL", "Protocollo per comunicazione tra server del portale:"
	},
    {"S_SERVER_PORT_LABEL", "Porta per comunicazione tra server del portale:"
	},
    {"S_ERROR_BAD_INSTALL_PATH_TITLE", "Errore"
	},
    {"SF_ERROR_BAD_INSTALL_PATH", "Il percorso \"{0}\" non esiste."
	},
    { "S_ERROR_PREVIOUS_INSTALL_TITLE"            , "Sovrascrivere?" },
    {"S_ERROR_PREVIOUS_INSTALL", "La directory esiste gi\u00e0.\nEventuali precedenti installazioni nella directory saranno sovrascritte e non saranno pi\u00f9 valide.\nProcedere?"
	},
    {"S_QUERY_WEBACCESS_TITLE", "Migrazione WebAccess"
	},
    {"S_QUERY_WEBACCESS", "Trovata installazione di WebAccess in: \n{0}\nSi desidera che il programma di installazione esegua la migrazione delle relative impostazioni e rimuova l''installazione precedente?\n\nNOTA: in tal caso http://{1}/webaccess cesser\u00e0 di funzionare.\n Si dovr\u00e0 utilizzare {2}/{3}.\nSe si sceglie no, WebAccess e Novell Portal Services saranno eseguiti come applicazioni Web separate."
	},
    {"S_WARNING_WEBACCESS_TITLE", "Migrazione WebAccess"
	},
    {"S_WARNING_WEBACCESS", "Accertarsi che il server Web, il server applicazioni Web e ConsoleOne non siano in esecuzione."
	},
    {"S_ERROR_CANT_MK_DIR_TITLE", "Errore"
	},
    {"S_ERROR_CANT_MK_DIR", "Impossibile creare la directory per l'applicazione Web."
	},
    {"S_OK", "OK"
	},
    {"S_YES", "S\u00ec"
	},
    {"S_NO", "No"
	}
  };
}

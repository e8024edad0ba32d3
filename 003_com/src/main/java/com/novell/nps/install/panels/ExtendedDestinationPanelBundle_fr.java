/*
 * Supplies the French text for the extended destination panel as a ListResourceBundle.
 * ResourceBundle.getBundle picks this class by its _fr suffix for French locales and looks in
 * parent bundles for any key not defined here. Values that hold {0}, {1} and so on are patterns
 * whose arguments the caller fills in, such as the rejected path in SF_ERROR_BAD_INSTALL_PATH.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedDestinationPanelBundle_fr extends ListResourceBundle { 
  /**
   * Returns the static array itself. ListResourceBundle reads it once to build its lookup table,
   * so later changes to the array are not seen.
   */
  public Object[][] getContents() { return contents; }

  /**
   * Each row is a key and its text. Keys must be spelled exactly as in the other language bundles,
   * because an unknown key is looked up in parent bundles and fails with MissingResourceException
   * if none of them has it.
   */
  static final Object[][] contents = { 
    { "ExtendedDestinationPanel_title"            , "Entrer la destination" },
    {"ExtendedDestinationPanel_description", "Entrez les informations du serveur cible"
	},
    {"S_INSTALL_PATH_LABEL", "Chemin d'installation des applications Web :"
	},
    {"S_LABEL_BROWSE", "..."
	},
    {"S_INSTALL_PATH_EXAMPLE", "(par exemple, \"{0}\")"
	},
    {"S_SERVER_PROTOCOL_LABEL", "Protocole de communication des serveurs du portail :"
	},
    {"S_SERVER_PORT_LABEL", "Port de communication des serveurs du portail :"
	},
    {"S_ERROR_BAD_INSTALL_PATH_TITLE", "Erreur"
	},
    {"SF_ERROR_BAD_INSTALL_PATH", "Le chemin d''acc\u00e8s \"{0}\" n''existe pas."
	},
    { "S_ERROR_PREVIOUS_INSTALL_TITLE"            , "\u00c9craser ?" },
    {"S_ERROR_PREVIOUS_INSTALL", "Le r\u00e9pertoire existe d\u00e9j\u00e0 !\nCette installation va \u00e9craser et invalider toute installation pr\u00e9c\u00e9dente dans ce r\u00e9pertoire.\nVoulez-vous continuer ?"
	},
    {"S_QUERY_WEBACCESS_TITLE", "Migration de WebAccess"
	},
    {"S_QUERY_WEBACCESS", "Version de WebAccess d\u00e9tect\u00e9e en : \n{0}\nVoulez-vous effectuer l''installation pour migrer les param\u00e8tres de cette version et la supprimer ?\n\nREMARQUE : cette op\u00e9ration emp\u00eachera http://{1}/webaccess de fonctionner.\n Utilisez {2}/{3} \u00e0 la place.\nSi vous r\u00e9pondez Non, WebAccess et Novell Portal Services fonctionnent en tant qu''applications Web distinctes."
	},
    {"S_WARNING_WEBACCESS_TITLE", "Migration de WebAccess"
	},
    {"S_WARNING_WEBACCESS", "Assurez-vous que le serveur Web, le serveur d'applications Web et ConsoleOne sont arr\u00eat\u00e9s."
	},
    {"S_ERROR_CANT_MK_DIR_TITLE", "Erreur"
	},
    {"S_ERROR_CANT_MK_DIR", "Impossible de cr\u00e9er le r\u00e9pertoire pour l'application Web."
	},
    {"S_OK", "OK"
	},
    {"S_YES", "Oui"
	},
    {"S_NO", "Non"
	}
  };
}

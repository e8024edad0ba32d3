/*
 * Holds the French texts for the LDAP directory panel, returned by ResourceBundle.getBundle when a
 * French locale is requested. ListResourceBundle pulls the pairs from getContents and answers
 * getString calls from them. No other state exists, and the twenty-five keys mirror those of the
 * German, Spanish and Italian bundles. French typography puts a space before colons and question
 * marks, and several values carry that spacing.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * The _fr suffix is the only thing linking this class to French. getBundle instantiates it by name
 * through a public no-argument constructor, here the implicit one.
 */
public class LDAPPanelBundle_fr extends ListResourceBundle
{
  /**
   * Hands the base class the shared static table; the base class builds its key map from it once,
   * on the first lookup.
   */
  public Object [] [] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    {"LDAPPanel_title", "Mettre \u00e0 jour le sch\u00e9ma de l'Annuaire"},
    {"LDAPPanel_description", "Entrez le serveur d'annuaire LDAP et les r\u00e9f\u00e9rences de l'administrateur afin que le programme d'installation puisse mettre \u00e0 jour l'Annuaire.\n"},
    {"UpgradePanel_title", "Entrer les r\u00e9f\u00e9rences LDAP"},
    {"UpgradePanel_description", "Entrez les r\u00e9f\u00e9rences de l'administrateur pour l'annuaire LDAP.\n"},
    {"S_LABEL_SERVER", "Serveur et port de l'Annuaire : "},
    {"S_LABEL_USER_PORT", "(pour le portail)"},
    {"S_LABEL_INSTALL_PORT", "(pour l'installation)"},
    {"S_LABEL_USER_DN", "Nom distinctif (DN) de l'administrateur de l'Annuaire : "},
    {"S_LABEL_USER_DN_EXAMPLE", "(par exemple, cn=admin,ou=MonService,o=MaSoci\u00e9t\u00e9)"},
    {"S_LABEL_PASSWORD", "Mot de passe de l'administrateur de l'Annuaire : "},
    {"S_PORTAL_TO_USE_SSL", "SSL"},
    {"S_INSTALL_TO_USE_SSL", "SSL"},
    {"S_QUERY_SSL_TITLE", "AVERTISSEMENT !"},
    {"S_QUERY_SSL", "Vous avez choisi d'utiliser SSL pour la communication de l'Annuaire.\nVous DEVEZ suivre la proc\u00e9dure de configuration SSL d\u00e9crite dans le document d'installation.\nVous devez effectuer cette op\u00e9ration pour cet ordinateur, mais aussi pour le serveur Web s'il ne s'agit pas du m\u00eame ordinateur.\nSi vous ne suivez pas les instructions de configuration SSL, votre ordinateur ou votre serveur Web risque de se bloquer !\n\nLisez la proc\u00e9dure de configuration SSL et confirmez que vous avez effectu\u00e9 les t\u00e2ches n\u00e9cessaires.\n \nLa configuration SSL est-elle termin\u00e9e ?"},
    {"S_QUERY_SERVER_SSL", "Vous avez d\u00e9cid\u00e9 que Novell Portal Services doit utiliser SSL pour la communication de l'Annuaire.\nVous DEVEZ effectuer la proc\u00e9dure de configuration SSL d\u00e9crite dans le document d'installation du serveur Web.\nSi vous ne suivez pas les instructions de configuration SSL, Novell Portal Services risque de ne pas pouvoir se loguer\nou, pire, risque de se bloquer lors du chargement initial.\n\nLisez la proc\u00e9dure de configuration SSL et confirmez que vous avez effectu\u00e9 les t\u00e2ches n\u00e9cessaires.\n \nLe serveur Web est-il d\u00e9sormais configur\u00e9 pour la prise en charge SSL ?"},
    {"S_QUERY_INSTALL_SSL", "Vous avez d\u00e9cid\u00e9 que le programme d'installation doit utiliser SSL pour la communication de l'Annuaire.\nVous DEVEZ effectuer la proc\u00e9dure de configuration SSL d\u00e9crite dans le document d'installation de cet ordinateur.\nSi vous ne suivez pas les instructions de configuration SSL, votre ordinateur risque de se bloquer !\n\nLisez la proc\u00e9dure de configuration SSL et confirmez que vous avez effectu\u00e9 les t\u00e2ches n\u00e9cessaires.\n \nL'ordinateur est-il d\u00e9sormais configur\u00e9 pour la prise en charge SSL ?"},
    {"S_ERROR_ADMIN_PASSWORD_TITLE", "Erreur"},
    {"S_ERROR_ADMIN_PASSWORD", "L'administrateur LDAP DOIT disposer d'un mot de passe."},
    {"S_ERROR_DIRECTORY_VERSION_TITLE", "Erreur"},
    {"S_ERROR_DIRECTORY_VERSION", "L'Annuaire sp\u00e9cifi\u00e9 est insuffisant pour la prise en charge du portail.\nVoulez-vous continuer malgr\u00e9 tout ?"},
    {"S_ERROR_LDAP_ACCESS_TITLE", "Erreur"},
    {"S_ERROR_LDAP_ACCESS", "Impossible d'acc\u00e9der au serveur LDAP."},
    {"S_OK", "OK"},
    {"S_YES", "Oui"},
    {"S_NO", "Non"},
  };
}

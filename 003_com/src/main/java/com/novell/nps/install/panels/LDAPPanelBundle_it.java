/*
 * Carries the Italian texts for the LDAP directory panel, chosen by ResourceBundle.getBundle for
 * an Italian locale. ListResourceBundle reads the static contents table through getContents and
 * serves each string by key. The key set is identical to the German, Spanish and French bundles,
 * so the panel needs no locale-specific logic.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Located reflectively by getBundle through its _it suffix, so it needs public access and the
 * implicit no-argument constructor.
 */
public class LDAPPanelBundle_it extends ListResourceBundle
{
  /**
   * Returns the one static array shared by every instance. The base class copies its pairs into a
   * map when a key is first requested.
   */
  public Object [] [] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    {"LDAPPanel_title", "Aggiorna schema di Directory"},
    {"LDAPPanel_description", "Per consentire l''aggiornamento della directory immettere il server di directory LDAP e le credenziali per l''accesso dell''amministratore.\n"},
    {"UpgradePanel_title", "Immettere credenziali LDAP"},
    {"UpgradePanel_description", "Immettere le credenziali di amministratore per la directory LDAP.\n"},
    {"S_LABEL_SERVER", "Server di directory e porta:"},
    {"S_LABEL_USER_PORT", "(per portale)"},
    {"S_LABEL_INSTALL_PORT", "(per installazione)"},
    {"S_LABEL_USER_DN", "Nome distinto (DN) amministratore Directory:"},
    {"S_LABEL_USER_DN_EXAMPLE", "(esempio: cn=admin,ou=Dipartimento,o=Societ\u00e0)"},
    {"S_LABEL_PASSWORD", "Parola d'ordine amministratore Directory:"},
    {"S_PORTAL_TO_USE_SSL", "SSL"},
    {"S_INSTALL_TO_USE_SSL", "SSL"},
    {"S_QUERY_SSL_TITLE", "AVVISO"},
    {"S_QUERY_SSL", "Si \u00e8 scelto di utilizzare SSL per le comunicazioni di Directory.\n\u00c8 necessario completare le fasi di configurazione SSL descritte nel documento di installazione.\nCi\u00f2 va eseguito sia per il computer in uso, sia per il server Web, se differenti.\nSe non vengono seguite le istruzioni di configurazione SSL, il computer o il server Web potrebbe bloccarsi.\n\nLeggere le istruzioni relative alle fasi di configurazione di SSL e verificare di avere completato tutte le attivit\u00e0 necessarie.\n \nLa configurazione SSL \u00e8 completa?"},
    {"S_QUERY_SERVER_SSL", "Si \u00e8 scelto di utilizzare SSL per le comunicazioni di Directory in Novell Portal Services.\n\u00c8 necessario completare le fasi di configurazione SSL descritte nel documento di installazione per il server Web.\nSe non vengono seguite le istruzioni di configurazione SSL, Novell Portal Services potrebbe non eseguire il login\no bloccarsi in fase di caricamento.\n\nLeggere le istruzioni relative alle fasi di configurazione di SSL e verificare di avere completato tutte le attivit\u00e0 necessarie.\n \nIl server Web \u00e8 configurato per il supporto SSL?"},
    {"S_QUERY_INSTALL_SSL", "Si \u00e8 scelto di utilizzare SSL per la comunicazione di Directory nel programma di installazione.\n\u00c8 necessario completare le fasi di configurazione SSL descritte nel documento di installazione per il computer in uso.\nSe non vengono seguite le istruzioni di configurazione SSL, il computer potrebbe bloccarsi.\n\nLeggere le istruzioni relative alle fasi di configurazione di SSL e verificare di avere completato tutte le attivit\u00e0 necessarie.\n \nIl computer \u00e8 configurato per il supporto di SSL?"},
    {"S_ERROR_ADMIN_PASSWORD_TITLE", "Errore"},
    {"S_ERROR_ADMIN_PASSWORD", "L'utente Amministratore LDAP DEVE avere una parola d'ordine."},
    {"S_ERROR_DIRECTORY_VERSION_TITLE", "Errore"},
    {"S_ERROR_DIRECTORY_VERSION", "La Directory specificata \u00e8 insufficiente per supportare il portale.\nProcedere comunque?"},
    {"S_ERROR_LDAP_ACCESS_TITLE", "Errore"},
    {"S_ERROR_LDAP_ACCESS", "Impossibile accedere al server LDAP."},
    {"S_OK", "OK"},
    {"S_YES", "S\u00ec"},
    {"S_NO", "No"},
  };
}

/*
 * Supplies the German texts for an LDAP setup panel through Java's ResourceBundle mechanism.
 * ResourceBundle.getBundle picks this class for a German locale, and ListResourceBundle calls
 * getContents to build its key lookup from the pairs in contents. Callers then fetch field labels,
 * SSL confirmation prompts and error messages by key, usually with getString. The static table is
 * the only state. The same twenty-five keys appear in the Spanish, French and Italian bundles, so
 * every locale answers the same lookups.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Must stay public with a no-argument constructor (the implicit one here), because getBundle
 * creates the class reflectively by name. The _de suffix is what ties it to German, so a de_DE
 * request also resolves here when no more specific class is found.
 */
public class LDAPPanelBundle_de extends ListResourceBundle
{
  /**
   * Returns the static table itself rather than a copy. ListResourceBundle reads it on the first
   * key lookup and caches the pairs in its own map, so later lookups do not call back into this
   * array.
   */
  public Object [] [] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    {"LDAPPanel_title", "Verzeichnisschema aktualisieren"},
    {"LDAPPanel_description", "Geben Sie den LDAP-Verzeichnisserver und den Berechtigungsnachweis f\u00fcr den Verwalterzugriff ein, sodass Setup das Verzeichnis aktualisieren kann.\n"},
    {"UpgradePanel_title", "LDAP-Berechtigungsnachweis eingeben"},
    {"UpgradePanel_description", "Geben Sie den Berechtigungsnachweis des Verwalters f\u00fcr das LDAP-Verzeichnis ein.\n"},
    {"S_LABEL_SERVER", "Verzeichnisserver und Anschluss:"},
    {"S_LABEL_USER_PORT", "(f\u00fcr Portal)"},
    {"S_LABEL_INSTALL_PORT", "(f\u00fcr Installation)"},
    {"S_LABEL_USER_DN", "Eindeutiger Name des Verzeichnisverwalters (DN):"},
    {"S_LABEL_USER_DN_EXAMPLE", "(z.B. cn=admin,ou=MeineAbteilung,o=MeineFirma)"},
    {"S_LABEL_PASSWORD", "Passwort des Verzeichnisverwalters:"},
    {"S_PORTAL_TO_USE_SSL", "SSL"},
    {"S_INSTALL_TO_USE_SSL", "SSL"},
    {"S_QUERY_SSL_TITLE", "ACHTUNG!"},
    {"S_QUERY_SSL", "Sie haben sich entschieden, SSL f\u00fcr die Verzeichniskommunikation zu verwenden.\nSie M\u00dcSSEN die SSL-Konfigurationsschritte durchf\u00fchren, die im Installationsdokument beschrieben sind.\nSie m\u00fcssen diese Schritte f\u00fcr diesen Computer und f\u00fcr den Webserver durchf\u00fchren, falls es sich um zwei verschiedene Computer handelt.\nWenn Sie die SSL-Konfigurationsanweisungen nicht befolgen, kann Ihr Computer oder der Webserver abst\u00fcrzen!\n\nLesen Sie die SSL-Konfigurationsschritte gr\u00fcndlich durch und stellen Sie sicher, dass Sie alle erforderlichen Aufgaben ausgef\u00fchrt haben.\n \nIst die SSL-Konfiguration abgeschlossen?"},
    {"S_QUERY_SERVER_SSL", "Sie haben festgelegt, dass Novell Portal Services SSL f\u00fcr die Verzeichniskommunikation verwenden soll.\nSie M\u00dcSSEN die SSL-Konfigurationsschritte durchf\u00fchren, die in den Installationsunterlagen zum Webserver beschrieben sind.\nWenn Sie die SSL-Konfigurationsanweisungen nicht befolgen, kann sich Novell Portal Services m\u00f6glicherweise nicht anmelden.\nIm schlimmeren Fall st\u00fcrzt das Programm beim Erstladevorgang sogar ab.\n\nLesen Sie die SSL-Konfigurationsschritte gr\u00fcndlich durch und stellen Sie sicher, dass Sie alle erforderlichen Aufgaben ausgef\u00fchrt haben.\n \nIst der Webserver jetzt f\u00fcr die SSL-Unterst\u00fctzung konfiguriert?"},
    {"S_QUERY_INSTALL_SSL", "Sie haben festgelegt, dass das Installationsprogramm SSL f\u00fcr die Verzeichniskommunikation verwenden soll.\nSie M\u00dcSSEN die SSL-Konfigurationsschritte durchf\u00fchren, die in den Installationsunterlagen zu diesem Computer beschrieben sind.\nWenn Sie die SSL-Konfigurationsanweisungen nicht befolgen, kann Ihr Computer abst\u00fcrzen.\n\nLesen Sie die SSL-Konfigurationsschritte gr\u00fcndlich durch und stellen Sie sicher, dass Sie alle erforderlichen Aufgaben ausgef\u00fchrt haben.\n \nIst dieser Computer jetzt f\u00fcr die SSL-Unterst\u00fctzung konfiguriert?"},
    {"S_ERROR_ADMIN_PASSWORD_TITLE", "Fehler"},
    {"S_ERROR_ADMIN_PASSWORD", "LDAP-Verwalterbenutzer MUSS ein Passwort besitzen."},
    {"S_ERROR_DIRECTORY_VERSION_TITLE", "Fehler"},
    {"S_ERROR_DIRECTORY_VERSION", "Das angegebene Verzeichnis reicht f\u00fcr die Unterst\u00fctzung des Portals nicht aus.\nSoll der Vorgang trotzdem fortgesetzt werden?"},
    {"S_ERROR_LDAP_ACCESS_TITLE", "Fehler"},
    {"S_ERROR_LDAP_ACCESS", "Zugriff auf LDAP-Server nicht m\u00f6glich."},
    {"S_OK", "OK"},
    {"S_YES", "Ja"},
    {"S_NO", "Nein"},
  };
}

/*
 * Provides the Spanish strings for the LDAP directory panel as a ListResourceBundle, so a
 * ResourceBundle lookup for a Spanish locale returns this class and the panel reads labels,
 * warnings and error texts by key. All data lives in the static contents table, which getContents
 * hands to the base class. There is no other state, and the only ordering need is that the bundle
 * is obtained before keys are read. The key set matches the German, French and Italian bundles
 * entry for entry.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Found by getBundle from the _es suffix of its name, so renaming the class or removing its public
 * access would stop Spanish lookups from reaching it.
 */
public class LDAPPanelBundle_es extends ListResourceBundle
{
  /**
   * Called by the ListResourceBundle base class to fill its lookup map. Because it returns the
   * same static array every time, all instances serve one shared set of texts.
   */
  public Object [] [] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    {"LDAPPanel_title", "Actualizar esquema del Directorio"},
    {"LDAPPanel_description", "Introduzca el servidor del Directorio LDAP y las credenciales de acceso del administrador. De esta forma, el programa de instalaci\u00f3n actualizar\u00e1 el directorio.\n"},
    {"UpgradePanel_title", "Introducir las credenciales LDAP"},
    {"UpgradePanel_description", "Introduzca las credenciales de administrador correspondientes al Directorio LDAP.\n"},
    {"S_LABEL_SERVER", "Puerto y servidor del Directorio:"},
    {"S_LABEL_USER_PORT", "(para el portal)"},
    {"S_LABEL_INSTALL_PORT", "(para la instalaci\u00f3n)"},
    {"S_LABEL_USER_DN", "Nombre completo (DN) del administrador del Directorio:"},
    {"S_LABEL_USER_DN_EXAMPLE", "(P. ej. cn=admin,ou=MiDepartamento,o=MiEmpresa)"},
    {"S_LABEL_PASSWORD", "Contrase\u00f1a del administrador del Directorio:"},
    {"S_PORTAL_TO_USE_SSL", "SSL"},
    {"S_INSTALL_TO_USE_SSL", "SSL"},
    {"S_QUERY_SSL_TITLE", "\u00a1ADVERTENCIA!"},
    {"S_QUERY_SSL", "Ha decidido usar SSL para la comunicaci\u00f3n con el Directorio.\nDEBER\u00c1 llevar a cabo las instrucciones de configuraci\u00f3n de SSL incluidas en el documento de instalaci\u00f3n.\nDebe hacerlo tanto en este computador como en el servidor Web si se trata de equipos distintos.\nSi no sigue las instrucciones de configuraci\u00f3n de SSL, el computador o el servidor Web se colgar\u00e1.\n\nLea las instrucciones de configuraci\u00f3n de SSL y compruebe que ha realizado todas las tareas necesarias.\n \n\u00bfHa finalizado la configuraci\u00f3n de SSL?"},
    {"S_QUERY_SERVER_SSL", "Ha decidido que los Servicios de portal de Novell utilicen SSL para la comunicaci\u00f3n con el Directorio.\nDEBER\u00c1 llevar a cabo las instrucciones de configuraci\u00f3n de SSL incluidas en el documento de instalaci\u00f3n para el servidor Web.\nSi no sigue las instrucciones de configuraci\u00f3n de SSL, los Servicios de portal de Novell no podr\u00e1n entrar\no incluso se colgar\u00e1n en el momento de la carga.\n\nLea las instrucciones de configuraci\u00f3n de SSL y compruebe que ha realizado todas las tareas necesarias.\n \n\u00bfEst\u00e1 el servidor Web configurado para apoyar SSL?"},
    {"S_QUERY_INSTALL_SSL", "Ha decidido que el programa de instalaci\u00f3n utilice SSL para la comunicaci\u00f3n con el Directorio.\nDEBER\u00c1 llevar a cabo las instrucciones de configuraci\u00f3n de SSL incluidas en el documento de instalaci\u00f3n para este computador.\nSi no sigue las instrucciones de configuraci\u00f3n de SSL, el computador se colgar\u00e1.\n\nLea las instrucciones de configuraci\u00f3n de SSL y compruebe que ha realizado todas las tareas necesarias.\n \n\u00bfEst\u00e1 el computador configurado para apoyar SSL?"},
    {"S_ERROR_ADMIN_PASSWORD_TITLE", "Error"},
    {"S_ERROR_ADMIN_PASSWORD", "El administrador de LDAP DEBE tener una contrase\u00f1a."},
    {"S_ERROR_DIRECTORY_VERSION_TITLE", "Error"},
    {"S_ERROR_DIRECTORY_VERSION", "El Directorio especificado no es suficiente para apoyar el portal.\n\u00bfDesea continuar de todas formas?"},
    {"S_ERROR_LDAP_ACCESS_TITLE", "Error"},
    {"S_ERROR_LDAP_ACCESS", "No es posible acceder al servidor LDAP."},
    {"S_OK", "Aceptar"},
    {"S_YES", "S\u00ed"},
    {"S_NO", "No"},
  };
}

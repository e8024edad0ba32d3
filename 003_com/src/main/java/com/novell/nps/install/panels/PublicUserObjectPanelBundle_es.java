/*
 * Supplies the Spanish text for the public user object panel as key/value pairs: window title,
 * description, field labels, error and confirmation dialog texts and button captions.
 * ResourceBundle.getBundle selects this class for a Spanish locale by its _es suffix, and the
 * panel then reads each string by key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Spanish ResourceBundle for the public user object panel
 */

public class PublicUserObjectPanelBundle_es extends ListResourceBundle {
  
  /**
   * Kept public and argument-free because ResourceBundle.getBundle creates the bundle reflectively
   * through such a constructor.
   */
  public PublicUserObjectPanelBundle_es() {}

  /**
   * Returns the static array itself; ListResourceBundle reads it on the first lookup to build its
   * key table.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row pairs a key with its Spanish text, and keys must match those the panel asks for. A
   * key found in no bundle of the chain makes getString throw MissingResourceException.
   */
  static final Object[][] contents = {
    {"PublicUserObjectPanel_title", "Conectarse a objeto Usuario público"},
    {"PublicUserObjectPanel_description", "Especificar el objeto Usuario público del Directorio que el portal debe usar:\n "},

    /* labels */
    {"S_LABEL_PUBLIC_USER_DN", "Nombre completo (DN):"},
    {"S_LABEL_PUBLIC_USER_EXAMPLE", "(P. ej. cn=UsuarioPúblico,ou=MiDepartamento,o=MiEmpresa)"},
    {"S_LABEL_PUBLIC_USER_PASSWORD", "Contraseña:"},

    {"S_ERROR_BLANK_PUBLIC_USER_TITLE", "Error"},
    {"S_ERROR_BLANK_PUBLIC_USER", "Ni el nombre completo del usuario público (DN) ni la contraseña pueden estar en blanco."},

    {"S_ERROR_BAD_PUBLIC_USER_TITLE", "Error"},
    {"S_ERROR_BAD_PUBLIC_USER", "No es posible acceder al usuario público especificado. Compruebe el nombre completo (DN) y la contraseña e inténtelo de nuevo."},

    {"S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "Error"},
    {"S_ERROR_CONFLICT_PUBLIC_USER", "El nombre completo (DN) del usuario público entra en conflicto con otro objeto del Directorio."},

    {"S_QUERY_CREATE_PUBLIC_USER_TITLE", "¿Desea crear?"},
    {"SF_QUERY_CREATE_PUBLIC_USER", "El usuario público \"{0}\" no existe.\n¿Desea crearlo?"},

    {"S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "Error"},
    {"SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "El contexto \"{0}\" no es válido."},

    {"S_ERROR_LOGIN_TITLE", "Error grave"},
    {"S_ERROR_LOGIN", "No es posible acceder al Directorio.\n \nVuelva a ejecutar el programa de instalación."},

    {"S_ERROR_LOGOUT_TITLE", "Error grave"},
    {"S_ERROR_LOGOUT", "Error al salir de la sesión del Directorio.\n \nVuelva a ejecutar el programa de instalación."},

    {"S_ERROR_CREATING_PUBLIC_USER_TITLE", "Error"},
    {"S_ERROR_CREATING_PUBLIC_USER", "Error al crear el usuario público \"{0}\". Compruebe el nombre completo (DN) y la contraseña e inténtelo de nuevo."},

    {"S_OK", "Aceptar"},
    {"S_YES", "Sí"},
    {"S_NO", "No"}

  };
  
}

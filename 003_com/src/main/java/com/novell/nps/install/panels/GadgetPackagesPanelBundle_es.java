/*
 * Holds the Spanish strings for the gadget packages install panel. ResourceBundle.getBundle
 * chooses this class for Spanish locales from its _es suffix, and every caption, label and error
 * text is read by the key on the left of each pair.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class GadgetPackagesPanelBundle_es extends ListResourceBundle {

  /**
   * Returns the one static array itself rather than a copy, so every instance sees the same
   * entries; ListResourceBundle turns them into its lookup table on first use.
   */
  public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a key and its text. The SF_ rows contain a {0} placeholder in MessageFormat
     * syntax for one argument, a gadget name or DN by the wording, while the S_ rows hold finished
     * text.
     */
    static final Object[][] contents = {
        {"GadgetPackagesPanel_title", "Instalar paquetes de subdispositivos"},
        {"GadgetPackagesPanel_description", "Introduzca en el Directorio los objetos de subdispositivos opcionales:\n"},
        {"S_GADGET_LABEL", "Subdispositivos"},
        {"S_DN_LABEL", "Objeto"},
        {"S_NO_GADGETS_LABEL", "No se han hallado subdispositivos opcionales. Pulse Siguiente para continuar."},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "Error"},
        {"SF_ERROR_WRONG_PCO_DN", "Un subdispositivo de otro portal está utilizando el DN \"{0}\""},
        {"S_ERROR_EMPTY_DN_TITLE", "Error"},
        {"SF_ERROR_EMPTY_DN", "No se ha especificado el objeto para el subdispositivo \"{0}\""},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "Error"},
        {"SF_ERROR_DN_WRONG_TYPE", "Un objeto distinto para el subdispositivo \"{0}\" ya está utilizando el nombre de objeto"},
        {"S_ERROR_DN_IN_USE_TITLE", "Error"},
        {"SF_ERROR_DN_IN_USE", "El nombre de objeto \"{0}\" ya lo está utilizando otro subdispositivo"},
        {"S_ERROR_LOGIN_TITLE", "Error grave"},
        {"S_ERROR_LOGIN", "No es posible acceder al Directorio.\n \nVuelva a ejecutar el programa de instalación."},
        {"S_ERROR_LOGOUT_TITLE", "Error grave"},
        {"S_ERROR_LOGOUT", "Error al salir de la sesión del Directorio.\n \nVuelva a ejecutar el programa de instalación."},
        {"S_OK", "Aceptar"}

    };
}

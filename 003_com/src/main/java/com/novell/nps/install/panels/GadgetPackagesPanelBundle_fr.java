/*
 * Provides the French captions and messages for the gadget packages install panel.
 * ResourceBundle.getBundle selects it for French locales through the _fr suffix, after which the
 * panel's strings are fetched by key from the pairs below.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class GadgetPackagesPanelBundle_fr extends ListResourceBundle {

  /**
   * Gives ListResourceBundle the static key/value table; that class reads it once and answers
   * handleGetObject and getKeys from the map it builds.
   */
  public Object[][] getContents() {
        return contents;
    }

    /**
     * In the critical error texts the sequence \n \n puts a line holding a single space between
     * the problem and the instruction, which shows as a blank line in a multi-line display.
     */
    static final Object[][] contents = {
        {"GadgetPackagesPanel_title", "Installer les progiciels de gadget"},
        {"GadgetPackagesPanel_description", "Entrez les noms d'objet des objets Gadget facultatifs :\n"},
        {"S_GADGET_LABEL", "Gadgets"},
        {"S_DN_LABEL", "Nom de l'objet"},
        {"S_NO_GADGETS_LABEL", "Aucun gadget facultatif n'a été trouvé. Cliquez sur Suivant pour continuer."},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "Erreur"},
        {"SF_ERROR_WRONG_PCO_DN", "Le DN \"{0}\" est utilisé par un gadget d''un autre portail"},
        {"S_ERROR_EMPTY_DN_TITLE", "Erreur"},
        {"SF_ERROR_EMPTY_DN", "Le nom d''objet est vide pour le gadget \"{0}\""},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "Erreur"},
        {"SF_ERROR_DN_WRONG_TYPE", "Ce nom d''objet est utilisé par un autre objet pour le gadget \"{0}\""},
        {"S_ERROR_DN_IN_USE_TITLE", "Erreur"},
        {"SF_ERROR_DN_IN_USE", "Le nom d''objet \"{0}\" est utilisé par un autre gadget"},
        {"S_ERROR_LOGIN_TITLE", "Erreur critique !"},
        {"S_ERROR_LOGIN", "Impossible d'accéder à l'Annuaire !\n \nRelancez le programme d'installation."},
        {"S_ERROR_LOGOUT_TITLE", "Erreur critique !"},
        {"S_ERROR_LOGOUT", "Erreur lors du logout de l'Annuaire !\n \nRelancez le programme d'installation."},
        {"S_OK", "OK"}
    };
}

/*
 * Holds the French strings for the public user object panel, keyed exactly as the other locale
 * bundles so the same lookups work in every language. ResourceBundle.getBundle chooses this class
 * for a French locale from its _fr suffix, and ListResourceBundle turns the rows below into its
 * lookup table.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * French ResourceBundle for the public user object panel
 */

public class PublicUserObjectPanelBundle_fr extends ListResourceBundle {
  
  /**
   * ResourceBundle.getBundle needs a public no-argument constructor to instantiate this class by
   * reflection.
   */
  public PublicUserObjectPanelBundle_fr() {}

  /**
   * Hands back the shared static array rather than building a new one, so every lookup reads the
   * same rows.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Rows are key, text pairs. Values with {0} are MessageFormat patterns taking one argument, for
   * example the public user named in the "does not exist" question, and an embedded \n starts a
   * new line in the dialog.
   */
  static final Object[][] contents = {
    {"PublicUserObjectPanel_title", "Se connecter à l'objet Utilisateur public"},
    {"PublicUserObjectPanel_description", "Spécifiez l'objet Utilisateur public que le portail doit utiliser :\n"},

    /* labels */
    {"S_LABEL_PUBLIC_USER_DN", "Nom distinctif (DN) :"},
    {"S_LABEL_PUBLIC_USER_EXAMPLE", "(par exemple, cn=UtilisateurPublic,ou=MonService,o=MaSociété)"},
    {"S_LABEL_PUBLIC_USER_PASSWORD", "Mot de passe :"},

    {"S_ERROR_BLANK_PUBLIC_USER_TITLE", "Erreur"},
    {"S_ERROR_BLANK_PUBLIC_USER", "Le nom distinctif (DN) et le mot de passe de l'utilisateur public ne peuvent pas être vides."},

    {"S_ERROR_BAD_PUBLIC_USER_TITLE", "Erreur"},
    {"S_ERROR_BAD_PUBLIC_USER", "Impossible d'accéder à l'utilisateur public indiqué. Vérifiez le nom distinctif (DN) et le mot de passe, puis réessayez."},

    {"S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "Erreur"},
    {"S_ERROR_CONFLICT_PUBLIC_USER", "Un conflit existe entre le nom distinctif (DN) et un autre objet de l'Annuaire"},

    {"S_QUERY_CREATE_PUBLIC_USER_TITLE", "Créer ?"},
    {"SF_QUERY_CREATE_PUBLIC_USER", "L''utilisateur public \"{0}\" n''existe pas.\nSouhaitez-vous le créer ?"},

    {"S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "Erreur"},
    {"SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "Le contexte \"{0}\" n''est pas valide."},

    {"S_ERROR_LOGIN_TITLE", "Erreur critique !"},
    {"S_ERROR_LOGIN", "Impossible d'accéder à l'Annuaire !\n \nRelancez le programme d'installation."},

    {"S_ERROR_LOGOUT_TITLE", "Erreur critique !"},
    {"S_ERROR_LOGOUT", "Erreur lors du logout de l'Annuaire !\n \nRelancez le programme d'installation."},

    {"S_ERROR_CREATING_PUBLIC_USER_TITLE", "Erreur"},
    {"S_ERROR_CREATING_PUBLIC_USER", "Erreur lors de la création de l''utilisateur public \"{0}\". Vérifiez le nom distinctif (DN) et le mot de passe, puis réessayez."},

    {"S_OK", "OK"},
    {"S_YES", "Oui"},
    {"S_NO", "Non"}

  };
  
}

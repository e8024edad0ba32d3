/*
 * The French-language counterpart of CommunitiesPanelBundle, picked by ResourceBundle.getBundle
 * for French locales because of its _fr suffix. It supplies the same keys as the base bundle with
 * translated values. Any key left out falls back to the English base. The SF_ entries keep a {0}
 * placeholder for the gadget, DN or context name.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class CommunitiesPanelBundle_fr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		// This returns the shared static array. ListResourceBundle loads it into its lookup map
		// once.
		return contents;
	}

	/**
	 * The spaces before ':' , '?' and '!' belong to the values and are displayed as written.
	 * Accented letters require compiling this file with the encoding it was saved in.
	 */
	static final Object[][] contents = {
		{"CommunitiesPanel_title", "Créer l'objet Configuration du portail"},
		{"CommunitiesPanel_description", "Entrez les informations requises pour créer l'objet Portail dans l'Annuaire :\n"},
		{"S_CHECKBOX_ENABLE_COMMUNITES", "Activer la prise en charge des communautés"},
		{"S_LABEL_COMMUNITIES_CONTEXT", "Contexte Annuaire des communautés :"},
		{"S_BUTTON_BROWSE", "..."},
		{"S_GADGET_LABEL", "Gadgets"},
		{"S_DN_LABEL", "Nom de l'objet"},
		{"S_ERROR_EMPTY_DN_TITLE", "Erreur"},
		{"SF_ERROR_EMPTY_DN", "Le nom d''objet est vide pour le gadget \"{0}\""},
		{"S_ERROR_WRONG_PCO_DN_TITLE", "Erreur"},
		{"SF_ERROR_WRONG_PCO_DN", "Le DN \"{0}\" est utilisé par un gadget d''un autre portail"},
		{"S_ERROR_DN_WRONG_TYPE_TITLE", "Erreur"},
		{"SF_ERROR_DN_WRONG_TYPE", "Ce nom d''objet est utilisé par un autre objet pour le gadget \"{0}\""},
		{"S_ERROR_DN_IN_USE_TITLE", "Erreur"},
		{"SF_ERROR_DN_IN_USE", "Le nom d''objet \"{0}\" est utilisé par un autre gadget"},
		{"S_QUERY_CREATE_CONTEXT_TITLE", "Créer ?"},
		{"SF_QUERY_CREATE_CONTEXT", "Le contexte \"{0}\" n''existe pas.\nVoulez-vous le créer ?"},
		{"S_QUERY_USE_GADGET_TITLE", "Mettre à jour ?"},
		{"SF_QUERY_USE_GADGET", "L''objet Gadget \"{0}\" existe déjà dans l''Annuaire.\nVoulez-vous le mettre à jour ?"},
		{"S_ERROR_CREATING_CONTEXT_TITLE", "Erreur"},
		{"S_ERROR_CREATING_CONTEXT", "Erreur de création du contexte.\nVérifiez le nom distinctif (DN) et réessayez."},
		{"S_ERROR_BAD_CONTEXT_TITLE", "Erreur"},
		{"SF_ERROR_BAD_CONTEXT", "Erreur de création du contexte \"{0}\".\nVous pouvez créer uniquement des objets de type \"o\" et \"ou\".\nVérifiez le nom distinctif (DN) et réessayez."},
		{"S_ERROR_LOGIN_TITLE", "Erreur critique !"},
		{"S_ERROR_LOGIN", "Impossible d'accéder à l'Annuaire !\n \nRelancez le programme d'installation."},
		{"S_ERROR_LOGOUT_TITLE", "Erreur critique !"},
		{"S_ERROR_LOGOUT", "Erreur lors du logout de l'Annuaire !\n \nRelancez le programme d'installation."},
		{"S_UPDATE_ALL", "Tout mettre à jour"},
		{"S_OK", "OK"},
		{"S_YES", "Oui"},
		{"S_NO", "Non"},
		{"S_DEF_COMMUNITY_PAGE_NAME", "Communautés"},
		};
}

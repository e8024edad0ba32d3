/*
 * The Spanish-language counterpart of CommunitiesPanelBundle, chosen by ResourceBundle.getBundle
 * for Spanish locales through its _es suffix. It uses the same keys with translated values. Keys
 * absent here fall back to the base bundle. Some labels differ from a literal reading of the
 * English: gadgets are rendered as "Subdispositivos" and S_OK as "Aceptar".
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class CommunitiesPanelBundle_es extends ListResourceBundle {
	@Override
	public Object[][] getContents() {
		// This returns the shared static array. It is read once into the bundle's lookup map.
		return contents;
	}

	/**
	 * Every SF_ value must still contain {0}, or the gadget or context name passed in is not
	 * shown. Characters such as ¿ and á require the source file to be compiled with its actual
	 * encoding.
	 */
	static final Object[][] contents = {

		{"CommunitiesPanel_title", "Crear objeto Configuración de portal"},

		{"CommunitiesPanel_description", "Introducir datos para crear el objeto Portal en el Directorio:\n"},

		{"S_CHECKBOX_ENABLE_COMMUNITES", "Habilitar apoyo para comunidades"},

		{"S_LABEL_COMMUNITIES_CONTEXT", "Contexto del Directorio para comunidades:"},

		{"S_BUTTON_BROWSE", "..."},

		{"S_GADGET_LABEL", "Subdispositivos"},

		{"S_DN_LABEL", "Objeto"},

		{"S_ERROR_EMPTY_DN_TITLE", "Error"},

		{"SF_ERROR_EMPTY_DN", "No se ha especificado el objeto para el subdispositivo \"{0}\""},

		{"S_ERROR_WRONG_PCO_DN_TITLE", "Error"},

		{"SF_ERROR_WRONG_PCO_DN", "Un subdispositivo de otro portal está utilizando el DN \"{0}\""},

		{"S_ERROR_DN_WRONG_TYPE_TITLE", "Error"},

		{"SF_ERROR_DN_WRONG_TYPE", "Un objeto distinto para el subdispositivo \"{0}\" ya está utilizando el nombre de objeto"},

		{"S_ERROR_DN_IN_USE_TITLE", "Error"},

		{"SF_ERROR_DN_IN_USE", "El nombre de objeto \"{0}\" ya lo está utilizando otro subdispositivo"},

		{"S_QUERY_CREATE_CONTEXT_TITLE", "¿Desea crear?"},

		{"SF_QUERY_CREATE_CONTEXT", "El contexto \"{0}\" no existe.\n¿Desea crearlo?"},

		{"S_QUERY_USE_GADGET_TITLE", "¿Desea actualizar?"},

		{"SF_QUERY_USE_GADGET", "El objeto del subdispositivo \"{0}\" ya existe en el Directorio.\n¿Desea actualizar este objeto Subdispositivo?"},

		{"S_ERROR_CREATING_CONTEXT_TITLE", "Error"},

		{"S_ERROR_CREATING_CONTEXT", "Error al crear el contexto.\nCompruebe el nombre completo (DN) e inténtelo de nuevo."},

		{"S_ERROR_BAD_CONTEXT_TITLE", "Error"},

		{"SF_ERROR_BAD_CONTEXT", "Error al crear el contexto \"{0}\".\nSólo se pueden crear los tipos de objeto \"o\" y \"ou\".\nCompruebe el nombre completo (DN) e inténtelo de nuevo."},

		{"S_ERROR_LOGIN_TITLE", "Error grave"},

		{"S_ERROR_LOGIN", "No es posible acceder al Directorio.\n \nVuelva a ejecutar el programa de instalación."},

		{"S_ERROR_LOGOUT_TITLE", "Error grave"},

		{"S_ERROR_LOGOUT", "Error al salir de la sesión del Directorio.\n \nVuelva a ejecutar el programa de instalación."},

		{"S_UPDATE_ALL", "Actualizar todo"},

		{"S_OK", "Aceptar"},

		{"S_YES", "Sí"},

		{"S_NO", "No"},

		{"S_DEF_COMMUNITY_PAGE_NAME", "Comunidades"},

	};
  }

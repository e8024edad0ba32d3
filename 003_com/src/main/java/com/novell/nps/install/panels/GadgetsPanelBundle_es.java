/*
 * Supplies the Spanish text for the gadgets install panel under the same keys as the English
 * GadgetsPanelBundle, which getBundle sets as its parent. Lookups for a Spanish locale try this
 * table first and use the parent only when a key is absent here, so each key of the base table
 * belongs here too if the panel is to stay in one language.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle_es extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle_es()
	{
		// ResourceBundle.getBundle instantiates this class by reflection, which needs this public
		// no-argument constructor.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // The array is returned without copying; ListResourceBundle builds its lookup map from it
        // on first use.
        return contents;
    }

    /**
     * The last row has no trailing comma, unlike some sibling tables; Java accepts both forms. In
     * the login and logout messages the newline, space, newline sequence puts a line holding one
     * space between the problem and the instruction.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"A\u00F1adir subdispositivos de sistema al Directorio"},
		{"GadgetsPanel_description",
						 			"Introduzca en el Directorio los objetos y el contexto para los objetos de " +
						 			"subdispositivos de sistema:\n"},
		{"S_LABEL_CONTEXT",			"Contexto del Directorio para subdispositivos"},
		{"S_GADGET_LABEL",			"Subdispositivo:"},
		{"S_DN_LABEL",			    "Nombre de objeto:"},
		{"S_BUTTON_BROWSE",	    	"..."},
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"Contexto no v\u00E1lido"},
		{"SF_ERROR_INVALID_CONTEXT","El contexto \"{0}\" no existe"},
		{"S_ERROR_EMPTY_DN_TITLE",	"Error"},
		{"SF_ERROR_EMPTY_DN",	    "No se ha especificado el objeto para el subdispositivo \"{0}\""},
		{"S_ERROR_WRONG_PCO_DN_TITLE",	"Error"},
		{"SF_ERROR_WRONG_PCO_DN",	"Un subdispositivo de otro portal est\u00E1 utilizando el DN \"{0}\""},
		{"S_ERROR_DN_WRONG_TYPE_TITLE",	"Error"},
		{"SF_ERROR_DN_WRONG_TYPE",	"Un objeto distinto para el subdispositivo \"{0}\" ya est\u00E1 utilizando el nombre de objeto"},
		{"S_ERROR_DN_IN_USE_TITLE",	"Error"},
		{"SF_ERROR_DN_IN_USE",	    "El nombre de objeto \"{0}\" ya lo est\u00E1 utilizando otro subdispositivo"},
		{"S_QUERY_USE_GADGET_TITLE","\u00BFDesea actualizar?"},
		{"SF_QUERY_USE_GADGET",		"El objeto del subdispositivo \"{0}\" ya existe en el Directorio.\n\u00BFDesea actualizar este objeto Subdispositivo?"},
		{"S_ERROR_LOGIN_TITLE",		"Error grave"},
		{"S_ERROR_LOGIN",			"No es posible acceder al Directorio.\n \nVuelva a ejecutar el programa de instalaci\u00F3n."},
		{"S_ERROR_LOGOUT_TITLE",	"Error grave"},
		{"S_ERROR_LOGOUT",			"Error al salir de la sesi\u00F3n del Directorio.\n \nVuelva a ejecutar el programa de instalaci\u00F3n."},
		{"S_UPDATE_ALL",			"Actualizar todo"},
		{"S_YES",					"S\u00ED"},
		{"S_NO",					"No"},
		{"S_OK",					"Aceptar"}
	};
}

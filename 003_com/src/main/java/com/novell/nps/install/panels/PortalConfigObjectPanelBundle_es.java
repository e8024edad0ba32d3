/*
 * Holds the Spanish text for the portal configuration object panel as a ListResourceBundle, keyed
 * exactly as in the other language classes of this package. A lookup for an es locale finds this
 * class and serves its rows, and any key absent here is taken from the unsuffixed parent bundle.
 * Values whose key starts with SF_ carry a {0} placeholder that the caller must substitute before
 * showing the text, while S_ values are complete as they stand.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Selected by the _es suffix of its class name. For a locale such as es_MX, getBundle first looks
 * for an _es_MX class and falls back to this one when none exists.
 */
public class PortalConfigObjectPanelBundle_es extends ListResourceBundle {
    /**
     * Hands back the shared static table on every call. ListResourceBundle copies its pairs into a
     * map the first time any key is requested, so lookups never walk the array.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The values are display text only and never act as keys: S_OK maps to "Aceptar" here while
     * other languages use "OK". The lookup therefore depends only on the left column, which must
     * stay identical across all language bundles. If a key appears twice, the later row replaces
     * the earlier one when the table is loaded into the map.
     */
    static final Object[][] contents = {

        { "PortalConfigObjectPanel_title",       "Crear objeto Configuración de portal"},
        { "PortalConfigObjectPanel_description", "Introducir datos para crear el objeto Portal en el Directorio:\n"},
        { "S_LABEL_PCO_DN",                      "Nombre completo (DN):"},
        { "S_LABEL_PCO_DN_EXAMPLE",              "(P. ej. cn=Portal,ou=MiDepartamento,o=MiEmpresa)"},
        { "S_LABEL_PCO_PASSWORD",                "Generación de contraseña:"},
        { "S_ERROR_BLANK_PCO_TITLE",             "Error"},
        { "S_ERROR_BLANK_PCO",                   "El nombre completo (DN) y la contraseña del objeto Portal no pueden dejarse en blanco."},
        { "S_QUERY_UPGRADE_EXISTING_PCO_TITLE",  "¿Desea actualizar?"},
        { "SF_QUERY_UPGRADE_EXISTING_PCO",       "El objeto Portal \"{0}\" es para una versión anterior de los Servicios de portal de Novell.\n¿Desea actualizar este objeto Portal?\n\nADVERTENCIA: esto puede provocar que los servidores Web interconectados con este objeto Portal pero que están ejecutando una versión anterior de los Servicios de portal de Novell dejan de funcionar correctamente."},
        { "S_QUERY_USE_EXISTING_PCO_TITLE",      "¿Desea usar?"},
        { "SF_QUERY_USE_GREATER_EXISTING_PCO",   "El objeto Portal \"{0}\" es para una versión posterior de los Servicios de portal de Novell.\n¿Desea usar este objeto Portal de todas formas?\n\nADVERTENCIA: esto puede provocar que la instalación de los Servicios de portal de Novell no funciona correctamente."},
        { "SF_QUERY_USE_EXISTING_PCO",           "El objeto Portal \"{0}\" ya existe.\n¿Desea conectarse a él?"},
        { "S_ERROR_WEBACCESS_PCO_TITLE",         "Error"},
        { "SF_ERROR_WEBACCESS_PCO",              "WebAccess ya está utilizando el objeto Portal \"{0}\"."},
        { "S_ERROR_BAD_PCO_PASSWORD_TITLE",      "Error"},
        { "S_ERROR_BAD_PCO_PASSWORD",            "La contraseña especificada es incorrecta para el objeto Portal que ha especificado."},
        { "S_ERROR_BAD_PCO_CONTEXT_TITLE",       "Error"},
        { "SF_ERROR_BAD_PCO_CONTEXT",            "El contexto \"{0}\" no es válido."},
        { "S_ERROR_BAD_PCO_FORMAT_TITLE",        "Error"},
        { "S_ERROR_BAD_PCO_FORMAT",              "El nombre completo (DN) del objeto Portal especificado tiene un formato incorrecto.\nUtilice el formato LDAP.\n(P. ej. cn=MiPortal, ou=MiDepartamento, o=MiEmpresa.)"},
        { "S_ERROR_LOGIN_TITLE",                 "Error grave"},
        { "S_ERROR_LOGIN",                       "No es posible acceder al Directorio.\n \nVuelva a ejecutar el programa de instalación."},
        { "S_ERROR_LOGOUT_TITLE",                "Error grave"},
        { "S_ERROR_LOGOUT",                      "Error al salir de la sesión del Directorio.\n \nVuelva a ejecutar el programa de instalación."},
        { "S_OK",                                "Aceptar"},
        { "S_YES",                               "Sí"},
        { "S_NO",                                "No"}
    };
}

// eof

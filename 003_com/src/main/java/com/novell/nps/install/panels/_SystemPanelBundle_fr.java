/*
 * Holds the French labels, option names and warning texts for the installer's system-configuration
 * panel, keyed by the same 33 identifiers as the other language bundles in this package.
 * ResourceBundle.getBundle selects this class for French locales, such as fr_FR or fr_CA, and
 * ListResourceBundle indexes the table by key when the first lookup arrives. A key missing here is
 * resolved through the parent bundle, and if no bundle in the chain has it, getString throws
 * MissingResourceException.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * The "_fr" suffix is how getBundle's candidate search finds this class. Renaming it or moving it
 * to another package stops the French text from loading, and lookups then fall back to another
 * bundle without any error.
 */
public class _SystemPanelBundle_fr extends ListResourceBundle
{
    /**
     * Keys are case-sensitive strings that must match exactly those requested at lookup time. For
     * example, "S_OS_TYPE_OTHER" and "s_os_type_other" are different keys, and a typo leads to a
     * fallback or to MissingResourceException rather than to a compile error. The space before
     * each colon in the values is part of the displayed text.
     */
    static final Object[][] contents =
    {
        {
            "_SystemPanel_title", "Configuration du système"
        },
        {
            "_SystemPanel_description", "Sélectionnez votre configuration système ci-dessous :\n"
        },
        {
            "S_LABEL_WEB_OS", "Système d'exploitation :"
        },
        {
            "S_OS_TYPE_LINUX", "Linux"
        },
        {
            "S_OS_TYPE_NETWARE_51", "NetWare 5.1"
        },
        {
            "S_OS_TYPE_NETWARE", "NetWare 6.0"
        },
        {
            "S_OS_TYPE_SOLARIS", "Solaris"
        },
        {
            "S_OS_TYPE_WINDOWS", "Windows 2000"
        },
        {
            "S_OS_TYPE_OTHER", "Autre"
        },
        {
            "S_LABEL_WEB_SERVER", "Serveur Web :"
        },
        {
            "S_WEB_SERVER_TYPE_APACHE", "Apache Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_IIS", "Serveur Web IIS"
        },
        {
            "S_WEB_SERVER_TYPE_IPLANET", "Serveur Web iPlanet"
        },
        {
            "S_WEB_SERVER_TYPE_NOVONYX", "NetWare Enterprise Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_TOMCAT", "Tomcat en tant que serveur Web"
        },
        {
            "S_WEB_SERVER_TYPE_OTHER", "Autre"
        },
        {
            "S_LABEL_WEB_APP_SERVER", "Serveur d'applications Web :"
        },
        {
            "S_WEB_APP_SERVER_TYPE_IPLANET", "Serveur d'applications Web intégré à iPlanet"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Serveur d'applications Web Tomcat 3.2.x"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Serveur d'applications Web Tomcat 3.3"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Serveur d'applications Web Tomcat 4.0"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBLOGIC", "Serveur d'applications Web WebLogic"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBSPHERE", "Serveur d'applications Web WebSphere"
        },
        {
            "S_WEB_APP_SERVER_TYPE_OTHER", "Autre"
        },
        {
            "S_NOTE_IIS_TITLE", "REMARQUE :"
        },
        {
            "S_NOTE_IIS", "Vous avez choisi d'installer un serveur Web IIS.\nConsultez la documentation pour obtenir des instructions particulières."
        },
        {
            "S_SEL_OTHER_TITLE", "Avertissement !"
        },
        {
            "S_SEL_OTHER_WEB_SERVER_MESSAGE", "Vous devez configurer le serveur Web pour publier les fichiers du portail après leur installation."
        },
        {
            "S_SEL_OTHER_WEB_APP_SERVER_MESSAGE", "Vous devez configurer le serveur Web pour transmettre les requêtes de portail au portail."
        },
        {
            "S_SEL_OTHER_OS_MESSAGE", "Vous devrez peut-être effectuer un paramétrage particulier au niveau du système d'exploitation."
        },
        {
            "S_OK", "OK"
        },
        {
            "S_YES", "Oui"
        },
        {
            "S_NO", "Non"
        },
    };

    /**
     * Returns the table itself; ListResourceBundle copies each pair into its own map, so the row
     * order in the array has no effect on lookups.
     */
    public Object[][] getContents()
    {
        // The \n in the description and in S_NOTE_IIS is a real newline character, so those values
        // span two lines wherever the displaying component honours line breaks.
        return contents;
    }
}

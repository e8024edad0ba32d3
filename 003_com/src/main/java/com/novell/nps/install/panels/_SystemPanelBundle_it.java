/*
 * Provides the Italian strings for the installer's system-configuration panel: its title and
 * description, the labels for the operating-system, web-server and web-application-server choices,
 * and the texts of the notes and warnings. It uses the same 33-key table as the other language
 * bundles here. getBundle chooses this class for Italian locales, and ListResourceBundle turns
 * contents into a key index on first use. Keys absent from this table are resolved by the parent
 * bundle.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Found by getBundle from the base name plus "_it". Like the other language classes here, it is
 * created by reflection through its default public constructor, so adding a constructor that takes
 * arguments would stop it from loading.
 */
public class _SystemPanelBundle_it extends ListResourceBundle
{
    /**
     * Pairs are (key, value) with both elements as Strings. getString casts the value to String,
     * so a non-String value would cause ClassCastException for that key, while getObject would
     * still return it. Rows "Altro" and "OK" repeat across keys on purpose: each option group
     * looks up its own key.
     */
    static final Object[][] contents =
    {
        {
            "_SystemPanel_title", "Configurazione del sistema"
        },
        {
            "_SystemPanel_description", "Selezionare di seguito la configurazione del sistema:\n"
        },
        {
            "S_LABEL_WEB_OS", "Sistema operativo:"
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
            "S_OS_TYPE_OTHER", "Altro"
        },
        {
            "S_LABEL_WEB_SERVER", "Server Web:"
        },
        {
            "S_WEB_SERVER_TYPE_APACHE", "Server Web Apache"
        },
        {
            "S_WEB_SERVER_TYPE_IIS", "Server Web IIS"
        },
        {
            "S_WEB_SERVER_TYPE_IPLANET", "Server Web iPlanet"
        },
        {
            "S_WEB_SERVER_TYPE_NOVONYX", "Novell Enterprise Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_TOMCAT", "Tomcat come server Web"
        },
        {
            "S_WEB_SERVER_TYPE_OTHER", "Altro"
        },
        {
            "S_LABEL_WEB_APP_SERVER", "Server applicazioni Web:"
        },
        {
            "S_WEB_APP_SERVER_TYPE_IPLANET", "Server applicazioni Web incorporato iPlanet"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Server applicazioni Web Tomcat 3.2.x"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Server applicazioni Web Tomcat 3.3"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Server applicazioni Web Tomcat 4.0"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBLOGIC", "Server applicazioni Web WebLogic"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBSPHERE", "Server applicazioni Web WebSphere"
        },
        {
            "S_WEB_APP_SERVER_TYPE_OTHER", "Altro"
        },
        {
            "S_NOTE_IIS_TITLE", "NOTA:"
        },
        {
            "S_NOTE_IIS", "È stata selezionata l'installazione con un server Web IIS.\nFare riferimento alla documentazione per istruzioni speciali."
        },
        {
            "S_SEL_OTHER_TITLE", "Avviso"
        },
        {
            "S_SEL_OTHER_WEB_SERVER_MESSAGE", "Per pubblicare i file del portale dopo la loro installazione è necessario configurare il server Web."
        },
        {
            "S_SEL_OTHER_WEB_APP_SERVER_MESSAGE", "Per passare le richieste di portale al portale è necessario configurare il server Web."
        },
        {
            "S_SEL_OTHER_OS_MESSAGE", "Può essere necessario definire alcune impostazioni specifiche per il sistema operativo."
        },
        {
            "S_OK", "OK"
        },
        {
            "S_YES", "Sì"
        },
        {
            "S_NO", "No"
        },
    };

    /**
     * Invoked by ListResourceBundle while it builds its lookup map, not by the panel code. A null
     * return would make that load fail with NullPointerException.
     */
    public Object[][] getContents()
    {
        // Accented literals such as the È in S_NOTE_IIS depend on the source encoding given to
        // javac; a mismatched encoding garbles them at compile time without any error.
        return contents;
    }
}

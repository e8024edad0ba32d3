/*
 * Supplies the Portuguese text of the installer's system-configuration panel, using the same 33
 * keys as the other language bundles in this package. Because the suffix names only a language,
 * getBundle uses it both for pt_BR and for pt_PT unless a country-specific class exists.
 * ListResourceBundle fetches the table through getContents on the first lookup and answers later
 * lookups from its own map. Keys it lacks are taken from the parent bundle.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Loaded reflectively by ResourceBundle.getBundle through the "_pt" suffix and the implicit public
 * constructor, so the class name and package are part of the lookup contract.
 */
public class _SystemPanelBundle_pt extends ListResourceBundle
{
    /**
     * One row per key, with the key first and the displayed text second; both must be non-null
     * Strings or loading fails. Changing a key here without changing the code that requests it
     * leaves that text unused, and the lookup falls back to a parent bundle.
     */
    static final Object[][] contents =
    {
        {
            "_SystemPanel_title", "Configuração do Sistema"
        },
        {
            "_SystemPanel_description", "Selecione abaixo sua configuração de sistema:\n"
        },
        {
            "S_LABEL_WEB_OS", "Sistema Operacional:"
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
            "S_OS_TYPE_OTHER", "Outro"
        },
        {
            "S_LABEL_WEB_SERVER", "Servidor Web:"
        },
        {
            "S_WEB_SERVER_TYPE_APACHE", "Apache Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_IIS", "IIS Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_IPLANET", "iPlanet Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_NOVONYX", "NetWare Enterprise Web Server"
        },
        {
            "S_WEB_SERVER_TYPE_TOMCAT", "Tomcat como Servidor Web"
        },
        {
            "S_WEB_SERVER_TYPE_OTHER", "Outro"
        },
        {
            "S_LABEL_WEB_APP_SERVER", "Servidor de Aplicativos Web:"
        },
        {
            "S_WEB_APP_SERVER_TYPE_IPLANET", "Servidor interno de Aplicativos da Web iPlanet"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Tomcat Web App Server 3.2.x"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Servidor de Aplicativos Web Tomcat 3.3"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Servidor de Aplicativos Web Tomcat 4.0"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBLOGIC", "Servidor de Aplicativos Web WebLogic"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBSPHERE", "Servidor de Aplicativos Web WebSphere"
        },
        {
            "S_WEB_APP_SERVER_TYPE_OTHER", "Outro"
        },
        {
            "S_NOTE_IIS_TITLE", "NOTA:"
        },
        {
            "S_NOTE_IIS", "Você decidiu instalar usando um IIS Web Server.\nConsulte a documentação para obter instruções especiais."
        },
        {
            "S_SEL_OTHER_TITLE", "Aviso!"
        },
        {
            "S_SEL_OTHER_WEB_SERVER_MESSAGE", "Configure o Servidor Web para publicar os arquivos do portal após terem sido instalados."
        },
        {
            "S_SEL_OTHER_WEB_APP_SERVER_MESSAGE", "Configure o Servidor Web para transferir as solicitações de portal para o portal."
        },
        {
            "S_SEL_OTHER_OS_MESSAGE", "Pode ser que você precise definir algumas configurações específicas de OS."
        },
        {
            "S_OK", "OK"
        },
        {
            "S_YES", "Sim"
        },
        {
            "S_NO", "Não"
        },
    };

    /**
     * Read by ListResourceBundle rather than by callers, and only while it builds its lookup map
     * on first use.
     */
    public Object[][] getContents()
    {
        // Characters such as ã and ç in these values are compiled correctly only when javac's
        // source encoding matches the file's encoding.
        return contents;
    }
}

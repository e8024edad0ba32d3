/*
 * Supplies the Spanish text of a system-configuration installer panel as key/value string pairs,
 * which java.util.ResourceBundle loads for any locale whose language is Spanish, such as es_ES or
 * es_MX, unless a bundle for that exact country exists. The only state is the static contents
 * table. ListResourceBundle reads it through getContents the first time a key is looked up, and
 * then answers lookups from its own key index.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle builds this class name from the base name plus the "_es" suffix and
 * creates it by reflection. The name and package must therefore match that base name exactly, and
 * the class must keep the implicit public no-argument constructor.
 */
public class _SystemPanelBundle_es extends ListResourceBundle
{
    /**
     * Each inner array is one pair, with the lookup key at index 0 and the displayed text at index
     * 1; the 33 rows give 33 keys. A null key or value makes ListResourceBundle throw
     * NullPointerException when it builds its index. A repeated key would silently replace the
     * earlier value. The comma after the last row is legal Java and adds no element.
     */
    static final Object[][] contents =
    {
        {
            "_SystemPanel_title", "Configuración del sistema"
        },
        {
            "_SystemPanel_description", "Seleccione la configuración del sistema:\n"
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
            "S_OS_TYPE_OTHER", "Otros"
        },
        {
            "S_LABEL_WEB_SERVER", "Servidor Web:"
        },
        {
            "S_WEB_SERVER_TYPE_APACHE", "Servidor Web Apache"
        },
        {
            "S_WEB_SERVER_TYPE_IIS", "Servidor Web IIS"
        },
        {
            "S_WEB_SERVER_TYPE_IPLANET", "Servidor Web IPlanet"
        },
        {
            "S_WEB_SERVER_TYPE_NOVONYX", "Servidor Web empresarial de NetWare"
        },
        {
            "S_WEB_SERVER_TYPE_TOMCAT", "Tomcat como servidor Web"
        },
        {
            "S_WEB_SERVER_TYPE_OTHER", "Otros"
        },
        {
            "S_LABEL_WEB_APP_SERVER", "Servidor de aplicaciones Web:"
        },
        {
            "S_WEB_APP_SERVER_TYPE_IPLANET", "Servidor de aplicaciones Web incorporado de IPlanet"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Servidor de aplicaciones Web Tomcat 3.2.x"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Servidor de aplicaciones Web Tomcat 3.3"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Servidor de aplicaciones Web Tomcat 4.0"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBLOGIC", "Servidor de aplicaciones Web WebLogic"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBSPHERE", "Servidor de aplicaciones Web WebSphere"
        },
        {
            "S_WEB_APP_SERVER_TYPE_OTHER", "Otros"
        },
        {
            "S_NOTE_IIS_TITLE", "NOTA:"
        },
        {
            "S_NOTE_IIS", "Ha seleccionado realizar la instalación con un servidor Web IIS.\nConsulte la documentación para obtener instrucciones especiales."
        },
        {
            "S_SEL_OTHER_TITLE", "¡Advertencia!"
        },
        {
            "S_SEL_OTHER_WEB_SERVER_MESSAGE", "Es necesario configurar el servidor Web para publicar los archivos de portal una vez instalados."
        },
        {
            "S_SEL_OTHER_WEB_APP_SERVER_MESSAGE", "Es necesario configurar el servidor Web para enviar al portal las peticiones de portal."
        },
        {
            "S_SEL_OTHER_OS_MESSAGE", "Puede necesitar realizar ajustes específicos del SO."
        },
        {
            "S_OK", "Aceptar"
        },
        {
            "S_YES", "Sí"
        },
        {
            "S_NO", "No"
        },
    };

    /**
     * ListResourceBundle calls this once, lazily, to build its lookup map, so values edited in the
     * array after the first lookup are not seen. A key absent from the table is looked up in the
     * parent bundle.
     */
    public Object[][] getContents()
    {
        // Non-ASCII literals such as the accented letters in these values are only correct if
        // javac reads this source with the encoding it was saved in.
        return contents;
    }
}

/*
 * Spanish variant of the summary-panel bundle, chosen by ResourceBundle.getBundle for a Spanish
 * locale and backed by the base ExtendedSummaryPanelBundle for any key it lacks. It defines the
 * same keys as the base: titles and pre/post descriptions for install, uninstall and patch,
 * substep headers, and HTML instruction texts with a {0} slot. Lookups are by key only, so the
 * position of a row in the table is irrelevant.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedSummaryPanelBundle_es extends ListResourceBundle
{
    /**
     * Returns the static table directly. ListResourceBundle reads it into its lookup map the first
     * time any key is requested and then reuses that map.
     */
    public Object[][] getContents( )
    {
        return contents;
    }
    
    static final Object[][] contents =
    {
        {"ExtendedSummaryPanel_title-Install",	"Resumen de instalación"},
        {"ExtendedSummaryPanel_description-PreInstall",	"Resumen de las opciones de instalación:"},
        {"ExtendedSummaryPanel_description-PostInstall",	"Resumen de la instalación:"},
        {"ExtendedSummaryPanel_title-Uninstall",	"Resumen de desinstalación"},
        {"ExtendedSummaryPanel_description-PreUninstall",	"Resumen de las opciones de desinstalación:"},
        {"ExtendedSummaryPanel_description-PostUninstall",	"Resumen de la desinstalación:"},
        {"ExtendedSummaryPanel_title-Patch",	"Resumen de instalación"},
        {"ExtendedSummaryPanel_description-PrePatch",	"Resumen de las opciones de instalación:"},
        {"ExtendedSummaryPanel_description-PostPatch",	"Resumen de la instalación:"},

        // substep headers
        {"S_PREINSTALL_HEADER",		"El programa de instalación también hará lo siguiente:"},
        {"S_POSTINSTALL_HEADER",		"El programa de instalación también ha:"},
        {"S_PREUNINSTALL_HEADER",	"El programa de desinstalación también hará lo siguiente:"},
        {"S_POSTUNINSTALL_HEADER",	"El programa de desinstalación también:"},
        {"S_PREINSTALL_HEADER",		"El programa de instalación también hará lo siguiente:"},
        {"S_POSTINSTALL_HEADER",		"El programa de instalación también ha:"},

        // formattable strings
        {"SF_INSTALL_TODO",
			"Antes de utilizar el portal, es necesario:<br><ol>"
			+ "<li>Detener el servidor Web, el servidor de aplicaciones Web y JVM.</li>"
			+ "<li>Reiniciarlos.</li>"
			+ "<li>Lanzar un navegador y dirigirse a \"{0}\".</li>"
			+ "<li>Entrar en el sistema como administrador.</li>"
			+ "<li>Utilizar el botón \"Administrar el portal\" para administrar la configuración del portal.</li></ol>"},
        {"S_UPGRADE_TODO",
			"Antes de usar el portal, es necesario:<br><ol>"
			+ "<li>Detener el servidor Web, el servidor de aplicaciones Web y JVM.</li>"
			+ "<li>Reiniciarlos.</li></ol><br><br>Adem\u00E1s, tenga en cuenta que las hojas de estilo personalizadas "
			+ "no se han migrado. Consulte la documentación para obtener más detalles.<br>"},
        {"SF_UNINSTALL_TODO",
            "Sólo se han suprimido los archivos instalados por los Servicios de portal de Novell."
            + "<br><br>Debe suprimir cualquier otro archivo (p. ej. hojas de estilo) de \"{0}\"." },
        {"SF_PATCH_TODO",
			"Antes de utilizar el portal, es necesario:<br><ol>"
			+ "<li>Detener el servidor Web, el servidor de aplicaciones Web y JVM.</li>"
			+ "<li>Ejecutar la instalación de AltaVista desde {0}</li>"
			+ "<li>Reiniciarlos.</li></ol>" },

	};
}

/*
 * Spanish variant of the WebServerIPlanetAction bundle, holding the title, progress description
 * and pre-install and post-install summaries. ResourceBundle selects it for a Spanish default
 * locale. Keys must stay identical to the default bundle's keys, because the action looks texts up
 * by those exact names.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 *	Spanish resource bundle for the WebServerIPlanetAction.
 */
public class WebServerIPlanetActionBundle_es extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
        { "WebServerIPlanetAction_title",
            "Actualizar el servidor Web IPlanet" },
        { "WebServerIPlanetAction_description",
            "Actualizando el servidor Web IPlanet..." },
        { "S_PREINSTALL_SUMMARY",
            "Actualizar el archivo de configuración del servidor Web IPlanet." },
        { "S_POSTINSTALL_SUMMARY",
        "Se ha actualizado el archivo de configuración del servidor Web IPlanet." }
	};
}

/*
 * Spanish texts for ForceUpgradePanel, returned by ResourceBundle.getBundle for the Spanish
 * locale, with ForceUpgradePanelBundle supplying any key left out. Each SF_ pattern keeps the
 * placeholders the panel fills: {0} install directory, {1} installed version, and {2} and {3} the
 * range bounds. Line breaks are HTML <br> tags because the message is rendered as HTML.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle_es extends ListResourceBundle
{
	/**
	 * Returns the shared static contents table.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	/**
	 * Accented characters appear as Unicode escapes; keys must stay identical to the base
	 * bundle's.
	 */
	static final Object[][] contents =
	{
		{"ForceUpgradePanel_title",	"Actualizar"},
		{"ForceUpgradePanel_description",	"No es posible actualizar."},

		{"S_VERSION_UNKNOWN",	"Desconocido"},
		{"SF_ERROR_NOT_UPGRADEABLE_MIN",	"Los Servicios de portal de Novell instalados en:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Versi\u00f3n {1})" + "<br>" + "no se pueden actualizar." + "<br><br>" +
											"Aseg\u00farese de que ha instalado una copia con licencia de los Servicios " +
											"de portal de Novell posterior a la versi\u00f3n {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_MAX",	"Los Servicios de portal de Novell instalados en:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Versi\u00f3n {1})" + "<br>" + "no se pueden actualizar." + "<br><br>" +
											"Aseg\u00farese de que ha instalado una copia con licencia de los Servicios " +
											"de portal de Novell anterior a la versi\u00f3n {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_BOTH",	"Los Servicios de portal de Novell instalados en:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Versi\u00f3n {1})" + "<br>" + "no se pueden actualizar." + "<br><br>" +
											"Aseg\u00farese de que ha instalado una copia con licencia de los Servicios " +
											"de portal de Novell entre las versiones {2} y {3}."}
	};
}

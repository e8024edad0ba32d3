/*
 * French texts for ForceUpgradePanel, served by ResourceBundle.getBundle for the French locale,
 * with ForceUpgradePanelBundle as the fallback. The SF_ patterns fill {0} with the install
 * directory, {1} with the installed version, and {2} and {3} with the allowed bounds, as
 * initialize passes them. HTML <br> tags keep the layout in the panel's HTML pane.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle_fr extends ListResourceBundle
{
	/**
	 * Returns the static array itself on every call.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	/**
	 * In the BOTH entry, "(version {1})<br>" is a single literal, but the concatenated text has
	 * the same form as the other two patterns.
	 */
	static final Object[][] contents =
	{
		{"ForceUpgradePanel_title",	"Mise \u00e0 niveau"},
		{"ForceUpgradePanel_description",	"Mise \u00e0 niveau impossible."},

		{"S_VERSION_UNKNOWN",	"Inconnu"},
		{"SF_ERROR_NOT_UPGRADEABLE_MIN",	"La version de Novell Portal Services install\u00e9e dans le r\u00e9pertoire :" + "<br>" +
											"\"{0}\"" + "<br>" +
											"(version {1})" + "<br>" +
											"ne peut pas \u00eatre mise \u00e0 niveau." + "<br><br>" +
											"V\u00e9rifiez que vous avez install\u00e9 une copie soumise \u00e0 licence de " +
											"Novell Portal Services de version ult\u00e9rieure \u00e0 la version {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_MAX",	"La version de Novell Portal Services install\u00e9e dans le r\u00e9pertoire :" + "<br>" +
											"\"{0}\"" + "<br>" +
											"(version {1})" + "<br>" +
											"ne peut pas \u00eatre mise \u00e0 niveau." + "<br><br>" +
											"V\u00e9rifiez que vous avez install\u00e9 une copie soumise \u00e0 licence de " +
											"Novell Portal Services de version ant\u00e9rieure \u00e0 la version {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_BOTH",	"La version de Novell Portal Services install\u00e9e dans le r\u00e9pertoire :" + "<br>" +
											"\"{0}\"" + "<br>" +
											"(version {1})<br>" +
											"ne peut pas \u00eatre mise \u00e0 niveau." + "<br><br>" +
											"V\u00e9rifiez que vous avez install\u00e9 une copie soumise \u00e0 licence de " +
											"Novell Portal Services de version comprise entre {2} et {3}."}
	};
}

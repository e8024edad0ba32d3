/*
 * German texts for ForceUpgradePanel, chosen by ResourceBundle.getBundle for the German locale,
 * with ForceUpgradePanelBundle as the fallback for any missing key. The MIN, MAX and BOTH patterns
 * keep the base meaning of the placeholders: {0} is the install directory, {1} the installed
 * version, and {2} and {3} the bounds. They also keep the <br> breaks needed for the HTML pane.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle_de extends ListResourceBundle
{
	/**
	 * Returns the static array ListResourceBundle indexes.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	/**
	 * Umlauts are written as Unicode escapes so the source stays ASCII.
	 */
	static final Object[][] contents =
	{
		{"ForceUpgradePanel_title",	"Aufr\u00fcstung"},
		{"ForceUpgradePanel_description",	"Aufr\u00fcstung nicht m\u00f6glich!"},

		{"S_VERSION_UNKNOWN",	"Unbekannt"},
		{"SF_ERROR_NOT_UPGRADEABLE_MIN",	"Novell Portal Services in:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Version {1})" + "<br>" + "kann nicht aufger\u00fcstet werden." + "<br><br>" +
											"Stellen Sie sicher, dass Sie eine lizenzierte Kopie von Novell Portal Services " +
											"in einer h\u00f6heren Version als {2} installiert haben."},
		{"SF_ERROR_NOT_UPGRADEABLE_MAX",	"Novell Portal Services in:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Version {1})" + "<br>" + "kann nicht aufger\u00fcstet werden." + "<br><br>" +
											"Stellen Sie sicher, dass Sie eine lizenzierte Kopie von Novell Portal Services " +
											"in einer niedrigeren Version als {2} installiert haben."},
		{"SF_ERROR_NOT_UPGRADEABLE_BOTH",	"Novell Portal Services in:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Version {1})" + "<br>" + "kann nicht aufger\u00fcstet werden." + "<br><br>" +
											"Stellen Sie sicher, dass Sie eine lizenzierte Kopie von Novell Portal Services " +
											"in einer Version zwischen {2} und {3} installiert haben."}
	};
}

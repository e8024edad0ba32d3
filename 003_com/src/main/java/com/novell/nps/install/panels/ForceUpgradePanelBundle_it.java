/*
 * Italian texts for ForceUpgradePanel, picked by ResourceBundle.getBundle for the Italian locale,
 * with ForceUpgradePanelBundle covering missing keys. Unlike the base text, "cannot upgrade" opens
 * the sentence, so {0} (install directory) and {1} (installed version) appear inside it. {2} and
 * {3} remain the bounds, and <br> tags break lines in the HTML pane.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle_it extends ListResourceBundle
{
	/**
	 * Returns the shared static table.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	/**
	 * Keys match the base bundle exactly, so lookups from ForceUpgradePanel resolve here first.
	 */
	static final Object[][] contents =
	{
		{"ForceUpgradePanel_title",	"Esegui l'upgrade"},
		{"ForceUpgradePanel_description",	"Impossibile eseguire l'upgrade."},

		{"S_VERSION_UNKNOWN",	"Sconosciuto"},
		{"SF_ERROR_NOT_UPGRADEABLE_MIN",	"Impossibile eseguire l''upgrade dell''installazione di Novell Portal " +
											"Services presente in:" + "<br>" + "\"{0}\"" + "<br>" + "(versione {1})." + "<br><br>" +
											"Accertarsi di aver installato una copia con licenza di Novell Portal Services " +
											"successiva alla versione {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_MAX",	"Impossibile eseguire l''upgrade dell''installazione di Novell Portal " +
											"Services presente in:" + "<br>" + "\"{0}\"" + "<br>" + "(versione {1})." + "<br><br>" +
											"Accertarsi di aver installato una copia con licenza di Novell Portal Services " +
											"precedente alla versione {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_BOTH",	"Impossibile eseguire l''upgrade dell''installazione di Novell Portal " +
											"Services presente in:" + "<br>" + "\"{0}\"" + "<br>" + "(versione {1})." + "<br><br>" +
											"Accertarsi di aver installato una copia con licenza di Novell Portal Services con " +
											"versione compresa tra la {2} e la {3}."}
	};
}

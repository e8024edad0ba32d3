/*
 * Supplies Portuguese strings for the same upgrade-refusal panel, keyed identically to the
 * Japanese bundle so either locale resolves every key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle_pt extends ListResourceBundle
{

	/**
	 * ListResourceBundle calls this to load its lookup table; the static array is returned
	 * directly.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * MIN names a lower version bound, MAX an upper one, BOTH a range {2} to {3}; quotes around
	 * {0} are escaped Java literals.
	 */
	static final Object contents[][] =
	{
			{
					"ForceUpgradePanel_title", "Upgrade"
			},
			{
					"ForceUpgradePanel_description", "Impossível efetuar upgrade!"
			},
			{
					"S_VERSION_UNKNOWN", "Desconhecido"
			},
			{
					"SF_ERROR_NOT_UPGRADEABLE_MIN", "O upgrade do Novell Portal Services instalado em:<br>\"{0}\"<br>(Versão {1})<br>não é possível.<br><br>Verifique se está instalada uma cópia licenciada do Novell Portal Services posterior à versão {2}."
			},
			{
					"SF_ERROR_NOT_UPGRADEABLE_MAX", "O upgrade do Novell Portal Services instalado em:<br>\"{0}\"<br>(Versão {1})<br>não é possível.<br><br>Verifique se está instalada uma cópia licenciada do Novell Portal Services anterior à versão {2}."
			},
			{
					"SF_ERROR_NOT_UPGRADEABLE_BOTH", "O upgrade do Novell Portal Services instalado em:<br>\"{0}\"<br>(Versão {1})<br>não é possível.<br><br>Verifique se está instalada uma cópia licenciada do Novell Portal Services entre as versões {2} e {3}."
			},
	};
}

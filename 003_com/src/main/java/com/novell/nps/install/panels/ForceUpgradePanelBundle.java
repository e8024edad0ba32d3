/*
 * Default English texts for ForceUpgradePanel, used when no locale variant supplies a key. The
 * title and description keys match the ones the panel's constructor builds from its class name.
 * The SF_ entries are patterns that initialize fills with the install directory {0}, the installed
 * version {1} and the bounds {2} and {3}. They carry <br> tags because the text is shown in an
 * HTML JEditorPane.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle extends ListResourceBundle
{
	/**
	 * Returns the static table shared by all lookups.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	/**
	 * Variant bundles should keep these keys and placeholder numbers.
	 */
	static final Object[][] contents =
	{
		{"ForceUpgradePanel_title",	"Upgrade"},
		{"ForceUpgradePanel_description",	"Cannot upgrade!"},

		{"S_VERSION_UNKNOWN",	"Unknown"},
		{"SF_ERROR_NOT_UPGRADEABLE_MIN",	"Novell Portal Services installed at:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Version {1})" + "<br>" + "is not upgradeable." + "<br><br>" +
											"Please make sure you have installed a licensed copy of Novell Portal Services " +
											"later than version {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_MAX",	"Novell Portal Services installed at:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Version {1})" + "<br>" + "is not upgradeable." + "<br><br>" +
											"Please make sure you have installed a licensed copy of Novell Portal Services " +
											"before version {2}."},
		{"SF_ERROR_NOT_UPGRADEABLE_BOTH",	"Novell Portal Services installed at:" + "<br>" + "\"{0}\"" + "<br>" +
											"(Version {1})" + "<br>" + "is not upgradeable." + "<br><br>" +
											"Please make sure you have installed a licensed copy of Novell Portal Services " +
											"between versions {2} and {3}."}
	};
}

/*
 * French variant of the summary-panel strings, selected by getBundle for a French locale. Any
 * absent key is resolved from the base English bundle, which is this class's parent in the lookup
 * chain. It defines the same keys as the base, so every title, header and instruction block is
 * returned in French. The instruction values embed HTML list markup and a {0} slot, as the base
 * versions do.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedSummaryPanelBundle_fr extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this to fill its lookup map on first use and caches the map
	 * afterwards. The returned array is the shared static field itself, not a copy, so its rows
	 * must not be changed.
	 */
	public Object[][] getContents( )
	{
		return contents;
	}
    
	/**
	 * A space precedes each colon, following French typographic convention, and accented letters
	 * are written literally, so the build must compile this file in its saved encoding. The
	 * duplicated header rows repeat the same text, so whichever row the lookup keeps, the result
	 * is the same. In SF_PATCH_TODO the {0} slot is followed by a period, so the substituted value
	 * ends that sentence. The trailing comma after the last row adds no element.
	 */
	static final Object[][] contents =
        {{"ExtendedSummaryPanel_title-Install", "Résumé de l'installation"},
		{"ExtendedSummaryPanel_description-PreInstall", "Résumé des options d'installation :"},
		{"ExtendedSummaryPanel_description-PostInstall", "Résumé de l'installation :"},
		{"ExtendedSummaryPanel_title-Uninstall", "Résumé de la désinstallation"},
		{"ExtendedSummaryPanel_description-PreUninstall", "Résumé des options de désinstallation :"},
		{"ExtendedSummaryPanel_description-PostUninstall", "Résumé de la désinstallation :"},
		{"ExtendedSummaryPanel_title-Patch", "Résumé de l'installation"},
		{"ExtendedSummaryPanel_description-PrePatch", "Résumé des options d'installation :"},
		{"ExtendedSummaryPanel_description-PostPatch", "Résumé de l'installation :"},

        // substep headers
		{"S_PREINSTALL_HEADER", "En outre, l'installation va :"},
		{"S_POSTINSTALL_HEADER", "L'installation a également :"},
		{"S_PREUNINSTALL_HEADER", "En outre, la désinstallation va :"},
		{"S_POSTUNINSTALL_HEADER", "La désinstallation a également :"},
		{"S_PREINSTALL_HEADER", "En outre, l'installation va :"},
		{"S_POSTINSTALL_HEADER", "L'installation a également :"},

        // formattable strings
		{"SF_INSTALL_TODO",
			"Pour pouvoir utiliser le portail, vous devez :<br>"
			+ "<ol><li>Arrêter le serveur Web, le serveur d''applications Web et la JVM.</li>"
			+ "<li>Redémarrer la JVM, le serveur d''applications Web et le serveur Web.</li>"
			+ "<li>Lancer un navigateur et accéder à \"{0}\".</li>"
			+ "<li>Vous loguer en tant qu''administrateur.</li>"
			+ "<li>Utiliser le bouton \"Administrer le portail\" pour commencer à administrer la configuration du portail.</li></ol>"},
		{"S_UPGRADE_TODO",
			"Pour pouvoir utiliser le portail, vous devez :<br>"
			+ "<ol><li>Arrêter le serveur Web, le serveur d'applications Web et la JVM.</li>"
			+ "<li>Redémarrer la JVM, le serveur d'applications Web et le serveur Web. </li></ol><br><br>"
			+ "Par ailleurs, notez que les feuilles de style personnalisées n'ont pas été migrées. Pour plus d'informations, "
			+ "reportez-vous à la documentation.<br>"},
		{"SF_UNINSTALL_TODO",
			"Seuls les fichiers installés par Novell Portal Services ont été supprimés."
			+ "<br><br>Vous devez supprimer tous les autres fichiers (par exemple, la feuille de style) de \"{0}\"."},
		{"SF_PATCH_TODO",
			"Pour pouvoir utiliser le portail, vous devez :<br><ol>"
			+ "<li>Arrêter le serveur Web, le serveur d''applications Web et la JVM</li>"
			+ "<li>Exécuter le programme d''installation d''AltaVista à partir de {0}.</li>"
			+ "<li>Redémarrer la JVM, le serveur d''applications Web et le serveur Web.</li></ol>"},

	};
}

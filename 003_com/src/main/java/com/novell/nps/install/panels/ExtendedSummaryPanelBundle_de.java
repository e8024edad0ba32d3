/*
 * Supplies German text for the same summary-panel keys as the base bundle, so getBundle picks this
 * class for a German locale. It falls back to the base class only for keys not listed here. Every
 * key of the base bundle appears below, so a German lookup never returns the English default.
 * Values range from short titles and substep headers to HTML instruction blocks whose {0} slot is
 * left to be filled when the string is formatted.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedSummaryPanelBundle_de extends ListResourceBundle
{
	/**
	 * Hands the static table to ListResourceBundle, which reads the pairs into its own lookup map
	 * on first access instead of calling this for every key request. The array is returned without
	 * copying, so it must stay unmodified.
	 */
	public Object[][] getContents( )
	{
		return contents;
	}
    
	static final Object[][] contents =
		{ { "ExtendedSummaryPanel_title-Install", "Installationszusammenfassung" },
		{ "ExtendedSummaryPanel_description-PreInstall", "Zusammenfassung der Installationsoptionen:" },
		{ "ExtendedSummaryPanel_description-PostInstall", "Zusammenfassung der Installation:" },
		{ "ExtendedSummaryPanel_title-Uninstall", "Deinstallationszusammenfassung" },
		{ "ExtendedSummaryPanel_description-PreUninstall", "Zusammenfassung der Deinstallationsoptionen:" },
		{ "ExtendedSummaryPanel_description-PostUninstall", "Zusammenfassung der Deinstallation:" },
		{ "ExtendedSummaryPanel_title-Patch", "Installationszusammenfassung" },
		{ "ExtendedSummaryPanel_description-PrePatch", "Zusammenfassung der Installationsoptionen:" },
		{ "ExtendedSummaryPanel_description-PostPatch", "Zusammenfassung der Installation:" },

        // substep headers
		{ "S_PREINSTALL_HEADER", "Setup f\u00FChrt au\u00DFerdem folgende Vorg\u00E4nge aus:" },
		{ "S_POSTINSTALL_HEADER", "Setup f\u00FChrte au\u00DFerdem folgende Vorg\u00E4nge aus:" },
		{ "S_PREUNINSTALL_HEADER", "Das Deinstallationsprogramm f\u00FChrt au\u00DFerdem folgende Vorg\u00E4nge aus:" },
		{ "S_POSTUNINSTALL_HEADER", "Das Deinstallationsprogramm f\u00FChrte au\u00DFerdem folgende Vorg\u00E4nge aus:" },
		{ "S_PREINSTALL_HEADER", "Setup f\u00FChrt au\u00DFerdem folgende Vorg\u00E4nge aus:" },
		{ "S_POSTINSTALL_HEADER", "Setup f\u00FChrte au\u00DFerdem folgende Vorg\u00E4nge aus:" },

        // formattable strings
		{ "SF_INSTALL_TODO",
			"Bevor das Portal verwendet werden kann, müssen Sie folgende Vorg\u00E4nge ausf\u00FChren:<br>"
			+ "<ol><li>Beenden Sie den Webserver, den Webanwendungsserver und die JVM.</li>"
			+ "<li>Starten Sie die JVM, den Webanwendungsserver und den Webserver neu.</li>"
			+ "<li>Starten Sie einen Browser und gehen Sie zu \"{0}\".</li>"
			+ "<li>Melden Sie sich als Administrator an.</li>"
			+ "<li>Klicken Sie auf die Schaltfl\u00E4che \"Das Portal verwalten\", um die Verwaltung der Portalkonfiguration zu beginnen.</li></ol>" },
		{ "S_UPGRADE_TODO",
			"Bevor das Portal verwendet werden kann, m\u00FCssen Sie folgende Vorg\u00E4nge ausf\u00FChren:<br>"
			+ "<ol><li>Beenden Sie den Webserver, den Webanwendungsserver und die JVM.</li>"
			+ "<li>Starten Sie die JVM, den Webanwendungsserver und den Webserver neu.</li></ol><br><br>"
			+ "Beachten Sie au\u00DFerdem, dass benutzerdefinierte Formatvorlagen nicht migriert wurden. Einzelheiten finden Sie in der Dokumentation.<br>" },
		{ "SF_UNINSTALL_TODO",
			"Es wurden nur Dateien gel\u00F6scht, die von Novell Portal Services installiert wurden.<br><br>Sie m\u00FCssen alle anderen Dateien (z.B. Formatvorlagen) aus \"{0}\" l\u00F6schen." },
		{ "SF_PATCH_TODO",
			"Bevor das Portal verwendet werden kann, m\u00FCssen Sie folgende Schritte ausf\u00FChren:<br><ol>"
			+ "<li>Halten Sie den Webserver, den Webanwendungsserver und JVM an.</li>"
			+ "<li>Starten Sie die AltaVista-Installation aus {0}</li>"
			+ "<li>Starten Sie JVM, den Webanwendungsserver und den Webserver neu.</li></ol>" }
	};
}

/*
 * Italian variant of the summary-panel bundle, picked by getBundle for an Italian locale. Any key
 * it does not define falls back to the base English class. It covers the same keys as the base:
 * mode titles, pre/post descriptions, substep headers, and HTML instruction texts with a {0} slot.
 * Because the table is a list of pairs, a key repeated further down replaces the value given
 * earlier.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedSummaryPanelBundle_it extends ListResourceBundle
{
    /**
     * Returns the static table as is. ListResourceBundle copies its pairs into a lookup map on
     * first access and answers later requests from that map.
     */
    public Object[][] getContents( )
    {
        return contents;
    }
    
    /**
     * S_POSTINSTALL_HEADER appears twice with different text. ListResourceBundle puts rows into
     * its map in array order, so lookups return the later value, "Inoltre l'installazione:". Some
     * values double the apostrophe, as in dell''installazione. Under java.text.MessageFormat, ''
     * prints one apostrophe and a lone ' opens a quoted span, while a plain getString returns the
     * characters exactly as stored.
     */
    static final Object[][] contents =
    {
        {"ExtendedSummaryPanel_title-Install",	"Riepilogo installazione"},
        {"ExtendedSummaryPanel_description-PreInstall",	"Riepilogo delle opzioni di installazione:"},
        {"ExtendedSummaryPanel_description-PostInstall",	"Riepilogo dell''installazione:"},
        {"ExtendedSummaryPanel_title-Uninstall",	"Riepilogo disinstallazione"},
        {"ExtendedSummaryPanel_description-PreUninstall",	"Riepilogo delle opzioni di disinstallazione:"},
        {"ExtendedSummaryPanel_description-PostUninstall",	"Riepilogo della disinstallazione:"},
        {"ExtendedSummaryPanel_title-Patch",	"Riepilogo installazione"},
        {"ExtendedSummaryPanel_description-PrePatch",	"Riepilogo delle opzioni di installazione:"},
        {"ExtendedSummaryPanel_description-PostPatch",	"Riepilogo dell''installazione:"},

        // substep headers
        {"S_PREINSTALL_HEADER",		"Operazioni di installazione aggiuntive:"},
        {"S_POSTINSTALL_HEADER",		"L'installazione ha inoltre eseguito le seguenti modifiche:"},
        {"S_PREUNINSTALL_HEADER",	"Operazioni di disinstallazione aggiuntive:"},
        {"S_POSTUNINSTALL_HEADER",	"La disinstallazione ha inoltre eseguito le seguenti modifiche:"},
        {"S_PREINSTALL_HEADER",		"Operazioni di installazione aggiuntive:"},
        {"S_POSTINSTALL_HEADER",		"Inoltre l'installazione:"},

        // formattable strings
        {"SF_INSTALL_TODO",
			"Prima di utilizzare il portale, è necessario:<br><ol>"
			+ "<li>Interrompere il server Web, il server applicazioni Web e la JVM.</li>"
			+ "<li>Riavviarli.</li>"
			+ "<li>Avviare il browser e accedere a \"{0}\".</li>"
			+ "<li>Eseguire il login come amministratore.</li>"
			+ "<li>Utilizzare il pulsante \"Amministra il portale\" per iniziare l''amministrazione della configurazione del portale.</li></ol>"},
        {"S_UPGRADE_TODO",
			"Prima di utilizzare il portale, è necessario:<br><ol>"
			+ "<li>Interrompere il server Web, il server applicazioni Web e la JVM.</li>"
			+ "<li>Riavviarli.</li></ol><br><br>"
			+ "Notare inoltre che i fogli di stile personalizzati non sono stati migrati. Per dettagli consultare la documentazione.<br>" },
        {"SF_UNINSTALL_TODO",
            "Sono stati cancellati solo i file installati da Novell Portal Services.<br><br>"
            + "Eventuali altri file (ad es. fogli di stile) devono essere cancellati da \"{0}\"." },
        {"SF_PATCH_TODO",
			"Prima di utilizzare il portale, è necessario:<br><ol>"
			+ "<li>Interrompere il server Web, il server applicazioni Web e la JVM.</li>"
			+ "<li>Eseguire l''installazione di AltaVista da {0}</li>"
			+ "<li>Riavviare la JVM, il server applicazioni Web e il server Web.</li></ol>"},
    };
}

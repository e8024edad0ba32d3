/*
 * Holds the Portuguese strings for the same summary panel keys, chosen by ResourceBundle.getBundle
 * for a Portuguese locale, with the parent bundle covering any key absent here. The first rows
 * give the panel title and lead-in line for each phase. The phase is encoded in the key suffix, so
 * install, uninstall and patch each have a title plus a Pre and a Post description. The remaining
 * rows are headers and HTML step lists shown with the summary.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle, so getContents is the only code needed; lookup, caching and parent
 * fallback come from the base class.
 */
public class ExtendedSummaryPanelBundle_pt extends ListResourceBundle {
    /**
     * Hands back the static contents array directly, so every caller shares the same rows.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows pair a key with its text; in SF_INSTALL_TODO, SF_UNINSTALL_TODO and SF_PATCH_TODO the
     * {0} marks where an argument goes when the text is formatted, and without formatting the
     * braces are shown as they are.
     */
    static final Object[][] contents = {
        { "ExtendedSummaryPanel_title-Install", "Resumo da Instalação" },
            { "ExtendedSummaryPanel_description-PreInstall", "Resumo das opções de instalação:"},      
            { "ExtendedSummaryPanel_description-PostInstall", "Resumo da instalação:"},
            { "ExtendedSummaryPanel_title-Uninstall", "Resumo da desinstalação" },
            { "ExtendedSummaryPanel_description-PreUninstall", "Resumo das opções de desinstalação:"},   
            {"ExtendedSummaryPanel_description-PostUninstall", "Resumo da desinstalação:"},
            {"ExtendedSummaryPanel_title-Patch", "Resumo da Instalação"},
            {"ExtendedSummaryPanel_description-PrePatch", "Resumo das opções de instalação:"}, 
            { "ExtendedSummaryPanel_description-PostPatch", "Resumo da instalação:"},  
            // Extra stuff on the Summary screen.
            { "S_PREINSTALL_HEADER", "A instalação irá:"},
            { "S_POSTINSTALL_HEADER", "A instalação também:"},
            { "S_PREUNINSTALL_HEADER", "A desinstalação irá:" },
            { "S_POSTUNINSTALL_HEADER", "A desinstalação também:" },  
            
            { "S_PREINSTALL_HEADER", "A instalação irá:"},
            { "S_POSTINSTALL_HEADER", "A instalação também:"},  
            { "SF_INSTALL_TODO", "Antes que o portal possa ser utilizado, será necessário:<br><ol>" 
            +  "<li>Interromper o Servidor Web, o Servidor de Aplicativos Web e a JVM.</li>"
            + "<li>Reiniciar a JVM, o Servidor de Aplicativos Web e o Servidor Web.</li>"
            + "<li>Inicie um browser e vá para \"{0}\".</li>"
            + "<li>Efetue login como administrador.</li>"
            + "<li>Clique no botão \"Administrar o Portal\" para administrar a configuração do portal.</li></ol>" },             
            { "S_UPGRADE_TODO", "Antes que o portal possa ser utilizado, será necessário:<br><ol>" 
            +  "<li>Interromper o Servidor Web, o Servidor de Aplicativos Web e a JVM.</li>"
            + "<li>Reiniciar a JVM, o Servidor de Aplicativos Web e o Servidor Web.</li></ol>" 
            + "<br><br>Observe também que as folhas de estilo personalizadas não foram migradas. Para obter mais detalhes, consulte a documentação.<br>"},                        
            { "SF_UNINSTALL_TODO",  "Somente os arquivos instalados pelo Novell Portal Services foram apagados.<br>" +
            "<br>Apague os outros arquivos (ex.: folha de estilo) de \"{0}\"."  },  
            { "SF_PATCH_TODO",  "Antes que o portal possa ser utilizado, será necessário:<br><ol>" 
            +  "<li>Interromper o Servidor Web, o Servidor de Aplicativos Web e a JVM.</li>"
            + "<li>Execute a instalação do AltaVista a partir do(a) {0}</li>"
            + "<li>Reinicie a JVM, o Servidor de Aplicativos Web e o Servidor Web.</li></ol>" }       


    };
}

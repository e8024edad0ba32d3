/*
 * Provides the Portuguese texts for the same web server configuration keys, served to
 * ResourceBundle lookups through getContents. Entries whose keys start with SF_ hold a {0} or %s slot
 * for a file path, and the rest are displayed unchanged.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 *  Portuguese resource bundle for the NetWare Enterprise Web Server config panels.
 */
public class WebServerNovonyxPanelBundle_pt extends ListResourceBundle 
{
    /**
     * Hands back the static array directly, and ListResourceBundle turns it into its key map, so
     * the array should not be modified.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * Keys must match the ones the panel code asks for exactly, including case. S_DEF_SERVER_NAME
     * and S_OK are plain texts with no placeholder, and a trailing \n on a label is part of the
     * shown text.
     */
    static final Object[][] contents =
    {
        { "WebServerNovonyxPanel_title", "Configurar Novell Enterprise Web Server" }, //$NON-NLS-1$
        { "WebServerNovonyxPanel_description", "Digite abaixo as informa\u00E7\u00F5es do Servidor Web:\n" }, //$NON-NLS-1$
        { "S_CONF_PATH_LABEL", "Caminho dos arquivos de configura\u00E7\u00E3o do Servidor Web:\n" }, //$NON-NLS-1$
        { "SF_CONF_PATH_EXAMPLE", "(ex.: \"%s\")" }, //$NON-NLS-1$
        { "S_BUTTON_BROWSE", "..." }, //$NON-NLS-1$
        { "S_PUBLISH_PATH_LABEL", "Caminho dos arquivos de configura\u00E7\u00E3o do Editor do Usu\u00E1rio:" }, //$NON-NLS-1$
        { "S_PUBLISH_PATH_EXAMPLE", "(ex.: \"...\\Novonyx\\suitespot\\userdb\")" }, //$NON-NLS-1$
        { "S_PORTAL_ALIAS_LABEL", "\u00C1lias de Publica\u00E7\u00E3o:" }, //$NON-NLS-1$
        { "S_ERROR_NO_ALIAS_TITLE",            "Erro" },  //$NON-NLS-1$
        { "S_ERROR_NO_ALIAS",            "Especifique um \u00E1lias para o portal." },  //$NON-NLS-1$
        { "S_ERROR_NO_WRITE_TITLE",            "Erro" },  //$NON-NLS-1$
        { "SF_ERROR_NO_WRITE",            "Imposs\u00EDvel gravar para arquivo de configura\u00E7\u00E3o \"{0}\"." },  //$NON-NLS-1$
        { "S_ERROR_FNF_TITLE",            "Erro" },  //$NON-NLS-1$
        { "SF_ERROR_FNF",            "Imposs\u00EDvel encontrar arquivo de configura\u00E7\u00E3o \"{0}\"." },  //$NON-NLS-1$
        { "S_DEF_SERVER_NAME",  "meu servidor" }, //$NON-NLS-1$
        { "S_OK", "OK" }, //$NON-NLS-1$
    };
}

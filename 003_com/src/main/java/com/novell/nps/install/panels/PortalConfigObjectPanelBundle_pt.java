/*
 * Holds the Portuguese texts for the same panel, under the same keys as the Japanese bundle. The
 * _pt suffix lets ResourceBundle.getBundle choose it for Portuguese locales. ListResourceBundle
 * turns the rows returned by getContents into its key lookup. Nothing here is computed: every
 * value is a fixed string.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Because this extends ListResourceBundle, only getContents has to be written. Key lookup and key
 * listing come from the parent class and work from the rows below.
 */
public class PortalConfigObjectPanelBundle_pt
  extends ListResourceBundle
{
    /**
     * Returns the shared static array directly, so changing any row changes every lookup made
     * through this bundle.
     */
    public Object[][] getContents()
    {
        return contents;
    }

   /**
    * Rows are {key, text} pairs, and texts may contain \n line breaks. The "\n \n" sequence leaves
    * a blank line between an error message and the advice to rerun setup. Entries whose key starts
    * with SF_ keep a literal {0} where the object name or context goes, and something outside this
    * class must substitute it. Titles and labels are plain strings with no markers.
    */
   static final Object[][] contents =
   {
      { "PortalConfigObjectPanel_title", "Criar Objeto Configuração do Portal" },
      { "PortalConfigObjectPanel_description", "Insira dados para criar o Objeto do Portal no Diretório:\n" },
      { "S_LABEL_PCO_DN", "Nome Exclusivo (DN):" },
      { "S_LABEL_PCO_DN_EXAMPLE", "(ex.: cn=Portal,ou=MeuDepartamento,o=MinhaEmpresa)" },
      { "S_LABEL_PCO_PASSWORD", "Valor inicial de senha:" },
      { "S_ERROR_BLANK_PCO_TITLE", "Erro" },
      { "S_ERROR_BLANK_PCO", "O Nome Exclusivo (DN) e a Senha do Objeto do Portal não podem ficar em branco." },
      { "S_QUERY_UPGRADE_EXISTING_PCO_TITLE", "Upgrade?" },
      { "SF_QUERY_UPGRADE_EXISTING_PCO", "O Objeto do Portal \"{0}\" pertence a uma versão antiga do Novell Portal Services.\nDeseja atualizar o Objeto do Portal existente?\n\nAVISO: Isso pode resultar no funcionamento inadequado dos Servidores Web anexados a esse Objeto do Portal que estejam executando uma versão antiga do Novell Portal Services." },
      { "S_QUERY_USE_EXISTING_PCO_TITLE", "Usar?" },
      { "SF_QUERY_USE_GREATER_EXISTING_PCO", "O Objeto do Portal \"{0}\" pertence a uma versão mais atual do Novell Portal Services.\nDeseja usar esse Objeto mesmo assim?\n\nAVISO: Isso pode causar o funcionamento inadequado do Novell Portal Services." },
      { "SF_QUERY_USE_EXISTING_PCO", "O Objeto do Portal \"{0}\"já existe.\nDeseja conectá-lo?" },
      { "S_ERROR_WEBACCESS_PCO_TITLE", "Erro" },
      { "SF_ERROR_WEBACCESS_PCO", "Objeto do Portal \"{0}\" já está sendo usado pelo WebAccess." },
      { "S_ERROR_BAD_PCO_PASSWORD_TITLE", "Erro" },
      { "S_ERROR_BAD_PCO_PASSWORD", "A senha fornecida para o Objeto do Portal existente especificado é incorreta." },
      { "S_ERROR_BAD_PCO_CONTEXT_TITLE", "Erro" },
      { "SF_ERROR_BAD_PCO_CONTEXT", "O contexto \"{0}\" é inválido." },
      { "S_ERROR_BAD_PCO_FORMAT_TITLE", "Erro" },
      { "S_ERROR_BAD_PCO_FORMAT", "O Nome Exclusivo (DN) do Objeto do Portal especificado tem um formato inválido.\nUse o formato LDAP.\n(ex.: cn=MeuPortal, ou=MeuDepartamento, o=MinhaEmpresa)" },
      { "S_ERROR_LOGIN_TITLE", "Erro Crítico!" },
      { "S_ERROR_LOGIN", "Impossível acessar Diretório!\n \nExecute novamente o programa de instalação." },
      { "S_ERROR_LOGOUT_TITLE", "Erro Crítico!" },
      { "S_ERROR_LOGOUT", "Erro ao efetuar logout do Diretório!\n \nExecute novamente o programa de instalação." },
      { "S_OK", "OK" },
      { "S_YES", "Sim" },
      { "S_NO", "Não" },
   };
}

/*
 * Supplies the Portuguese texts for the gadget packages install panel. ResourceBundle.getBundle
 * matches it to a Portuguese locale through the _pt suffix, and each caption or message is then
 * read by its key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class GadgetPackagesPanelBundle_pt extends ListResourceBundle {

  /**
   * Returns the shared static table so that ListResourceBundle can build its key map from it on
   * the first lookup.
   */
  public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows whose key ends in _TITLE give the heading for the error dialog with the matching
     * message key, for example S_ERROR_LOGIN_TITLE with S_ERROR_LOGIN. The SF_ messages take one
     * {0} argument in MessageFormat syntax.
     */
    static final Object[][] contents = {
        {"GadgetPackagesPanel_title", "Instalar Pacotes de Gadgets"},
        {"GadgetPackagesPanel_description", "Digite Nomes de Objetos no Diretório para objetos gadget opcionais:\n"},
        {"S_GADGET_LABEL", "Gadgets"},
        {"S_DN_LABEL", "Nome do Objeto"},
        {"S_NO_GADGETS_LABEL", "Nenhum gadget opcional encontrado. Pressione Próximo para continuar."},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "Erro"},
        {"SF_ERROR_WRONG_PCO_DN", "O DN \"{0}\" está sendo usado por um gadget de um Portal diferente"},
        {"S_ERROR_EMPTY_DN_TITLE", "Erro"},
        {"SF_ERROR_EMPTY_DN", "Nome do Objeto para Gadget \"{0}\" está vazio"},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "Erro"},
        {"SF_ERROR_DN_WRONG_TYPE", "O Nome do Objeto está sendo usado por outro objeto para o Gadget \"{0}\""},
        {"S_ERROR_DN_IN_USE_TITLE", "Erro"},
        {"SF_ERROR_DN_IN_USE", "O Nome do Objeto \"{0}\" está sendo usado por outro Gadget"},
        {"S_ERROR_LOGIN_TITLE", "Erro Crítico!"},
        {"S_ERROR_LOGIN", "Impossível acessar Diretório!\n \nExecute novamente o programa de instalação."},
        {"S_ERROR_LOGOUT_TITLE", "Erro Crítico!"},
        {"S_ERROR_LOGOUT", "Erro ao efetuar logout de Diretório!\n \nExecute novamente o programa de instalação."},
        {"S_OK", "OK"}

    };
}

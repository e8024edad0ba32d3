/*
 * Supplies the Portuguese text for the public user object panel, from its title and description to
 * error dialogs, the create-user question and button captions. ResourceBundle.getBundle loads this
 * class for a Portuguese locale because of its _pt suffix, and the panel reads each string by the
 * same keys used in the other locale bundles.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Portuguese ResourceBundle for the public user object panel
 */

public class PublicUserObjectPanelBundle_pt extends ListResourceBundle {
  
  /**
   * ResourceBundle.getBundle instantiates bundles reflectively, so this public no-argument
   * constructor must stay.
   */
  public PublicUserObjectPanelBundle_pt() {}

  /**
   * Gives ListResourceBundle the static array, which it reads once to build its key lookup.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Every row is a key followed by its Portuguese text. Renaming a key here breaks the lookup for
   * that string, and values containing {0} are patterns that take one argument.
   */
  static final Object[][] contents = {
    {"PublicUserObjectPanel_title", "Conectar a Objeto Usuário Público"},
    {"PublicUserObjectPanel_description", "Especifique o Objeto Usuário Público no Diretório que o Portal usará:\n"},

    /* labels */
    {"S_LABEL_PUBLIC_USER_DN", "Nome Exclusivo (DN):"},
    {"S_LABEL_PUBLIC_USER_EXAMPLE", "(ex.: cn=UsuárioPúblico,ou=MeuDepartamento,o=MinhaEmpresa)"},
    {"S_LABEL_PUBLIC_USER_PASSWORD", "Senha:"},

    {"S_ERROR_BLANK_PUBLIC_USER_TITLE", "Erro"},
    {"S_ERROR_BLANK_PUBLIC_USER", "O Nome Exclusivo (DN) e a Senha do Usuário Público não podem ficar em branco."},

    {"S_ERROR_BAD_PUBLIC_USER_TITLE", "Erro"},
    {"S_ERROR_BAD_PUBLIC_USER", "Impossível acessar Usuário Público especificado. Verifique o Nome Exclusivo (DN) e a Senha e tente novamente."},

    {"S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "Erro"},
    {"S_ERROR_CONFLICT_PUBLIC_USER", "O Nome Exclusivo (DN) do Usuário Público coincide com o de um outro objeto do diretório"},

    {"S_QUERY_CREATE_PUBLIC_USER_TITLE", "Criar?"},
    {"SF_QUERY_CREATE_PUBLIC_USER", "Usuário Público \"{0}\" não existe.\nDeseja criá-lo?"},

    {"S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "Erro"},
    {"SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "O contexto \"{0}\" é inválido."},

    {"S_ERROR_LOGIN_TITLE", "Erro Crítico!"},
    {"S_ERROR_LOGIN", "Impossível acessar Diretório!\n \nExecute novamente o programa de instalação."},

    {"S_ERROR_LOGOUT_TITLE", "Erro Crítico!"},
    {"S_ERROR_LOGOUT", "Erro ao efetuar logout de Diretório!\n \nExecute novamente o programa de instalação."},

    {"S_ERROR_CREATING_PUBLIC_USER_TITLE", "Erro"},
    {"S_ERROR_CREATING_PUBLIC_USER", "Erro ao criar Usuário Público \"{0}\". Verifique o Nome Exclusivo (DN) e a Senha e tente novamente."},

    {"S_OK", "OK"},
    {"S_YES", "Sim"},
    {"S_NO", "Não"}

  };
  
}

/*
 * Supplies Portuguese text for the gadgets install panel, which ResourceBundle.getBundle chooses
 * through the _pt suffix; any key not in this table resolves through the parent GadgetsPanelBundle
 * to the English value.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle_pt extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle_pt()
	{
		// Needed as a public no-argument constructor so getBundle can instantiate the class
		// reflectively.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // ListResourceBundle calls this on first use and afterwards answers lookups from its own
        // map.
        return contents;
    }

    /**
     * Each row is a String key and its non-null value; ListResourceBundle rejects a null with
     * NullPointerException while building its map, and if a key were listed twice the later row
     * would win. Like the Spanish and French tables this one ends without a trailing comma, which
     * Java treats the same as with one.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"Adicionar Gadgets de Sistema ao Diret\u00f3rio"},
		{"GadgetsPanel_description",
						 			"Digite os Nomes de Objeto e Contexto no Diret\u00f3rio " +
						 			"para os objetos gadgets do sistema:\n"},
		{"S_LABEL_CONTEXT",			"Contexto do diret\u00f3rio para gadgets"},
		{"S_GADGET_LABEL",			"Gadget:"},
		{"S_DN_LABEL",			    "Nome do Objeto:"},
		{"S_BUTTON_BROWSE",	    	"..."},
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"Contexto inv\u00e1lido"},
		{"SF_ERROR_INVALID_CONTEXT","Contexto \"{0}\"n\u00e3o existe."},
		{"S_ERROR_EMPTY_DN_TITLE",	"Erro"},
		{"SF_ERROR_EMPTY_DN",	    "Nome do Objeto para Gadget est\u00e1 vazio \"{0}\""},
		{"S_ERROR_WRONG_PCO_DN_TITLE","Erro"},
		{"SF_ERROR_WRONG_PCO_DN",	"O DN \"{0}\" est\u00e1 sendo usado por um gadget de um Portal diferente"},
		{"S_ERROR_DN_WRONG_TYPE_TITLE","Erro"},
		{"SF_ERROR_DN_WRONG_TYPE",	"O Nome do Objeto est\u00e1 sendo usado por outro objeto para o Gadget \"{0}\""},
		{"S_ERROR_DN_IN_USE_TITLE",	"Erro"},
		{"SF_ERROR_DN_IN_USE",	    "O Nome do Objeto \"{0}\" est\u00e1 sendo usado por outro Gadget"},
		{"S_QUERY_USE_GADGET_TITLE","Atualizar?"},
		{"SF_QUERY_USE_GADGET",		"O objeto Gadget \"{0}\" j\u00e1 existe no Diret\u00f3rio.\nDeseja atualizar o objeto Gadget existente?"},
		{"S_ERROR_LOGIN_TITLE",		"Erro Cr\u00edtico!"},
		{"S_ERROR_LOGIN",			"Imposs\u00edvel acessar Diret\u00f3rio!\n \nExecute novamente o programa de instala\u00e7\u00e3o."},
		{"S_ERROR_LOGOUT_TITLE",	"Erro Cr\u00edtico!"},
		{"S_ERROR_LOGOUT",			"Erro ao efetuar logout de Diret\u00f3rio!\n \nExecute novamente o programa de instala\u00e7\u00e3o."},
		{"S_UPDATE_ALL",			"Atualizar Tudo"},
		{"S_YES",					"Sim"},
		{"S_NO",					"N\u00e3o"},
		{"S_OK",					"OK"}
	};
}

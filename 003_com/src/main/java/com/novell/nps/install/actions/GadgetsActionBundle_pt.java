/*
 * Portuguese strings for the gadgets install step, chosen by the _pt suffix. The keys split each
 * summary into a create form and an upgrade form, so both install paths get their own wording.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle_pt extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"GadgetsAction_title",			"Criar Gadgets de Sistema"},
		{"GadgetsAction_description",	"Criando gadgets de sistema"},
		{"S_PREINSTALL_SUMMARY_CREATE",	"Criar Gadgets de Sistema."},
		{"S_PREINSTALL_SUMMARY_UPGRADE","Atualizar Gadgets de Sistema."},
		{"S_POSTINSTALL_SUMMARY_CREATE","Gadgets de Sistema Criados."},
		{"S_POSTINSTALL_SUMMARY_UPGRADE","Gadgets de Sistema atualizados."},
	};

}

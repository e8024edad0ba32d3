/*
 * Supplies the Portuguese strings for the keys CommunitiesAction uses, with accented letters
 * written as Unicode escapes; chosen for Portuguese locales, with the base bundle as fallback.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle_pt extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "Criar Gadgets da Comunidade" },
		{ "CommunitiesAction_description", "Criando gadgets da comunidade" },
		{ "S_PREINSTALL_SUMMARY", "Instalar servi\u00e7os da Comunidade." },
		{ "S_POSTINSTALL_SUMMARY", "Servi\u00e7os da Comunidade instalados." },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "Finalizando suporte para Comunidades." },
  	};
}

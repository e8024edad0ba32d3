/*
 * Supplies the Spanish strings for the keys CommunitiesAction uses; ResourceBundle selects it for
 * Spanish locales and falls back to CommunitiesActionBundle for any absent key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle_es extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "Crear subdispositivos de comunidad" },
		{ "CommunitiesAction_description", "Creando subdispositivos de comunidad" },
		{ "S_PREINSTALL_SUMMARY", "Instalar los servicios de la comunidad." },
		{ "S_POSTINSTALL_SUMMARY", "Servicios comunitarios instalados." },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "Finalizando apoyo para comunidades." },
  	};
}

/*
 * Supplies the Japanese strings for the keys CommunitiesAction uses; ResourceBundle selects it for
 * Japanese locales and falls back to the base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle_ja extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "コミュニティガジェットを作成する" },
		{ "CommunitiesAction_description", "コミュニティガジェットを作成しています" },
		{ "S_PREINSTALL_SUMMARY", "コミュニティサービスをインストールします。" },
		{ "S_POSTINSTALL_SUMMARY", "コミュニティサービスがインストールされました。" },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "コミュニティのサポートを終了しています。" },
  	};
}

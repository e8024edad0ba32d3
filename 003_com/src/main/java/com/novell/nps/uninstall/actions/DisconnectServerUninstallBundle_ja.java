/*
 * Japanese texts for the disconnect-server uninstall action, chosen for a Japanese locale and
 * falling back to the default bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
  * This should be translatable, as it will appear in the GUI
  */
public class DisconnectServerUninstallBundle_ja extends ListResourceBundle 
{
	/**
	 * Same keys as the default bundle; getContents hands this array itself to ResourceBundle
	 * lookups.
	 */
	static final Object[][] contents = 
	{
		{ "DisconnectServerUninstall_title", "サーバをポータルオブジェクトから削除する" },
		{ "DisconnectServerUninstall_description", "サーバをポータルオブジェクトから削除しています..." },
		
		{ DisconnectServerUninstall.S_PREUNINSTALL_SUMMARY, "サーバをディレクトリのポータルオブジェクトから削除します。" },
		{ DisconnectServerUninstall.S_POSTUNINSTALL_SUMMARY, "ディレクトリのポータルオブジェクトからサーバが削除されました。" },
		{ DisconnectServerUninstall.S_LAST_SERVER, "警告: 最後のサーバがこのポータルから削除されました。ポータルオブジェクトはLDAPディレクトリに残っています。" },
	};
	
	/**
	 * Required method of ListResourceBundle
	 */
    public Object[][] getContents() 
	{
    	return contents;
	}
}

/*
 * Registers the commerce purchases tab. initSnapin stores the parent window for help and lets the
 * base class initialize. Only if that succeeds does it set the tab, menu, name and description
 * strings and build a CommerceUserPurchasePanel, handing it the selected objects before making it
 * the page panel. showHelp opens a help topic against the stored window, and getTabID returns a
 * fixed ID.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.context.PageSnapinContext;

import java.awt.Window;

public class CommerceUserPurchases extends AdminPageSnapin
{
	private Window parentWindow;
	
	public boolean initSnapin(InitSnapinInfo info)
	{
		PageSnapinContext pageInfo = (PageSnapinContext)info.getSnapinContext();

		parentWindow = pageInfo.getParentWindow();	

		if(super.initSnapin( info ))
		{
			super.tabName = CommerceResources.getString("Commerce_User_Purchases_Tabname");
			super.menuName = CommerceResources.getString("Commerce_User_Purchases_Menu");
			super.snapin_name = CommerceResources.getString("Commerce_User_Purchases");
			super.snapin_description = CommerceResources.getString("Commerce_User_Purchases");

			CommerceUserPurchasePanel panel = new CommerceUserPurchasePanel( super.info, this, super.nsObj);
			panel.setObjectEntryCollection(this.getObjectEntryCollection());
			super.thePanel = panel;
			
			return true;
		}
		else
		{
			return false;
		}
	}

	public void showHelp()
	{
		shell.launchHelp("novellondemand", "ondemandusercom", parentWindow);
	}

	public String getTabID()
	{
		return "CommerceUserPurchasesTabID";
	}

}

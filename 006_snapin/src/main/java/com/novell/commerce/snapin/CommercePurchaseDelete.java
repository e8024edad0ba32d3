/*
 * Guards deletion of directory objects. initSnapin registers for the "Veto Delete NS Object"
 * event, and shutdownSnapin removes the listener. For a commercePurchase the listener asks for
 * confirmation and vetoes when button code 16 is pressed. For a User it reads the user's
 * purchases, asks for confirmation, vetoes unless button code 8 is pressed, and then deletes each
 * listed purchase through CommerceUser. Any CommerceException along either path becomes a veto;
 * other object types and events pass through untouched.
 */
package com.novell.commerce.snapin;

import com.novell.admin.ns.NSObjectEvent;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ServiceSnapin;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinEvent;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.VetoableSnapinListener;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommercePurchase;
import com.novell.commerce.CommerceUser;
import com.novell.service.nds.NdsString;
import com.novell.utility.nmsgbox.NMsgBox;

import java.text.MessageFormat;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.swing.JFrame;

/**
 * Asks for confirmation before a commerce purchase, or a user
 * holding purchases, is deleted.
 */
public class CommercePurchaseDelete implements ServiceSnapin, VetoableSnapinListener
{
	private Shell theShell = null;
	private JFrame parentFrame = null;

	public String getSnapinName()
	{
		return CommerceResources.getString("Commerce_Purchase_Delete");
	}

	public String getSnapinDescription()
	{
		return CommerceResources.getString("Commerce_Purchase_Delete");
	}

	public boolean initSnapin(InitSnapinInfo initinfo)
	{
		theShell = initinfo.getShell();
		parentFrame = theShell.getShellFrame();
		// This event name must match the string compared in vetoableSnapinListener, or the
		// listener does nothing.
		String[] events = { "Veto Delete NS Object" };
		theShell.addVetoableSnapinListener(this, events);
		return true;
	}

	public void shutdownSnapin()
	{
		theShell.removeVetoableSnapinListener(this);
	}

	/**
	 * Throwing SnapinVetoException stops the deletion; returning normally lets it go ahead.
	 */
	public void vetoableSnapinListener(SnapinEvent event) throws SnapinVetoException
	{
		String strNotice = null;
		if (event instanceof NSObjectEvent)
		{
			NSObjectEvent nsevent = (NSObjectEvent)event;
			if (event.getEvent().equals("Veto Delete NS Object"))
			{
				ObjectEntry obj = nsevent.getObjectEntry();
				if (obj.getObjectType().getName().equals("commercePurchase"))
				{
					CommerceIdentity cid = null;
					try
					{
						cid = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(obj.getFullName()));
						CommercePurchase cp = new CommercePurchase(cid);
						String strPurchaseNDSFullName = CommerceNameSpace.toNDS(obj.getFullName());
						NMsgBox warning = new NMsgBox(parentFrame, CommerceResources.getString("Commerce_Purchase_Delete_Title"), CommerceResources.getString("Commerce_Purchase_Delete_Warning"), 0);
						warning.setVisible(true);
						// Only button code 16 leads to a veto, whose message carries the operation
						// name and the object's name. Any other result allows the purchase to be
						// deleted.
						if (warning.getPressedButton() == 16)
						{
							Object[] args = { CommerceResources.getString("Commerce_Purchase_Delete_Cancel_Op"), obj.getName() };
							strNotice = MessageFormat.format(CommerceResources.getString("Commerce_Purchase_Delete_Cancel_Op_Msg"), args);
							throw new SnapinVetoException(strNotice, event);
						}
					}
					catch (CommerceException ce)
					{
						// If the commerce identity cannot be resolved, the deletion is refused
						// rather than allowed.
						throw new SnapinVetoException(ce.getMessage(), event);
					}
				}
				else if (obj.getObjectType().getName().equals("User"))
				{
					CommerceIdentity icId = null;
					try
					{
						icId = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(obj.getFullName()));
					}
					catch (CommerceException ce)
					{
						throw new SnapinVetoException(ce.getMessage(), event);
					}
					CommerceAttributeRead car = new CommerceAttributeRead();
					car.request("commercePurchases");
					CommerceUser cpcCU = new CommerceUser(icId);
					try
					{
						// Reads the user's purchase list before anything is removed; a failed read
						// vetoes the deletion.
						cpcCU.read(CommerceNameSpace.toNDS(obj.getFullName()), car);
					}
					catch (CommerceException ce)
					{
						throw new SnapinVetoException(ce.getMessage(), event);
					}
					NamingEnumeration nePurchases = car.getStringsEnumeration("commercePurchases");
					if (nePurchases != null)
					{
						NMsgBox warning = new NMsgBox(parentFrame, CommerceResources.getString("Commerce_User_Delete_Title"), CommerceResources.getString("Commerce_User_Delete_Warning"), 0);
						warning.setVisible(true);
						// The test is reversed compared with the purchase branch: here every
						// button other than code 8 vetoes.
						if (warning.getPressedButton() != 8)
						{
							Object[] args = { CommerceResources.getString("Commerce_User_Delete_Cancel_Op"), obj.getName() };
							strNotice = MessageFormat.format(CommerceResources.getString("Commerce_User_Delete_Cancel_Op_Msg"), args);
							throw new SnapinVetoException(strNotice, event);
						}
						try
						{
							// Purchases are deleted one at a time. A failure vetoes the user
							// deletion, but purchases deleted before it stay deleted. A
							// NamingException while enumerating ends the loop without a veto.
							while (nePurchases.hasMore())
							{
								NdsString nsPurchase = (NdsString)nePurchases.next();
								String strPurchase = nsPurchase.stringValue();
								try
								{
									cpcCU.delete(strPurchase);
								}
								catch (CommerceException ce2)
								{
									throw new SnapinVetoException(ce2.getMessage(), event);
								}
							}
						}
						catch (NamingException ne) {}
					}
				}
			}
		}
	}
}

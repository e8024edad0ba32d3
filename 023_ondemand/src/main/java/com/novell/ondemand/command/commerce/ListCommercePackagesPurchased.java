package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ListCommercePackagesPurchased command lists the purchased Packages of
 * the user making the request.
 * <P>
 * 
 * Example:
 * 
 * <pre>
 *   ListCommercePackagesPurchased lcpp = null;
 *   try {
 *      // create the command class
 *      lcpp = new ListCommercePackagesPurchased();
 * 
 *      // set the connection of the command
 *      lcpp.setPortalConnection(pc);
 * 
 *      // set the user Dn
 *      lcpp.setUserName(userDN);
 * 
 *      // set the currency code
 *      lcpp.setCurrencyCode(orgCurrencyCode);
 * 
 *      // execute the command
 *      lcpp.execute();
 * 
 *      // get the returned Commerce Packages
 *      CommercePackage[] cps = lcpp.getCommercePackages();
 *      if (cps != null) {
 *         for (int i = 0; i < cps.length; i++) {
 *            // write the pkgs out ...
 *         }
 *      }
 *   } catch (OnDemandException ode) {
 *      // handle exception
 *   }
 * </pre>
 * 
 * @see com.novell.ondemand.command.commerce.CommercePackage
 */
public class ListCommercePackagesPurchased implements OnDemandCommand {

	private PortalConnection connection = null;

	private String userName = null;

	private String currencyCode = "";

	private String reason = "";

	private ArrayList arrayPkgs = new ArrayList();

	public ListCommercePackagesPurchased() {
	}

	public ListCommercePackagesPurchased(PortalConnection conn,
			String userDN, String currencyCode) {
		setPortalConnection(conn);
		setUserName(userDN);
		setCurrencyCode(currencyCode);
	}

	/**
	 * Verify that the command is ready to be executed.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @return boolean true the command is ready; otherwise, false is returned.
	 */
	public boolean isReady() {
		reason = "";
		if (connection == null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}

		if ((userName == null) || (userName.length() == 0)) {
			reason = CommandResources.getString("userDNNotSet");
			return false;
		}

		if ((currencyCode == null) || (currencyCode.length() == 0)) {
			reason = CommandResources.getString("currencyCodeNotSet");
			return false;
		}

		return true;
	}

	/**
	 * Complete the purchased list command.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 */
	public void execute() throws OnDemandException {
		if (isReady() == false) {
			throw new OnDemandException(CommandResources
					.getString("invalidState")
					+ " " + reason);
		}

		PortalObjectAttribute poa = null;

		String[] strArr = null;

		Vector purchaseAttrValues;
		try {
			purchaseAttrValues = connection.readMultiStringAttribute(userName,
					"commercePurchases");
		} catch (PortalDirectoryException pde) {
			Object[] oArr = { userName, pde.getMessage() };
			throw new OnDemandException(MessageFormat.format(CommandResources
					.getString("errorReading"), oArr), pde);
		}

		if (purchaseAttrValues.size() > 0) {
			strArr = new String[purchaseAttrValues.size()];
			purchaseAttrValues.toArray(strArr);
		}

		if (strArr == null) {
			return;
		}

		// Get commerce package icons out as binary
		Vector vBinaryAttributes = new Vector();
		vBinaryAttributes.add(new String("commerceIcon"));
		connection.addBinaryAttributes(vBinaryAttributes);

		String purchaseDN = null;
		String pkgDN = null;
		Hashtable pkg = null;

		for (int x = 0; x < strArr.length; x++) {
			purchaseDN = strArr[x];
			pkgDN = CommerceUtils.getContainer(purchaseDN);

			if (isPurchaseActive(purchaseDN) == true) {

				// Read the package data now
				try {
					pkg = connection.readAttributes(pkgDN);
					CommercePackage cp = new CommercePackage(pkg, pkgDN);
					cp.setPurchasedFlag(true);
					cp.setCurrencyCode(currencyCode);
					arrayPkgs.add(cp);
				} catch (PortalDirectoryException pde) {
					Object[] oArr = { pkgDN, pde.getMessage() };
					throw new OnDemandException(MessageFormat.format(
							CommandResources.getString("errorReading"), oArr),
							pde);
				}
			}
		}
	}

	/**
	 * Reset the list purchased command for reuse.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 */
	public void reset() {
		reason = "";
		arrayPkgs.clear();
	}

	private boolean isPurchaseActive(String purchaseDN) {

		Date now = new Date();

		PortalObjectAttribute poa = null;

		Hashtable purchase = new Hashtable();

		purchase.put("commerceDateStart", new PortalObjectAttribute(
				"commerceDateStart", PortalObjectAttribute.ATTR_TYPE_STRING));
		purchase.put("commerceDateEnd", new PortalObjectAttribute(
				"commerceDateEnd", PortalObjectAttribute.ATTR_TYPE_STRING));
		purchase.put("commercePurchaseFlag", new PortalObjectAttribute(
				"commercePurchaseFlag", PortalObjectAttribute.ATTR_TYPE_STRING));

		try {
			connection.readAttributes(purchaseDN, purchase);

			// Check for deactivated/canceled purchases
			poa = (PortalObjectAttribute) purchase.get("commercePurchaseFlag");
			if ((poa.getIntValue(0) & 0x4) == 0x4) {
				return false;
			}

			// Lookup the purchase date ranges
			if (CommerceUtils
					.isActive(
							now,
							CommerceUtils
									.getDate(((PortalObjectAttribute) purchase
											.get("commerceDateStart"))
											.getStringValue()),
							CommerceUtils
									.getDate(((PortalObjectAttribute) purchase
											.get("commerceDateEnd"))
											.getStringValue()))) {
				return true;
			}

		} catch (PortalDirectoryException pde) {
			// an unreadable purchase is treated as inactive
		}

		return false;
	}

	/**
	 * Set the branded portal connection for the list CommercePackagesPurchased
	 * command.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @param conn
	 *            - the branded portal connection.
	 */
	public void setPortalConnection(PortalConnection conn) {
		connection = conn;
	}

	/**
	 * Set the user DN of the ListPackagesPurchased command.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @param userName
	 *            - the user DN to be used with the list CommercePackages
	 *            command.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Set the currency code of the ListPackagesPurchased command.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @param currencyCode
	 *            - the currency code of the command.
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Return the number of commerce Packages that have been purchased.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @return int the number of commerce packages that have been purchased.
	 */
	public int getCommercePackageCount() {
		return arrayPkgs.size();
	}

	/**
	 * Return the specified commerce package that has been purchased.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @return CommercePackage the package specified.
	 */
	public CommercePackage getCommercePackage(int index) {
		return (CommercePackage) arrayPkgs.get(index);
	}

	/**
	 * Return an array of the commerce package that has been purchased.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @return CommercePackage[] an array of purchased packages.
	 */
	public CommercePackage[] getCommercePackages() {
		CommercePackage[] cp = new CommercePackage[arrayPkgs.size()];
		arrayPkgs.toArray(cp);
		return cp;
	}

	/**
	 * Return the reason the command failed.
	 * 
	 * @see com.novell.ondemand.command.OnDemandCommand
	 * @see com.novell.ondemand.command.OnDemandException
	 * 
	 * @return String the reason the command failed.
	 */
	public String getReasonMessage() {
		return reason;
	}
}

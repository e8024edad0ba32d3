/*
 * Cancels one purchase held in the directory and, when nothing else keeps the package alive, takes
 * the package away from its purchaser. execute first checks isReady, then runs cancelSubscription
 * and revokeRights in that order. The first records the purchaser in purchaseOwner and, unless the
 * override is set, the purchaser's purchase list in userPurchases; the second reads both. The read
 * and write helpers turn the connection's directory errors into OnDemandException with a formatted
 * message. With the override set on a fresh or reset command, userPurchases stays null, so
 * revokeRights finds no other active purchase and always revokes.
 */
package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Unsubscribes the user from a purchase over a portal connection: the purchase is marked
 * cancelled and ended, and when the user holds no other active purchase of the package the
 * package rights are removed and its items are expired.
 * The same command as com.novell.ondemand.command.commerce.ecb.Unsubscribe.
 */
public class Unsubscribe implements OnDemandCommand {
    /**
     * Must be set before execute; isReady rejects a null connection.
     */
    private PortalConnection connection = null;
    /**
     * DN of the purchase to cancel; null or empty makes isReady fail.
     */
    private String purchaseName = "";
    /**
     * Filled by cancelSubscription from the purchase's commercePurchaser value, then used by
     * revokeRights as the user whose rights and items are removed.
     */
    private String purchaseOwner = "";
    /**
     * Explains the last failed isReady check, or is empty after a passing one.
     */
    private String reason = "";
    /**
     * The purchaser's commercePurchases DNs, read only when overRide is false; null makes
     * revokeRights see no other purchase of the package.
     */
    private Vector userPurchases = null;
    private boolean overRide = false;

    public Unsubscribe() {
    }

    /**
     * @param con contains the connection to eDirectory
     * @param name is eDirectory DN of commercePurchase object
     */
    public Unsubscribe(PortalConnection con, String name) {
        this.setPortalConnection(con);
        this.setPurchaseName(name);
    }

    /**
     * Checks the connection before the DN, so reason names the first missing setting; each call
     * clears reason first.
     */
    public boolean isReady() {
        reason = "";
        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return false;
        }
        if ((purchaseName == null) || (purchaseName.length() == 0)) {
            reason = CommandResources.getString("purchaseDNNotSet");
            return false;
        }
        return true;
    }

    /**
     * The order matters: revokeRights relies on purchaseOwner and userPurchases set by
     * cancelSubscription, and on the cancel bit already written to the purchase.
     */
    public void execute() throws OnDemandException {
        if (!isReady()) {
            throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
        }
        this.cancelSubscription();
        this.revokeRights();
    }

    /**
     * Clears only the per-run state; the connection, purchase DN and override are kept, so the
     * command can run again on the same settings.
     */
    public void reset() {
        reason = "";
        userPurchases = null;
    }

    /**
     * Reads one string attribute; a directory failure becomes OnDemandException whose message
     * carries the DN and the cause's text.
     */
    private String read(String dn, String attr) throws OnDemandException {
        try {
            return connection.readStringAttribute(dn, attr);
        } catch (PortalDirectoryException e) {
            Object[] args = {dn, e.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e);
        }
    }

    private void write(String dn, String attr, String value) throws OnDemandException {
        try {
            connection.writeStringAttribute(dn, attr, value);
        } catch (PortalDirectoryException e) {
            Object[] args = {dn, e.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), e);
        }
    }

    /**
     * A missing attribute counts as 0; a non-numeric value throws NumberFormatException, which no
     * caller here catches.
     */
    private static int toInt(String value) {
        return (value == null) ? 0 : Integer.parseInt(value);
    }

    /**
     * Mark the purchase as cancelled, clear its active bit, flag an
     * already deployed package for uninstall and set the end date.
     */
    private void cancelSubscription() throws OnDemandException {
        purchaseOwner = read(purchaseName, "commercePurchaser");
        if (!overRide) {
            // the user's commercePurchaseMethodFlags must allow unsubscribing (0x8)
            try {
                userPurchases = connection.readMultiStringAttribute(purchaseOwner, "commercePurchases");
            } catch (PortalDirectoryException e) {
                Object[] args = {purchaseName, e.getMessage()};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e);
            }
            // An absent flags attribute reads as 0, so it also blocks unsubscribing.
            if ((toInt(read(purchaseOwner, "commercePurchaseMethodFlags")) & 0x8) != 0x8) {
                Object[] args = {purchaseOwner};
                throw new OnDemandWarningException(MessageFormat.format(CommandResources.getString("unableToUnsubscribe"), args));
            }
        }
        // Worked example: a stored flag of 0x11 becomes 0x15 here and loses 0x10 below to give
        // 0x5; if the request status has bit 0x1 set, it ends as 0xD.
        int flag = toInt(read(purchaseName, "commercePurchaseFlag")) | 0x4;
        if ((flag & 0x10) == 0x10) {
            flag = flag - 0x10;
        }
        // A pending request status is reset to 0, and the reset is recorded by setting 0x8 in the
        // purchase flag.
        if ((toInt(read(purchaseName, "commerceRequestStatus")) & 0x1) == 1) {
            write(purchaseName, "commerceRequestStatus", "0");
            flag = flag | 0x8;
        }
        write(purchaseName, "commercePurchaseFlag", Integer.toString(flag));
        // The end date is the current time, converted to LDAP form.
        write(purchaseName, "commerceDateEnd", CommerceUtils.convertDateToLdapString(new Date()));
    }

    /**
     * If the user has no other active purchase of this package, remove the
     * user's security equivalence to the package container and expire the
     * items of the package.
     */
    private void revokeRights() throws OnDemandException {
        // Purchases of the same package are recognised because their DNs share this container.
        String container = CommerceUtils.getContainer(purchaseName);
        if (hasActivePurchaseOfPackage(container)) {
            return;
        }
        try {
            // A directory failure here is swallowed, so item expiry still runs even when the
            // equivalence could not be removed.
            connection.removeStringAttribute(purchaseOwner, "securityEquals", container);
        } catch (PortalDirectoryException ignore) {
        }
        Vector items;
        try {
            items = connection.readMultiStringAttribute(container, "commerceItems");
        } catch (PortalDirectoryException e) {
            Object[] args = {container, e.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e);
        }
        // A null item list means there is nothing to expire; each item is read in full before its
        // type and snap-in are checked.
        for (int i = 0; (items != null) && (i < items.size()); i++) {
            ReadCommerceItem readItem = new ReadCommerceItem(connection, (String)items.elementAt(i));
            readItem.execute();
            CommerceItem item = readItem.getCommerceItem();
            // Only items of type 1 or 2 are disassociated from NAL; others go straight to the
            // snap-in step.
            if ((item.getItemType() == 1) || (item.getItemType() == 2)) {
                new DisassociateUserFromNAL(connection, purchaseOwner, item.getItemFullName()).execute();
            }
            String snapin = item.getItemSnapin();
            if ((snapin != null) && (snapin.length() > 0)) {
                // 4 selects the snap-in's expire processing
                new ExecuteCommerceSnapin(connection, 4, snapin, purchaseOwner).execute();
            }
        }
    }

    /**
     * cancelSubscription has already set 0x4 on the cancelled purchase, so that purchase fails the
     * flag test and never counts as another active purchase.
     */
    private boolean hasActivePurchaseOfPackage(String container) {
        if (userPurchases == null) {
            return false;
        }
        Date today = new Date();
        for (int i = 0; i < userPurchases.size(); i++) {
            String purchase = (String)userPurchases.elementAt(i);
            // Container names are compared without regard to case.
            if (CommerceUtils.getContainer(purchase).equalsIgnoreCase(container)) {
                try {
                    // A purchase counts only if its flag lacks 0x4 and CommerceUtils.isActive
                    // accepts the current time against its start and end dates.
                    if ((toInt(read(purchase, "commercePurchaseFlag")) & 0x4) != 0x4
                        && CommerceUtils.isActive(today, CommerceUtils.getDate(read(purchase, "commerceDateStart")),
                            CommerceUtils.getDate(read(purchase, "commerceDateEnd")))) {
                        return true;
                    }
                } catch (OnDemandException e) {
                    // just ignore this problem purchase object
                }
            }
        }
        return false;
    }

    public void setPortalConnection(PortalConnection con) {
        this.connection = con;
    }

    public void setPurchaseName(String name) {
        this.purchaseName = name;
    }

    /**
     * @param override if true, skips the check whether the user may unsubscribe
     */
    public void setOverRide(boolean override) {
        // Besides skipping the check, true leaves userPurchases unread, which makes revokeRights
        // revoke without looking for other purchases.
        this.overRide = override;
    }

    public String getReasonMessage() {
        return reason;
    }
}

package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.ecb.ldap.ReadLdapAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.command.commerce.ExecuteCommerceSnapin;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Unsubscribes the user 
 */
public class Unsubscribe implements OnDemandCommand {
    private LdapConnection connection = null;
    private String purchaseName = "";
    private String purchaseOwner = "";
    private String reason = "";
    private String [] userPurchases = null;
    private boolean overRide = false;

    /**
     * default constructor
     */
    public Unsubscribe() {
    }    
    
    /**
     * non-default constructor
     * @param con contains the connection to eDirectory
     * @param name is eDirectory DN of commercePurchase object
     */
    public Unsubscribe(LdapConnection con, String name) {
        this.setPortalConnection(con);
        this.setPurchaseName(name);
    }    

    /**
     * non-default constructor
     * @param con contains the connection to eDirectory
     * @param name is eDirectory DN of commercePurchase object
     * @param override if true, skips the check whether the user may
     * unsubscribe
     */
    public Unsubscribe(LdapConnection con, String name, boolean override) {
        this.setPortalConnection(con);
        this.setPurchaseName(name);
        this.setOverRide(override);
    }    

    /**
     * Is the command ready for execution?
     * 
     * @return true if the command is ready to execute. If the method 
     * returns false the reason is returned by getReasonMessage().
     */
    public boolean isReady() {
        reason = "";
        if (connection==null) {
            reason = CommandResources.getString("connectionNotSet");
            return false;
        }
        if ((purchaseName==null) || (purchaseName.length()==0)) {
            reason = CommandResources.getString("purchaseDNNotSet");
            return false;
        }
        return true;
    }

    /** 
     * Execute the command.
     */    
    public void execute() throws OnDemandException {
        if (!isReady()) {
                throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
        }
        this.cancelSubscription();
        this.revokeRights();
    }


    /** 
     * Prepare the command for reuse, Clear results of execution.
     */    
    public void reset() {
        reason = "";
        userPurchases = null;
    }


    /**
     * Read the users commercePurchaseXXXX fields from eDirectory.
     * @param user The eDirectory DN of the user object.
     * @return The commercePurchaseMethodFlags field as an int
     */
    private int readUserInfo(String user) throws OnDemandException {
            String [] attrList = new String [2];
        attrList [0] = "commercePurchases";
        attrList [1] = "commercePurchaseMethodFlags";
        try {
            Attributes attrs = connection.read(user, attrList).getAttributes();
            userPurchases = CommerceUtils.getStrings(attrs.get("commercePurchases"));
            return CommerceUtils.getInteger(attrs.get("commercePurchaseMethodFlags"));
        } catch (LdapException e) {
            Object[] args = {purchaseName, e.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e);
        }    
    }

    /**
     * Mark the purchase as cancelled, clear its active bit, flag an
     * already deployed package for uninstall and set the end date.
     */     
    private void cancelSubscription() throws OnDemandException {
        String[] attrList = new String[3];
        Attributes attrs;
        int flag, purchaseStatus;
        Attribute itemList = null;

        attrList[0] = "commercePurchaser";
        attrList[1] = "commercePurchaseFlag";
        attrList[2] = "commerceRequestStatus";
        LdapEntry entry = null;
        try {
            entry = connection.read(purchaseName, attrList);
        } catch (LdapException e) {
            Object[] args = {purchaseName, e.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"),args), e);
        }
	attrs = entry.getAttributes();
	purchaseOwner = CommerceUtils.getString(attrs.get("commercePurchaser"));
            // with overRide set the check whether the user may unsubscribe is skipped
        if (!overRide && (((this.readUserInfo(purchaseOwner)  & 0x8) != 0x8))) { // cant unsubscribe this user
            Object[] args = {purchaseOwner};
            throw new OnDemandWarningException(MessageFormat.format(CommandResources.getString("unableToUnsubscribe"),args));
        }
        ModifyLdapEntry mod = new ModifyLdapEntry(connection);
     		//mark it as cancelled
        flag = CommerceUtils.getInteger(attrs.get("commercePurchaseFlag"));
        flag = flag | 0x4;
                //make sure we don't need to clear the active bit
        if ((flag & 0x10) == 0x10) {
            flag = flag - 0x10;
        	}
     		//if this package was already deployed, then mark it as needing an
     		//uninstall
     		purchaseStatus = CommerceUtils.getInteger(attrs.get("commerceRequestStatus"));
     		if((purchaseStatus & 0x1) == 1) {
    	         	mod.replaceAttribute("commerceRequestStatus", "0");
                flag = flag | 0x8;
            }
            mod.replaceAttribute("commercePurchaseFlag", Integer.toString(flag));
            mod.replaceAttribute("commerceDateEnd",  CommerceUtils.convertDateToLdapString(new Date()) );
            try {
                mod.setName(purchaseName);
                mod.execute();
            } catch (CommandException e) {
                Object[] args = {purchaseName, e.getMessage()};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), args), e);
            }
	}
    
     /**
     * If the user has no other active purchase of this package, remove the
     * user's security equivalence to the package container and expire the
     * items of the package.
     */            
    private void revokeRights() throws OnDemandException {

	String container = CommerceUtils.getContainer(purchaseName);
               // can only remove this neighborHoodManager if the user has NO PURCHASES of this
               // same neighborhoodManager
        if (getActivePurchaseOfPackage(purchaseOwner, container) != null) {
            return; // user has at least one more active purchase of this same neighborhood
        }            
		//remove the neighborhood manager
		try {
            ModifyLdapEntry mod = new ModifyLdapEntry(connection);
            mod.setName(purchaseOwner);
            mod.removeAttributeValue("securityEquals", container);
            mod.execute();
		} catch (CommandException ignore) {}

		//expire the items of the package
		try {
			ReadLdapAttribute readCommand = new ReadLdapAttribute(connection, container, "commerceItems");
			readCommand.execute();
            processItems(readCommand.getStringValues());
                } catch (CommandException e) {
                    Object [] args = {container, e.getMessage()};
                    throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e);
		}
    }

    private String getActivePurchaseOfPackage(String user, String hood) {
        if (userPurchases==null) {
            return null;
        }
        Date today = new Date();
        String [] attrList = new String [3];
        attrList [0] = "commerceDateStart";
        attrList [1] = "commerceDateEnd";
        attrList [2] = "commercePurchaseFlag";
        for (int i=0; i < userPurchases.length;i++) {
            String purchase = userPurchases [i];
            String container = CommerceUtils.getContainer(purchase);
            if (container.equalsIgnoreCase(hood)) {
                try {
                    Attributes attrs = connection.read(purchase, attrList).getAttributes();
                    // check flags for cancelled
                    int flag = CommerceUtils.getInteger(attrs.get("commercePurchaseFlag"));
                    if ((flag & 0x4) != 0x4) {
                        // not cancelled, check is active time bracket
                        Date beginDate = CommerceUtils.getDate(attrs.get("commerceDateStart"));
                        Date endDate = CommerceUtils.getDate(attrs.get("commerceDateEnd"));
                        if (CommerceUtils.isActive(today, beginDate, endDate)) {
                            return purchase;
                        }
                    }    
                } catch (LdapException e) {
                    // just ignore this problem purchase object
                }
            }
        }    
        return null;
    }
	
    /**
     * mark all items as ExpireItems for the package
     */            
    private void processItems (String [] itemList) throws OnDemandException {
        int idx=1;
        StringBuffer itemBuf = new StringBuffer(100);
        String commaItems = null;

        if (itemList == null)
            return;
        ExpireItem command = new ExpireItem(connection, itemList, purchaseOwner);
        command.execute();
    }        

    /**
     * run the snapin of each item of the package for the purchase owner
     */            
    private void unprocessItems (String [] itemList) {
        if (itemList == null)
            return;
        // read each item and run its snapin
        ReadCommerceItem execitem = new ReadCommerceItem(connection, null);
        for (int i = 0; i < itemList.length; i++) {
            try {
                execitem.reset();
                execitem.setItemName(itemList[i]);
                execitem.execute();
                String cmd = execitem.getCommerceItem().getItemSnapin();
                if ((cmd != null) && (cmd.length() > 0))  {
                    (new ExecuteCommerceSnapin(connection, 1, cmd, purchaseOwner)).execute();
                }    
            } catch (OnDemandException e) {
                //just continue on normally
            } 
        }    
    }        

    /**
     * required setter method
     * @param con is the connection to eDirectory
     */                    
    public void setPortalConnection(LdapConnection con) {
        this.connection = con;
    }

    /**
     * required setter method
     * @param name is eDirectory DN of commercePurchase 
     */                        
    public void setPurchaseName(String name) {
        this.purchaseName = name;
    }    

    /**
     * required setter method
     * @param override if true, skips the check whether the user may unsubscribe
     */                        
    public void setOverRide(boolean override) {
        this.overRide = override;
    }    

	/** 
	 * If the command is ready for execution, this method returns an
	 * empty string. Otherwise a message
	 * detailing the state is returned. 
	 *
	 * @return a detail message of the commands current state.
	 */	 	
	public String getReasonMessage() {
            return reason;
	}

}

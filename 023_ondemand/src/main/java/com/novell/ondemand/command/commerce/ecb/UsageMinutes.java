package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.util.Date;

/**
 *  returns the number of minutes remaining on a subscription  
 */
public class UsageMinutes implements OnDemandCommand {
	private final long MINUTE = (1000L * 60L);
	private LdapConnection connection = null;
	private String usageName = "";
	private String reason = "";
	private long usageMinutes = 0;

	/**
	 * default constructor
	 */
	public UsageMinutes() {
	}

	/**
	 * non-default constructor
	 * @param con contains the connection to eDirectory
	 * @param usageName is eDirectory DN of commerceUsage object
	 */
	public UsageMinutes(LdapConnection con, String usageName) {
		setLdapConnection(con);
		setUsageName(usageName);
	}
	/**
	 * Is the command ready for execution?
	 * @return true if the command is ready to execute. If the method 
	 * returns false the reason is returned by getReasonMessage().
	 */
	public boolean isReady() {
		reason = "";
		if (connection==null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		if ((usageName==null) || (usageName.length()==0)) {
			reason = CommandResources.getString("usageDNNotSet");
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
		usageMinutes = getLeaseMinutes(CommerceUtils.getContainer(usageName));
	}

	/** 
	 * Prepare the command for reuse, Clear results of execution.
	 */	 	
	public void reset() {
		reason = "";
		usageMinutes = 0L;
	}

	public int getLeaseMinutes (String dn) {
		LdapEntry entry = null;
		try {
			String [] list = {"commerceDateStart", "commerceDateEnd", 
				"commercePurchaseFlag", "commerceNumberOfMinutes", "commerceNumberOfMinutesUsed"};
			entry = connection.read(dn,list);
		} catch (LdapException ignore) {
			return 0; // this is a no access situation
		}	
		int flag = CommerceUtils.getInteger(entry.getAttribute("commercePurchaseFlag"));
		if ((flag & 0x4) == 0x4) {
			return 0; // user's purchase has been canceled
		}

    long now = System.currentTimeMillis();

		int allowMinutes = 0;
		Date akaBegin = CommerceUtils.getDate(entry.getAttribute("commerceDateStart"));
		Date akaEnd = CommerceUtils.getDate(entry.getAttribute("commerceDateEnd"));
		int minutePurchase = CommerceUtils.getInteger(entry.getAttribute("commerceNumberOfMinutes"));
		int minutePurchaseUsed = CommerceUtils.getInteger(entry.getAttribute("commerceNumberOfMinutesUsed"));
		if ((akaBegin.getTime() == 0) && (akaEnd.getTime() == 0)) {
			if (minutePurchase > 0)
				allowMinutes = minutePurchase;
			else
				allowMinutes = -1; // no stop order
		} else if (akaEnd.getTime() > now) {   // end time is in the future
				allowMinutes = (int) ((akaEnd.getTime() - now) / MINUTE);
		} else if ((akaBegin.getTime() > 0) && (akaEnd.getTime() == 0)){   //started, but not finished
			if (minutePurchaseUsed > 0)
				allowMinutes = minutePurchaseUsed;
			else
				allowMinutes = -1; // no stop order			
		} else if(akaEnd.getTime() <= now) {
			allowMinutes = 0;
		} else {
			allowMinutes = 0;	//something looks wrong, quit immediately
		}
		return allowMinutes;
	}			

	/**
	 * required setter method
	 * @param con the connection to eDirectory
	 */                    
	public void setLdapConnection(LdapConnection con) {
		this.connection = con;
	}

	/**
	 * required setter method
	 * @param name the eDirectory DN of the commerceUsage object
	 */	
	public void setUsageName(String name) {
		this.usageName = name;
	}

	/**
	 * returns the number of minutes left, as computed by the last execution
	 *
	 * @return the number of minutes remaining on the subscription. Returns -1 for no stop order
	 */
	public long getUsageMinutes() {
		return usageMinutes;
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

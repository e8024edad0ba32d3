/*
 * Runs one subtree search for entries with object class commerceUsage under a base context and
 * loads all results at once, without paging. Each result becomes a CommerceUsage with the
 * configured currency code and is collected for the getters. isReady checks the connection, base
 * context and currency code, and its failure message is part of the exception execute throws.
 */
package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceUsage;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class ListAllUsages implements OnDemandCommand {
	private LdapConnection connection;
	private String baseContext;
	private String currencyCode;
	private String reason;
	private ArrayList arrayUsages;

	public ListAllUsages() {
		connection = null;
		baseContext = "";
		// "None" is the default currency, so only the connection and base context must be supplied
		// before execute.
		currencyCode = "None";
		reason = "";
		arrayUsages = new ArrayList();
	}

	public ListAllUsages(LdapConnection connection, String baseContext, String currencyCode) {
		this();
		setLdapConnection(connection);
		setBaseContext(baseContext);
		setCurrencyCode(currencyCode);
	}

	public boolean isReady() {
		reason = "";
		if (connection == null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		if (baseContext == null || baseContext.length() == 0) {
			reason = CommandResources.getString("baseContextNotSet");
			return false;
		}
		if (currencyCode == null || currencyCode.length() == 0) {
			reason = CommandResources.getString("currencyCodeNotSet");
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Adds to arrayUsages without clearing it, so repeated runs accumulate entries unless reset is
	 * called between them.
	 */
	public void execute() throws OnDemandException {
		if (!isReady()) {
			throw new OnDemandException(
				(new StringBuffer())
					.append(CommandResources.getString("invalidState"))
					.append(" ")
					.append(reason)
					.toString());
		}
		try {
			String filter = "(objectclass=commerceUsage)";
			SearchControls searchCon = new SearchControls();
			searchCon.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchCon.setDerefLinkFlag(true);
			// Every matching entry below baseContext comes back in this one enumeration, which the
			// loop reads fully.
			NamingEnumeration results = connection.search(baseContext, filter, searchCon);
			try {
			while (results.hasMore()) {
				SearchResult result = (SearchResult) results.next();
				// The relative result name is joined with the base context to form the DN of the
				// usage entry.
				String dn = (new StringBuffer()).append(result.getName()).append(",").append(baseContext).toString();
				LdapEntry ldapEntry = new LdapEntry(dn, result.getAttributes());
				CommerceUsage usage = new CommerceUsage(ldapEntry);
				usage.setCurrencyCode(currencyCode);
				arrayUsages.add(usage);
			}
			} finally {
				// Closed in finally so the enumeration is released when an entry fails to convert.
				results.close();
			}
		} catch (NamingException e) {
			// Argument 0 of the message is the base context and argument 1 the failure text;
			// NamingException and LdapException map to different message keys.
			Object args[] = { baseContext, e.getMessage()};
			throw new OnDemandException(
				MessageFormat.format(CommandResources.getString("invalidContext"), args),
				e);
		} catch (LdapException e) {
			Object args[] = { baseContext, ((Throwable) (e)).getMessage()};
			throw new OnDemandException(
				MessageFormat.format(CommandResources.getString("errorReading"), args),
				e);
		}
	}

	/**
	 * Empties the results and reason only; the settings remain, so execute can run again at once.
	 */
	public void reset() {
		reason = "";
		arrayUsages.clear();
	}

	public void setLdapConnection(LdapConnection connection) {
		this.connection = connection;
	}

	public void setBaseContext(String baseContext) {
		this.baseContext = baseContext;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Counts the usages held from every execute since the last reset.
	 */
	public int getCommerceUsageCount() {
		return arrayUsages.size();
	}

	public CommerceUsage getCommerceUsage(int index) {
		return (CommerceUsage) arrayUsages.get(index);
	}

	public CommerceUsage[] getCommerceUsages() {
		CommerceUsage commerceUsages[] = new CommerceUsage[arrayUsages.size()];
		arrayUsages.toArray(commerceUsages);
		return commerceUsages;
	}

	public String getReasonMessage() {
		return reason;
	}

}

package com.novell.ondemand.command.commerce;

import com.novell.ecb.ldap.LdapEntry;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.MissingResourceException;

import javax.naming.directory.Attributes;

/**
 * CommerceConfig stores the commerce related settings read from an eDirectory entry.
 * 
 */
public class CommerceConfig implements Serializable, CommerceConstants {

	private String dn = null;

	private String proxyHost = "";
	private String proxyPort = "";
	private String mailServer = "";
	private String mailFrom	= "";
	private String mailSubject = "";
	
	private String currencyCode = "";
	
	private String catalogRoot = "";
	private String companyRoot = "";
	
	private String[] serviceDefined = {};

	/**
	 * CommerceConfig - instantiate the configuration object from an LDAP entry.
	 * 
	 * @param 	entry object that contains all the information for this configuration.
	 */
	public CommerceConfig(LdapEntry entry) {
		Attributes attr = entry.getAttributes();
		
		dn = entry.getDN();
		
		proxyHost = CommerceUtils.getString(attr.get("commerceProxyHost"));
		proxyPort = CommerceUtils.getString(attr.get("commerceProxyPort"));
		
		mailServer = CommerceUtils.getString(attr.get("commerceMailServer"));
		mailFrom = CommerceUtils.getString(attr.get("commerceMailFrom"));
		mailSubject = CommerceUtils.getString(attr.get("commerceMailSubject"));
		
		currencyCode = CommerceUtils.getString(attr.get("commerceCurrencyCode"));
		
		catalogRoot = CommerceUtils.getString(attr.get("commerceCatalogRoot"));
		
		companyRoot = CommerceUtils.getString(attr.get("commerceCompanyLocation"));
		
		serviceDefined = CommerceUtils.getStrings(attr.get("commerceServiceLevelDefined"));
	}

	/**
	 * CommerceConfig - instantiate the configuration object and set its values.
	 *  
	 * @param	attrMap	Hashtable containing a map of all the attributes required for
	 * 					commerce configuration.
	 * @param	dn		DN of the configuration entry.
	 */
	public CommerceConfig(Hashtable attrMap, String dn) {
		this.dn = dn;
		PortalObjectAttribute poa = null;
		
		poa = (PortalObjectAttribute) attrMap.get("commerceProxyHost");
        if (poa != null) proxyHost = poa.getStringValue();

		poa = (PortalObjectAttribute) attrMap.get("commerceProxyPort");
        if (poa != null) proxyPort = poa.getStringValue();
		
		poa = (PortalObjectAttribute) attrMap.get("commerceMailServer");
        if (poa != null) mailServer = poa.getStringValue();
		
		poa = (PortalObjectAttribute) attrMap.get("commerceMailFrom");
        if (poa != null) mailFrom = poa.getStringValue();

		poa = (PortalObjectAttribute) attrMap.get("commerceMailSubject");
        if (poa != null) mailSubject = poa.getStringValue();

		poa = (PortalObjectAttribute) attrMap.get("commerceCurrencyCode");
        if (poa != null) currencyCode = poa.getStringValue();
		
		poa = (PortalObjectAttribute) attrMap.get("commerceCatalogRoot");
        if (poa != null) catalogRoot = poa.getStringValue();
		
		poa = (PortalObjectAttribute) attrMap.get("commerceCompanyLocation");
        if (poa != null) companyRoot = poa.getStringValue();
        
		poa = (PortalObjectAttribute) attrMap.get("commerceServiceLevelDefined");
        if (poa != null) serviceDefined = poa.getStringValues();
	}

	/**
	 * getCommerceConfigName - return config name stored in this object.
	 */
	public String getCommerceConfigName() {
		return dn;
	}

	/**
	 * getProxyHost - return proxy host value.
	 * 
	 * @return	String of proxy host value provided when this object was constructed.
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * getProxyPort - return proxy port value.
	 * 
	 * @return	String of proxy port value provided when this object was constructed.
	 */
	public String getProxyPort() {
		return proxyPort;
	}

	/**
	 * getMailServer - return mail server value.
	 * 
	 * @return	String of mailserver value provided when this object was constructed.
	 */
	public String getMailServer() {
		return mailServer;
	}

	/**
	 * getMailFromField - return mail from value.
	 * 
	 * @return	String of mail from field value provided when this object was constructed.
	 */
	public String getMailFromField() {
		return mailFrom;
	}

	/**
	 * getMailSubjectField - return mail subject value.
	 * 
	 * @return	String of mail subject field value provided when this object was constructed.
	 */
	public String getMailSubjectField() {
		return mailSubject;
	}

	/**
	 * getCurrencyCode - return currency code value.
	 * 
	 * @return	String of currency code provided when this object was constructed.
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * getCurrencySymbol - return currency symbol.
	 * 
	 * @return	String of currency symbol looked up from the resource bundle.
	 */
	public String getCurrencySymbol() {
		try {
			return CommandResources.getSymbolString(currencyCode);
		} catch (MissingResourceException mre) {
			return "";
		}
	}

	/**
	 * getCurrencyDecimal - return currency decimal.
	 * 
	 * @return	int of currency decimal looked up from the resource bundle.
	 */
	public int getCurrencyDecimal() throws OnDemandException {
		try {
			return Integer.parseInt(CommandResources.getDecimalString(currencyCode));
		} catch (MissingResourceException mre) {
			throw new OnDemandException(CommandResources.getString("currencyCodeNotFound"));
		}
	}

	/**
	 * getCatalogRoot - return catalog root DN value.
	 * 
	 * @return	String of catalog root DN provided when this object was constructed.
	 */
	public String getCatalogRoot() {
		return catalogRoot;
	}

	/**
	 * getCompanyRoot - return company root DN value.
	 * 
	 * @return	String of company root DN provided when this object was constructed.
	 */
	public String getCompanyRoot() {
		return companyRoot;
	}

	/**
	 * getSeviceLevelDefinitions - return array of services defined value.
	 * 
	 * @return	String array of services defined provided when this object was constructed.
	 */
	public String[] getSeviceLevelDefinitions() {
		return serviceDefined;
	}
	
	public String getCommerceConfigXML() {
		StringBuffer sbConfig = new StringBuffer("<CommerceConfig Name=\"");
		
		sbConfig.append(dn + "\">\n");

		sbConfig.append("  <proxyHost>" + getProxyHost() + "</proxyHost>\n");
		sbConfig.append("  <proxyPort>" + getProxyPort() + "</proxyPort>\n");
		sbConfig.append("  <mailServer>" + getMailServer() + "</mailServer>\n");
		sbConfig.append("  <mailFrom>" + getMailFromField() + "</mailFrom>\n");
		sbConfig.append("  <mailSubject>" + getMailSubjectField() + "</mailSubject>\n");

		sbConfig.append("  <currency type=\"" + getCurrencyCode() + "\" symbol=\"");
		sbConfig.append(getCurrencySymbol() + "\" decimal=\"");
		try {
			sbConfig.append(getCurrencyDecimal() + "\"/>\n");
		} catch (OnDemandException ode) {
			sbConfig.append(CommandResources.getString("currencyCodeNotFound") + "\"/>\n");
		}
		
		sbConfig.append("  <catalogRoot>" + getCatalogRoot() + "</catalogRoot>\n");
		sbConfig.append("  <companyRoot>" + getCompanyRoot() + "</companyRoot>\n");

		for (int i = 0; i < serviceDefined.length; i++) {
			sbConfig.append("  <serviceLevel>" + serviceDefined[i] + "</serviceLevel>\n");
		}

		sbConfig.append("</CommerceConfig>");
		
		return sbConfig.toString();
	}
}

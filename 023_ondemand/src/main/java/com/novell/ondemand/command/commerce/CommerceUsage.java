package com.novell.ondemand.command.commerce;

import com.novell.ecb.ldap.LdapEntry;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.util.CommerceUtils;

import java.io.Serializable;
import java.util.Date;

import javax.naming.directory.Attributes;

/** This class provides Commerce Usage information.
 *
 *  A Commerce Usage Account is a metered object of a user's purchase.
 */
public class CommerceUsage implements Serializable, 
                                        CommerceConstants {

  private String cn;
  private String dn;
  private String user;
  private String acctNbr;
  private String purchaseName;
  private Date startDate;
  private Date endDate;
  private Date maintDate;
  private int useCharge;
  private int usageCharge;
  private int usageCost;
  private int decimalPlace;
  
  private String currencyCode = "None";
  

  // constructors
  
  /** Default constructor */
  public CommerceUsage() {

    this.cn = null;
    this.dn = null;
    this.user = null;
    this.acctNbr = null;
    this.purchaseName = null;
    this.startDate = null;
    this.endDate = null;
    this.maintDate = null;
    this.useCharge = 0;
    this.usageCharge = 0;
    this.usageCost = 0;
    this.decimalPlace = 0;
  }
  
  /** Constructor which takes an LDAP entry.
   * 
   *  This constructor is used to set the CommerceUsage values
   *  to those specified in the given LDAP entry.
   */
  public CommerceUsage(LdapEntry entry) {
        
    // set the attributes
    Attributes attrs = entry.getAttributes();
    
    // set the entry dn
    this.dn = entry.getDN();

    // cn
    this.cn = CommerceUtils.getString(attrs.get("cn"));
      
    // commerceUser
    this.setUserName(CommerceUtils.getString(attrs.get("commerceUser"))); 
    
    // commerceAccountID
    this.setAccountNumber(CommerceUtils.getString(attrs.get("commerceAccountID"))); 

    // commerceObject
    this.setPurchaseName(CommerceUtils.getString(attrs.get("commerceObject"))); 
    
    // commerceDateStart
    this.setStartDate(CommerceUtils.getDate(attrs.get("commerceDateStart"))); 

    // commerceDateEnd
    this.setEndDate(CommerceUtils.getDate(attrs.get("commerceDateEnd"))); 

    // commerceDateMaintenance
    this.setMaintenanceDate(CommerceUtils.getDate(attrs.get("commerceDateMaintenance"))); 
    
    // commerceChargeUse
    this.setUseCharge(CommerceUtils.getInteger(attrs.get("commerceChargeUse"))); 
    
    // commerceChargeUsage
    this.setUsageCharge(CommerceUtils.getInteger(attrs.get("commerceChargeUsage"))); 
    
    // commerceCost
    this.setUsageCost(CommerceUtils.getInteger(attrs.get("commerceCost"))); 
  }
  
  /** Constructor which takes the minimum fields.
   * 
   *  This constructor is used to utilize the CommerceUsage with the
   *  minimum needed information. The remaining dates and charges are
   *  left unset.
   */
  public CommerceUsage(String usageDN, 
                       String userName,
                       String accountNbr, 
                       String purchaseName) {

    // set values
    this.setUsageName(usageDN);
    this.setUserName(userName);
    this.setAccountNumber(accountNbr);
    this.setPurchaseName(purchaseName);
  }


  // setters and getters

  /**
   * set the fully distinguished name of the usage object; the common name
   * is taken from the value of the first relative distinguished name.
   * @param usageDN the fully distinguished name, e.g. "cn=name,o=org"
   */
  public void setUsageName(String usageDN) {

    this.dn = usageDN;
    this.cn = usageDN.substring(usageDN.indexOf("=") + 1, 
                                usageDN.indexOf(","));
  }
  
  /** get the fully distiguished usage object name. */
  public String getUsageFullName() {

    return this.dn;
  }

  /** get the relative distiguished usage object name. */
  public String getUsageName() {

    return this.cn;
  }
  
  /** set the user distiguished name for this usage information. */
  public void setUserName(String userName) {

    this.user = userName;
  }
  
  /** get the user distiguished name for this usage information. */
  public String getUserName() {

    return this.user;
  }
  
  /** set the purchase distiguished name for this usage information. */
  public void setPurchaseName(String purchaseDN) {

    this.purchaseName = purchaseDN;
  }
  
  /** get the purchase distiguished name for this usage info. */
  public String getPurchaseName() {

    return this.purchaseName;
  }
  
  /** set the account number for this usage information. */
  public void setAccountNumber(String acctNbr) {

    this.acctNbr = acctNbr;
  }
  
  /** get the account number for this usage information. */
  public String getAccountNumber() {

    return this.acctNbr;
  }
  
  /** set the start date for this usage information. */
  public void setStartDate(Date startDate) {

    this.startDate = startDate;
  }
  
  /** get the start date for this package usage information. */
  public Date getStartDate() {

    return this.startDate;
  }
  
  /** set the end date for this usage information. */
  public void setEndDate(Date endDate) {

    this.endDate = endDate;
  }
  
  /** get the end date for this package usage information. */
  public Date getEndDate() {

    return this.endDate;
  }
  
  /** set the maintenance date for this usage information. */
  public void setMaintenanceDate(Date maintDate) {

    this.maintDate = maintDate;
  }
  
  /** get the maintenance date for this package usage information. */
  public Date getMaintenanceDate() {

    return this.maintDate;
  }
  
  /** set the single use charge for a package usage. */
  public void setUseCharge(int useCharge) {

    this.useCharge = useCharge;
  }
  
  /** get the single use charge for a package usage. */
  public int getUseCharge() {

    return this.useCharge;
  }
  
  /** set the interval usage charge for a package usage. */
  public void setUsageCharge(int usageCharge) {

    this.usageCharge = usageCharge;
  }
  
  /** get the interval usage charge for a package usage. */
  public int getUsageCharge() {

    return this.usageCharge;
  }
  
  /** set the currency code for this usage. */
  public void setCurrencyCode(String currencyCode) {

    this.currencyCode = currencyCode;
  }
  
  /** get the currency code for this usage. */
  public String getCurrencyCode() {

    return this.currencyCode;
  }

  /** set the usage cost for a package usage.
   *  The base cost is sent in and stored without the decimal place.
   */
  public void setUsageCost(int usageCost) {

    this.usageCost = usageCost;
  }
  
  /** get the usage cost for a package usage.
   *  The cost is stored as a int with the decimal place.
   *  This method unformats the base cost.
   */
  public float getUsageCost() {

    return (float)(this.usageCost / Math.pow(10, this.decimalPlace));
  }
  

}

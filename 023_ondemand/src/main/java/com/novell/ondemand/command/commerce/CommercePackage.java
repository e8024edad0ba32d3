package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.util.CommerceUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/** This class provides Commerce Package information.
 *
 *  A Commerce Package groups a set of Commerce Items together with
 *  default pricing values and default counters.
 */
public class CommercePackage implements Serializable, 
                                        CommerceConstants {

  private String cn;
  private String dn;
  private String description;
  private String displayName;
  private byte[] icon;
  private boolean enableFlag;
  private String[] commerceItems = new String[0];
  private String accessPolicy;
  private int purchaseCharge;
  private int purchaseTimeCharge;
  private int purchaseUseCharge;
  private int purchaseUsageCharge;
  private int counterLimit;
  private int counterTotal;
  private Date counterSince;
  private int nbrOfMin;
  private boolean subscription;


  private String currencyCode = "None";
  private boolean available;   
  private boolean purchased;
  
  // constructors
  
  /** Default constructor */
  public CommercePackage() {
    
    this.cn = null;
    this.dn = null;
    this.description = null;
    this.displayName = null;
    this.icon = null;
    this.enableFlag = false;
    this.commerceItems = new String[0];
    this.accessPolicy = null;
    this.purchaseCharge = 0;
    this.purchaseTimeCharge = 0;
    this.purchaseUseCharge = 0;
    this.purchaseUsageCharge = 0;
    this.counterLimit = 0;
    this.counterTotal = 0;
    this.counterSince = null;
    this.nbrOfMin = 0;
    this.subscription = false;
    this.available = false;
    this.purchased = false;
  }
  
  /** Constructor which takes a set of attributes.
   * 
   *  This constructor is used to set the CommercePackage values
   *  to those specified in the given set of attributes.
   */
  public CommercePackage(Hashtable attrs, String packageDN) {
        
    PortalObjectAttribute portAttr;
    
    this.dn = packageDN;

    portAttr = (PortalObjectAttribute)attrs.get("cn"); 
    this.cn = portAttr.getStringValue();
    
    portAttr = (PortalObjectAttribute)attrs.get("commerceDisplayName"); 
    if (portAttr != null) {
      this.setDisplayName(portAttr.getStringValue());
    }
    
    portAttr = (PortalObjectAttribute)attrs.get("description");
    if (portAttr != null) {
      this.setDescription(portAttr.getStringValue());
    }
    
    portAttr = (PortalObjectAttribute)attrs.get("commerceIcon");
    if (portAttr != null) {
      this.setPackageIcon(portAttr.getByteArrayValue());
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceEnable");
    if (portAttr != null) {
      this.setPackageEnableFlag(portAttr.getBooleanValue(false));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceItems");
    if (portAttr != null) {
      this.setCommerceItems(portAttr.getStringValues());
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceAccessPolicy");
    if (portAttr != null) {
      this.setAccessPolicy(portAttr.getStringValue());
    }
    
    portAttr = (PortalObjectAttribute)attrs.get("commerceChargePurchase");
    if (portAttr != null) {
      this.setPurchaseCharge(portAttr.getIntValue(0));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceChargeTime");
    if (portAttr != null) {
      this.setPurchaseTimeCharge(portAttr.getIntValue(0));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceChargeUse");
    if (portAttr != null) {
      this.setPurchaseUseCharge(portAttr.getIntValue(0));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceChargeUsage");
    if (portAttr != null) {
      this.setPurchaseUsageCharge(portAttr.getIntValue(0));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceCounterLimit");
    if (portAttr != null) {
      this.setPackageCounterLimit(portAttr.getIntValue(0));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceCounterTotal");
    if (portAttr != null) {
      this.setCounterTotal(portAttr.getIntValue(0));
    }
    
    portAttr = (PortalObjectAttribute)attrs.get("commerceCounterSince");
    if (portAttr != null) {
      Date tempDate = CommerceUtils.getDate(portAttr.getStringValue());
      this.setCounterSinceDate(tempDate);
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceNumberOfMinutes");
    if (portAttr != null) {
      this.setNumberOfMinutes(portAttr.getIntValue(0));
    }

    portAttr = (PortalObjectAttribute)attrs.get("commerceSubscription");
    if (portAttr != null) {
      this.setSubscriptionFlag(portAttr.getBooleanValue(false));
    }
    
    // set available flag
    available = enableFlag;
    if ((available) && (counterLimit > 0) && (counterLimit <= counterTotal)) {
      available = false;
    }
  }

  /** Constructor which takes the minimum fields.
   * 
   *  This constructor is used to utilize the CommercePackage with the
   *  minimum needed information. The remaining flags and counters will
   *  be set to false or 0 depending on their types.
   */
  public CommercePackage(String packageDN, 
                         String displayName, 
                         byte[] packageIcon,
                         String description,
                         boolean enableFlag) {

    // set values
    this.setPackageName(packageDN);
    this.setDisplayName(displayName);
    this.setPackageIcon(packageIcon);
    this.setDescription(description);
    this.setAvailableFlag(enableFlag);
  }


  // setters and getters

  /**
   * set the fully distinguished name of the package; the common name
   * is taken from the value of the first relative distinguished name.
   * @param packageDN the fully distinguished name, e.g. "cn=name,o=org"
   */
  public void setPackageName(String packageDN) {

    this.dn = packageDN;
    this.cn = packageDN.substring(packageDN.indexOf("=") + 1, 
                                  packageDN.indexOf(","));
  }
  
  /** get the fully distiguished package object name. */
  public String getPackageFullName() {

    return this.dn;
  }

  /** get the relative distiguished package object name. */
  public String getPackageName() {

    return this.cn;
  }
  
  /** set the description of this commerce package. */
  public void setDescription(String description) {

    this.description = description;
  }
  
  /** get the description of this commerce package. */
  public String getDescription() {

    return this.description;
  }
  
  /** set the display name of this commerce package; defaults to the common name. */
  public void setDisplayName(String displayName) {

    this.displayName = displayName;
    if ((this.displayName == null) || (this.displayName.length() == 0)) {
      this.displayName = new String(this.cn);
    }
  }
  
  /** get the display name of this commerce package. */
  public String getDisplayName() {

    return this.displayName;
  }
  
  /** set the icon for this commerce package. */
  public void setPackageIcon(byte[] packageIcon) {

    this.icon = packageIcon;
  }
  
  /** get the icon for this commerce package. */
  public byte[] getPackageIcon() {

    return this.icon;
  }
  
  /** set the package enable flag. */
  public void setPackageEnableFlag(boolean enableFlag) {

    this.enableFlag = enableFlag;
  }
  
  /** get the package enable flag. */
  public boolean getPackageEnableFlag() {

    return this.enableFlag;
  }
  
  /** set the commerce items for this commerce package. */
  public void setCommerceItems(String[] commerceItems) {

    this.commerceItems = commerceItems;
  }
  
  /** get the commerce items for this commerce package. */
  public String[] getCommerceItems() {

    return this.commerceItems;
  }
  
  /** set the access policy for this commerce package. */
  public void setAccessPolicy(String accessPolicy) {

    this.accessPolicy = accessPolicy;
  }
  
  /** get the access policy for this commerce package. */
  public String getAccessPolicy() {

    return this.accessPolicy;
  }
  
  /** set the purchase charge for this commerce package. */
  public void setPurchaseCharge(int purchaseCharge) {

    this.purchaseCharge = purchaseCharge;
  }
  
  /** get the purchase charge for this commerce package. */
  public int getPurchaseCharge() {

    return this.purchaseCharge;
  }
  
  /** set the charge for an incremental block of time default. */
  public void setPurchaseTimeCharge(int purchaseTimeCharge) {

    this.purchaseTimeCharge = purchaseTimeCharge;
  }
  
  /** get the charge for an incremental block of time default. */
  public int getPurchaseTimeCharge() {

    return this.purchaseTimeCharge;
  }
  
  /** set the fixed per use flat rate cost for this commerce package. */
  public void setPurchaseUseCharge(int purchaseUseCharge) {

    this.purchaseUseCharge = purchaseUseCharge;
  }
  
  /** get the fixed per use flat rate cost for this commerce package. */
  public int getPurchaseUseCharge() {

    return this.purchaseUseCharge;
  }
  
  /** set the default per minute flat rate cost for this commerce package. */
  public void setPurchaseUsageCharge(int purchaseUsageCharge) {

    this.purchaseUsageCharge = purchaseUsageCharge;
  }
  
  /** get the default per minute flat rate cost for this commerce package. */
  public int getPurchaseUsageCharge() {

    return this.purchaseUsageCharge;
  }
  
  /** set the default counter limit for this commerce package. */
  public void setPackageCounterLimit(int counterLimit) {

    this.counterLimit = counterLimit;
  }
  
  /** get the default counter limit for this commerce package. */
  public int getPackageCounterLimit() {

    return this.counterLimit;
  }
  
  /** set the default counter total value for this commerce package. */
  public void setCounterTotal(int counterTotal) {

    this.counterTotal = counterTotal;
  }
  
  /** get the default counter total value for this commerce package. */
  public int getCounterTotal() {

    return this.counterTotal;
  }

  /** set the default counter since value for this commerce package. */
  public void setCounterSinceDate(Date counterSince) {

    this.counterSince = counterSince;
  }
  
  /** get the default counter since value for this commerce package. */
  public Date getCounterSinceDate() {

    return this.counterSince;
  }

  /** set the default number of minutes value for this commerce package. */
  public void setNumberOfMinutes(int nbrOfMin) {

    this.nbrOfMin = nbrOfMin;
  }
  
  /** get the default number of minutes value for this commerce package. */
  public int getNumberOfMinutes() {

    return this.nbrOfMin;
  }

  /** set the subscription flag for this commerce package. */
  public void setSubscriptionFlag(boolean subscription) {

    this.subscription = subscription;
  }
  
  /** get the subscription flag for this commerce package. */
  public boolean isSubscription() {

    return this.subscription;
  }

  /** set the package available flag. */
  public void setAvailableFlag(boolean available) {

    this.available = available;
  }
  
  /** get the package available flag. */
  public boolean isAvailable() {

    return this.available;
  }

  /** set the package purchased flag. */
  public void setPurchasedFlag(boolean purchased) {

    this.purchased = purchased;
  }
  
  /** get the package purchased flag. */
  public boolean isPurchased() {

    return this.purchased;
  }

  /** set the currency code for this package. */
  public void setCurrencyCode(String currencyCode) {

    this.currencyCode = currencyCode;
  }
  
  /** get the currency code for this package. */
  public String getCurrencyCode() {

    return this.currencyCode;
  }

  /** get the currency decimal place for this package. */
  public int getCurrencyDecimal() {

    return Integer.parseInt(CommandResources.getDecimalString(currencyCode));
  }

  /** get the currency symbol for this package. */
  public String getCurrencySymbol() {

    return CommandResources.getSymbolString(currencyCode);
  }

  /** get the commerce package as an XML string. */
  public String getPackageXML() {
    
    StringBuffer xmlString = new StringBuffer("<commercePackage name=\"");
    xmlString.append(this.cn).append("\">\n");
    xmlString.append("  <packageName>").append(this.dn).append("</packageName>\n");
    xmlString.append("  <description>").append(this.description).append("</description>\n");
    xmlString.append("  <displayName>").append(this.displayName).append("</displayName>\n");
    xmlString.append("  <available>").append(this.available).append("</available>\n");
    
    // add the commerce items
    xmlString.append("  <packageItems>\n");
    for(int i=0; i < this.commerceItems.length; i++) {
      xmlString.append("    <item>").append(this.commerceItems[i]).append("</item>\n");
    }
    xmlString.append("  </packageItems>\n");
    xmlString.append("  <accessPolicy>").append("FUTURE").append("</accessPolicy>\n");
    
    xmlString.append("  ").append(this.getPricingModel());
    
    xmlString.append("  <chargePurchase>").append(this.purchaseCharge).append("</chargePurchase>\n");
    xmlString.append("  <chargeTime>").append(this.purchaseTimeCharge).append("</chargeTime>\n");
    xmlString.append("  <chargeUse>").append(this.purchaseUseCharge).append("</chargeUse>\n");
    xmlString.append("  <chargeUsage>").append(this.purchaseUsageCharge).append("</chargeUsage>\n");
    xmlString.append("  <counterLimit>").append(this.counterLimit).append("</counterLimit>\n");
    xmlString.append("  <counterTotal>").append(this.counterTotal).append("</counterTotal>\n");
    xmlString.append("  <counterSince>").append(this.counterSince.toString()).append("</counterSince>\n");
    xmlString.append("  <nbrOfMin>").append(this.nbrOfMin).append("</nbrOfMin>\n");
    
    xmlString.append("</commercePackage>\n");
    return xmlString.toString();
  }

  /** get the commerce package as a pricing model string. */
  public String getPricingModel() {
    
    long modelCharge = 0;
    String modelName = "";
    String modelRate = "";
    
    if (this.isSubscription()) {
      // set to subscription
      modelName = CommandResources.getString("subscription");
      modelCharge = this.purchaseCharge;
    } else if (this.purchaseUsageCharge > 0){
      // set to usage rate
      modelName = CommandResources.getString("usageRate");
      modelCharge = this.purchaseUsageCharge;
    } else {
      // set to fixtime 
      modelName = CommandResources.getString("fixTime");
      modelCharge = this.purchaseCharge;
    }

    // set the rate (minutes per day, per week, range of a month)
    if (this.nbrOfMin == 0) {
      modelRate = CommandResources.getString("minute");
    } else if (this.nbrOfMin == 1440) {
      modelRate = CommandResources.getString("day");
    } else if (this.nbrOfMin == 10080) {
      modelRate = CommandResources.getString("week");
    } else if (this.nbrOfMin > 40320 &&
               this.nbrOfMin < 44641) {
      modelRate = CommandResources.getString("month");
    }
    
    // build the xml string
    String charge = CommerceUtils.formatCostString(modelCharge, getCurrencyDecimal());
    StringBuffer modelString = new StringBuffer(200);
    modelString.append("<pricing>\n");
    modelString.append("  <currency type=\"").append(this.currencyCode).append("\" symbol=\"").append(getCurrencySymbol()).append("\">\n");
    modelString.append("    <pricingModel name=\"").append(modelName).append("\">\n");
    modelString.append("      <serviceLevel type=\"\">\n");
    modelString.append("        <rate type=\"").append(modelRate).append("\" amount=\"").append(charge).append("\"/>\n");
    modelString.append("      </serviceLevel>\n");
    modelString.append("    </pricingModel>\n");
    modelString.append("  </currency>\n");
    modelString.append("</pricing>\n");
    
    return modelString.toString();
  }

  /** get the commerce package price's as a string. */
  public String getPricingString() {
    
    String[] pricings = getPricingStrings();
    if (pricings.length > 0) {
      return pricings[0];
    }
    return new String();
  }
  
  /** get the commerce package price's as an array of strings. */
  public String[] getPricingStrings() {
    
    // initialize the buffer
    ArrayList tempStrings = new ArrayList();
    
    // create prices string
    if (this.purchaseCharge > 0){
      if ((this.nbrOfMin > 0) && (this.purchaseTimeCharge == 0)) {
        String cost = CommerceUtils.formatCostString(this.purchaseCharge, getCurrencyDecimal());
        
        // split the minutes into weeks, days, hours and minutes
        int weeks = this.nbrOfMin / 10080;
        int tempMins = this.nbrOfMin % 10080;
        int days = tempMins / 1440;
        tempMins = tempMins % 1440;
        int hours = tempMins / 60;
        int mins = tempMins % 60;
        
        StringBuffer timeString = new StringBuffer("");
        if (weeks > 0) {
          if (timeString.length() > 0) {
            timeString.append(", ");
          }
          if (weeks > 1) {
            timeString.append(weeks).append(" ").append(CommandResources.getString("weeks"));
          } else {
            timeString.append(weeks).append(" ").append(CommandResources.getString("week"));
          }
        }
        if (days > 0) {
          if (timeString.length() > 0) {
            timeString.append(", ");
          }
          if (days > 1) {
            timeString.append(days).append(" ").append(CommandResources.getString("days"));
          } else {
            timeString.append(days).append(" ").append(CommandResources.getString("day"));
          }
        }
        if (hours > 0) {
          if (timeString.length() > 0) {
            timeString.append(", ");
          }
          if (hours > 1) {
            timeString.append(hours).append(" ").append(CommandResources.getString("hours"));
          } else {
            timeString.append(hours).append(" ").append(CommandResources.getString("hour"));
          }
        }
        if (mins > 0) {
          if (timeString.length() > 0) {
            timeString.append(", ");
          }
          if (mins > 1) {
            timeString.append(mins).append(" ").append(CommandResources.getString("minutes"));
          } else {
            timeString.append(mins).append(" ").append(CommandResources.getString("minute"));
          }          
        }

        // use formatter for localization
        Object[] messageArguments = {getCurrencySymbol(), cost, timeString };
        String price = MessageFormat.format(CommandResources.getString("clockTime"), messageArguments);
        tempStrings.add(price);

      } else {
        String cost = CommerceUtils.formatCostString(this.purchaseCharge, getCurrencyDecimal());

        // use formatter for localization
        Object[] messageArguments = {getCurrencySymbol(), cost };
        String price = MessageFormat.format(CommandResources.getString("singlePurchase"), messageArguments);
        tempStrings.add(price);
      }
    }
    if (this.purchaseTimeCharge > 0){
      String cost = CommerceUtils.formatCostString(this.purchaseTimeCharge, getCurrencyDecimal());

      // use formatter for localization
      Object[] messageArguments = {getCurrencySymbol(), cost, (new Integer(this.nbrOfMin)).toString() };
      String price = MessageFormat.format(CommandResources.getString("actualTime"), messageArguments);
      tempStrings.add(price);
    }
    if (this.purchaseUsageCharge > 0){
      String cost = CommerceUtils.formatCostString(this.purchaseUsageCharge, getCurrencyDecimal());

      // use formatter for localization
      Object[] messageArguments = {getCurrencySymbol(), cost };
      String price = MessageFormat.format(CommandResources.getString("perMinute"), messageArguments);
      tempStrings.add(price);
    }

    if (this.purchaseUseCharge > 0){
      String cost = CommerceUtils.formatCostString(this.purchaseUseCharge, getCurrencyDecimal());
  
      // use formatter for localization
      Object[] messageArguments = {getCurrencySymbol(), cost };
      String price = MessageFormat.format(CommandResources.getString("perUse"), messageArguments);
      tempStrings.add(price);
    }
    
    if (this.isSubscription()) {
      String price = CommandResources.getString("subscription");
      tempStrings.add(price);
    }
    
    // convert the buffer to the string array
    String[] pricingStrings = new String[tempStrings.size()];
    tempStrings.toArray(pricingStrings);
    return pricingStrings;
  }
    
    
    
}

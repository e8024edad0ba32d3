/*
 * Builds the text of a commerce notification e-mail from one or more CommercePurchase objects,
 * using message patterns from the CommerceMailMsg resource bundle for the default locale.
 * Purchases are queued with setFormatObject or format(Object), an optional link is set with
 * setURLReference, and format() then renders one package line per purchase and wraps them in the
 * sections chosen by the message type given to the constructor. createPricingString and
 * getPricingScheme turn the current purchase's charges and scheduled minutes into a price phrase.
 * The purchase list only grows, so each format call renders every purchase queued so far, and
 * purchasePackage carries the current purchase from the loop into the helpers.
 */
package com.novell.ondemand.command.commerce;

import com.novell.ondemand.command.BasicFormat;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * format commerce email notify according to type.
 */
public class CommerceEmailNotifyFormat implements BasicFormat {

	/**
	 * Loaded once for the class; a key missing from the bundle makes getString throw
	 * MissingResourceException where that key is used.
	 */
	private static ResourceBundle msg = ResourceBundle
	.getBundle("CommerceMailMsg", Locale.getDefault());
        
    /**
     * Bit indexes into the BitSet built by getPricingScheme; index 0 is never used, so a scheme
     * can hold only bits 1 through 5.
     */
    private final int ipsPurchase = 1;
    private final int ipsClockTime = 2;
    private final int ipsActualTime = 3;
    private final int ipsPerMin = 4;
    private final int ipsPerUse = 5;
        
    /**
     * Purchase currently being rendered; format sets it in its loop and createPricingString reads
     * it, so after the loop it is the last queued purchase, whose account number and
     * justifications fill the message sections.
     */
    private CommercePurchase purchasePackage = null;
    
    private String urlReference = "";

    /**
     * Selects the layout in format: 1 uses the purchase pattern, 2 the request pattern, 3 the
     * response pattern; any other value gives an empty string.
     */
    private int msgType = 0;
    
    /**
     * Purchases queued by setFormatObject in the order added; duplicates are kept and rendered
     * again.
     */
    private ArrayList purchaseList = new ArrayList(10);

    public CommerceEmailNotifyFormat(int type) {
        
        msgType = type;
    }

    /**
     * Rejects null and any object whose class chain does not reach CommercePurchase, using the
     * localized InvalidFormat text as the exception message, then appends the accepted object to
     * the list.
     */
    public void setFormatObject(Object obj) throws RuntimeException {
        
        if (obj == null) {
            throw new RuntimeException(msg.getString("InvalidFormat"));
        }
        
        if (acceptType(obj.getClass()) == false) {
            throw new RuntimeException(msg.getString("InvalidFormat"));
        }
        
        purchaseList.add((CommercePurchase)obj);
    }

    /**
     * Walks from the given class up through its superclasses comparing fully qualified names, so
     * subclasses of CommercePurchase are accepted; interfaces are not examined, and a null class
     * returns false.
     */
    public boolean acceptType(Class cl) {
        
        Class classType = cl;
            
        while (classType != null) {
            if (classType.getName().equals("com.novell.ondemand.command.commerce.CommercePurchase")) { return true; }
            
            classType = classType.getSuperclass();
        }
        
        return false;
    }
    
    /**
     * Queues the object and then renders everything queued so far, not only this object.
     */
    public String format(Object obj) {
    
        setFormatObject(obj);
        
        return format();
    }
    
    public void setURLReference(String ref) {
    	urlReference = ref;
    }

    /**
     * Returns null when nothing has been queued, otherwise the assembled message.
     */
    public String format() {
        
        if (purchaseList.isEmpty()) { return null; }
        
        StringBuffer sb = new StringBuffer(200);

        int noPackages = purchaseList.size();
        
        String packageString = null;
        String packageDescription = null;
        Object [] arguments = null;
        MessageFormat templateForm = null;
        
        // the purchase package will be formatted and process for each item in the shopping list
        for (int index = 0; index < noPackages; index++) {
            // Each pass replaces purchasePackage, which createPricingString reads for the price
            // placeholder.
            purchasePackage = (CommercePurchase)(purchaseList.get(index));
            // The package name shown is taken from the purchase's full name through
            // CommerceUtils.getContainer and then getObject.
            packageString = CommerceUtils.getObject(CommerceUtils.getContainer(purchasePackage.getPurchaseFullName()));
            packageDescription = purchasePackage.getPackageDescription();
            
            if (packageDescription == null) { packageDescription = ""; }
            
            // Package line placeholders: {0} package name, {1} description (empty string when
            // null), {2} price phrase.
            arguments = new Object[]{packageString, packageDescription, createPricingString()};
            
            // Type 1 uses packageLine1; types 2, 3 and any other value use packageLine2.
            if (msgType == 1) {
                templateForm = new MessageFormat(msg.getString("packageLine1"));
            } else {
                templateForm = new MessageFormat(msg.getString("packageLine2"));
            }
            
            sb.append(templateForm.format(arguments));
        }
        
        String tempRequestor = "";
        String tempApprover = "";
        
        // Requestor and approver are filled only for a single purchase; with several purchases
        // both placeholders are empty strings.
        if (noPackages == 1) {
            tempRequestor = CommerceUtils.getObject(purchasePackage.getPurchaser());
            tempApprover = CommerceUtils.getObject(purchasePackage.getManagerFullName());
        }
        
        // The date pattern comes from the bundle, so the stamp follows the localized format; the
        // time is taken when format runs.
        SimpleDateFormat formatter = new SimpleDateFormat(msg.getString("simpleDateFormat"));
        
        String dateString = formatter.format(new Date());
        
        // One argument array serves every section pattern: {0} date, {1} account number, {2}
        // requestor, {3} the package lines, {4} request justification, {5} approval justification,
        // {6} approver, {7} URL reference; each pattern uses the indices it needs.
        arguments = new Object[]{dateString, purchasePackage.getAccountNumber(), tempRequestor, sb, purchasePackage.getRequestJustification(), purchasePackage.getApprovalJustification(), tempApprover, urlReference};
        
        StringBuffer msgBuffer = new StringBuffer(500);
        
        if (msgType == 1) {
            templateForm = new MessageFormat(msg.getString("purchaseMsg"));
            
            msgBuffer.append(templateForm.format(arguments));
            
            // The link section is appended only for a non-empty reference; the field starts as an
            // empty string, and a null set through setURLReference also skips it.
            if ((urlReference != null) && (urlReference.length() > 0)) {
                templateForm = new MessageFormat(msg.getString("urlRefMsg1"));
                
                msgBuffer.append(templateForm.format(arguments));
            }
        }
        
        if (msgType == 2) {
            templateForm = new MessageFormat(msg.getString("requestMsg"));
            
            msgBuffer.append(templateForm.format(arguments));
            
            if ((urlReference != null) && (urlReference.length() > 0)) {
                templateForm = new MessageFormat(msg.getString("urlRefMsg2"));
                
                msgBuffer.append(templateForm.format(arguments));
            }
        }
        
        if (msgType == 3) {
            templateForm = new MessageFormat(msg.getString("responseMsg"));
            
            msgBuffer.append(templateForm.format(arguments));
            
            // Response messages branch on approval: approved adds the approval text and, with a
            // reference, the same urlRefMsg1 link text as a purchase message; denied adds only the
            // deny text.
            if (purchasePackage.isRequestApproved() == true) {
                templateForm = new MessageFormat(msg.getString("approvedMessage"));
                
                msgBuffer.append(templateForm.format(arguments));
                
                if ((urlReference != null) && (urlReference.length() > 0)) {
                    templateForm = new MessageFormat(msg.getString("urlRefMsg1"));
                    
                    msgBuffer.append(templateForm.format(arguments));
                }
            } else {
                templateForm = new MessageFormat(msg.getString("denyMessage"));
                
                msgBuffer.append(templateForm.format(arguments));
            }
        }
            
        
        return msgBuffer.toString();
    }
    
    /**
     * Builds the price phrase for purchasePackage from the bits set by getPricingScheme:
     * clock-time pricing replaces the flat price and time parts, actual-time pricing excludes
     * per-minute pricing, and per-use pricing is appended last in either branch.
     */
    private String createPricingString() {
        
        StringBuffer sb = new StringBuffer("");
        Object[] arguments = null;
        MessageFormat formatter = null;
        
        int cost = purchasePackage.getPurchaseCharge();
        int timeCost = purchasePackage.getPurchaseTimeCharge();
        int usageCost = purchasePackage.getPurchaseUseCharge();
        int timeChg = purchasePackage.getPurchaseUsageCharge();
        int scheduledMinutes = purchasePackage.getNumberOfMinutes();
        BitSet pricingScheme = new BitSet(5);
        
        pricingScheme = getPricingScheme(cost, usageCost, timeChg, timeCost, scheduledMinutes);
        
        if (pricingScheme.get(ipsClockTime)) {
            // split the scheduled minutes into weeks, days, hours and minutes
            int numberOfWeek = scheduledMinutes / 10080;
            int remainMinute = scheduledMinutes % 10080;
            int numberOfDay = remainMinute / 1440;
            remainMinute = remainMinute % 1440;
            int numberOfHour = remainMinute / 60;
            remainMinute = remainMinute % 60;
            
            StringBuffer timeBuffer = new StringBuffer("");
            
            if (numberOfWeek > 0) {
                // A separator is added only when an earlier part was written, so the list never
                // starts with a comma.
                if (timeBuffer.length() > 0) { timeBuffer.append(", "); }
                
                timeBuffer.append(numberOfWeek).append(" ").append(msg.getString("week"));
            }
            
            if (numberOfDay > 0) {
                if (timeBuffer.length() > 0) { timeBuffer.append(", "); }
                
                timeBuffer.append(numberOfDay).append(" ").append(msg.getString("day"));
            }
            
            if (numberOfHour > 0) {
                if (timeBuffer.length() > 0) { timeBuffer.append(", "); }
                
                timeBuffer.append(numberOfHour).append(" ").append(msg.getString("hour"));
            }
            
            if (remainMinute > 0) {
                if (timeBuffer.length() > 0) { timeBuffer.append(", "); }
                
                timeBuffer.append(remainMinute).append(" ").append(msg.getString("minute"));
            }
            
            // Charges are ints; CommerceUtils.formatCostString is given the purchase's currency
            // decimal count to render them.
            String costString = CommerceUtils.formatCostString(cost, purchasePackage.getCurrencyDecimal());
            arguments = new Object[]{purchasePackage.getCurrencySymbol(), costString, timeBuffer};
            
            formatter = new MessageFormat(msg.getString("clockPrice"));
            
            sb.append(formatter.format(arguments));
        } else {
            if (pricingScheme.get(ipsPurchase)) {
                String costString = CommerceUtils.formatCostString(cost, purchasePackage.getCurrencyDecimal());
                arguments = new Object[]{purchasePackage.getCurrencySymbol(), costString};
                
                formatter = new MessageFormat(msg.getString("price"));
                
                sb.append(formatter.format(arguments));
            }
            
            if (pricingScheme.get(ipsActualTime)) {
                // Actual-time pricing shows the scheduled time as hours and minutes, for example
                // 135 minutes as 2 and 15.
                int hour = scheduledMinutes / 60;
                int minute = scheduledMinutes % 60;
                
                String costString = CommerceUtils.formatCostString(timeCost, purchasePackage.getCurrencyDecimal());
                arguments = new Object[]{purchasePackage.getCurrencySymbol(), costString, new Integer(hour), new Integer(minute)};
                
                formatter = new MessageFormat(msg.getString("actualPrice"));
                
                sb.append(formatter.format(arguments));
            } else {
                if (pricingScheme.get(ipsPerMin)) {
                    String costString = CommerceUtils.formatCostString(timeChg, purchasePackage.getCurrencyDecimal());
                    arguments = new Object[]{purchasePackage.getCurrencySymbol(), costString};
                    
                    formatter = new MessageFormat(msg.getString("usagePrice"));
                    
                    sb.append(formatter.format(arguments));
                }
            }
        }
        
        // The per-use charge is formatted with usePrice2 when another price phrase precedes it and
        // with usePrice1 when it stands alone.
        if (pricingScheme.get(ipsPerUse)) {
            String costString = CommerceUtils.formatCostString(usageCost, purchasePackage.getCurrencyDecimal());
            arguments = new Object[]{purchasePackage.getCurrencySymbol(), costString};
            
            if (sb.length() > 0) {
                formatter = new MessageFormat(msg.getString("usePrice2"));
            } else {
                formatter = new MessageFormat(msg.getString("usePrice1"));
            }
            
            sb.append(formatter.format(arguments));
        }
        
        return sb.toString();
    }
    
    /**
     * A nonzero cost with zero minutes is a flat purchase; with minutes and zero timeChg it is
     * clock time; with both it is purchase plus actual time. Minutes with nonzero timeChg add
     * actual time even at zero cost; nonzero usageCost adds per-minute only when neither time bit
     * is set; nonzero timeCost adds per-use. All zero gives an empty set and an empty price
     * phrase.
     */
    private BitSet getPricingScheme(int cost, int timeCost, int usageCost, int timeChg, int scheduledMinutes) {
        
        BitSet pricingScheme = new BitSet(5);
        
        if (cost != 0) {
            if (scheduledMinutes == 0) {
                pricingScheme.set(ipsPurchase);
            } else if (timeChg == 0) {
                pricingScheme.set(ipsClockTime);
            } else {
                pricingScheme.set(ipsPurchase);
                pricingScheme.set(ipsActualTime);
            }
        }
        
        if ((scheduledMinutes != 0) && (timeChg != 0)) {
            pricingScheme.set(ipsActualTime);
        }
        
        if ((usageCost != 0) && !pricingScheme.get(ipsClockTime) && !pricingScheme.get(ipsActualTime)) {
            pricingScheme.set(ipsPerMin);
        }
        
        if (timeCost != 0) {
            pricingScheme.set(ipsPerUse);
        }
        
        return (BitSet)pricingScheme.clone();
    }	

}

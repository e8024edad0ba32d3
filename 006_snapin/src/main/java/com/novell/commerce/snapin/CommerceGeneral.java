package com.novell.commerce.snapin;

import com.novell.application.console.snapin.DisplayIconSnapin;
import com.novell.application.console.snapin.DisplayNameSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.Template;
import com.novell.commerce.CommerceConfig;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/*
    Class to handle common items for all Commerce snapins.
 */
  
public class CommerceGeneral implements DisplayIconSnapin, DisplayNameSnapin, Template {
    private String instanceData;
    private ImageIcon theIcon;

    static CommerceIdentity identity;
    static String strLastTree;
    static double dDiv = 0;
    static NumberFormat currencyFormatter;
    private static DecimalFormat decimalFormatter = null;

    public void setInstanceData(Object o) {
        instanceData = (String)o;
    }
  
    public String getSnapinName() {
        switch (classToInt()) {
        default: return "";
        case 1:  return CommerceResources.getString("Commerce_General_Package_Msg1");
        case 2:  return CommerceResources.getString("Commerce_General_Purchase_Msg1");
        case 3:  return CommerceResources.getString("Commerce_General_Usage_Msg1");
        case 4:  return CommerceResources.getString("Commerce_General_Service_Msg1");
        case 5:  return CommerceResources.getString("Commerce_General_Item_Msg1");
        }
    }
  
    public String getSnapinDescription() {
        switch (classToInt()) {
        default: return "";
        case 1:  return CommerceResources.getString("Commerce_General_Package_Msg2");
        case 2:  return CommerceResources.getString("Commerce_General_Purchase_Msg2");
        case 3:  return CommerceResources.getString("Commerce_General_Usage_Msg2");
        case 4:  return CommerceResources.getString("Commerce_General_Service_Msg2");
        case 5:  return CommerceResources.getString("Commerce_General_Item_Msg2");
        }
    }
  
    public boolean initSnapin(InitSnapinInfo initinfo) {
	return true;
    }
  
    public void shutdownSnapin() {}
  

    /** 
     * Returns the name of the snapin.  
     *  
     * @param namespaceName Name of the snapin's namespace.
     * @param objectTypeName Name of the snapin's object type.
     *
     * @return Name of the snapin.
     */
    public String getDisplayName(String namespaceName, String objectTypeName) {
        switch (classToInt()) {
        default: return "";
        case 1:  return CommerceResources.getString("Commerce_General_Package_Msg3");
        case 2:  return CommerceResources.getString("Commerce_General_Purchase_Msg3");
        case 3:  return CommerceResources.getString("Commerce_General_Usage_Msg3");
        case 4:  return CommerceResources.getString("Commerce_General_Service_Msg3");
        case 5:  return CommerceResources.getString("Commerce_General_Item_Msg3");
	}
    }
  
    /** 
     * Returns the name of an object entry.  
     *  
     * @param entry The object entry.  
     *  
     * @return The attribute of the entry to use as the object name.  
     */
    public String getDisplayName(ObjectEntry entry) {
	return entry.getName();
    }
  
    /**
     * Returns a boolean value indicating whether or not a 16x16 icon 
     * assigned to an object type changes depending on the entry of 
     * that type chosen.
     *
     * @param ot The Object Type
     *
     * @return false
     */
    public boolean doesIconChangePerEntry(ObjectType ot) {
	return false;
    }
  
    /** 
     * Returns a 16x16 icon representing this extension to display in rows 
     * and column details.
     *  
     * @param entry The object entry.
     *  
     * @return Icon representing the snapin. 
     */  
    public Icon getDisplayIcon(ObjectEntry entry) {
	return getDisplayIcon(entry.getObjectType().getNamespace().getUniqueID(), entry.getObjectType().getName());
    }
  
    /** 
     * Returns a 16x16 icon representing this extension to display in rows 
     * and column details.  The image is loaded from a gif next to this class
     * and scaled to 16x16.
     *
     * @param namespace Name of the snapin's namespace.
     * @param objectType Name of the snapin's object type. 
     * 
     * @return Icon representing the snapin.
     */
    public Icon getDisplayIcon(String namespace, String objectType) {
	if (theIcon != null) 
	    return theIcon;
	String strName = null;
        switch (classToInt()) {
	default:
	    break;
        case 1:
	    strName = "package.gif";
	    break;
        case 2:
	    strName = "purchase.gif";
	    break;
        case 3:
	    strName = "usage.gif";
	    break;
        case 4:
	    strName = "service.gif";
	    break;
        case 5:
	    strName = "item.gif";
	    break;
	}
	if (strName == null)
	    return null;
	URL url = getClass().getResource(strName);
	if (url == null)
	    return null;
	Image image = Toolkit.getDefaultToolkit().getImage(url);
	if (image == null)
	    return null;
	Image scaled = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
	if (scaled == null)
	    return null;
	theIcon = new ImageIcon(scaled);
	return theIcon;
    }
  
    // ============================ Private Stuff ================================  

    private int classToInt() {
        if (instanceData.equals("commercePackage")) {
            return 1;
	}
        if (instanceData.equals("commercePurchase")) {
            return 2;
	}
        if (instanceData.equals("commerceUsage")) {
            return 3;
	}
        if (instanceData.equals("commerceService")) {
            return 4;
	}
        if (instanceData.equals("commerceItem")) {
            return 5;
	}
	return 0;
    }
  
    // Get identity information
   
    static CommerceIdentity getIdentity(String strMyTree)
	throws CommerceException {
	if (identity == null)
	    identity = new CommerceIdentity();
	if (strLastTree == null || !strLastTree.equalsIgnoreCase(strMyTree)) {
	    identity.verify(strMyTree);
	    strLastTree = strMyTree;
	}
	return identity;
    }

    private static int getDecimals() {
        decimalFormatter = (DecimalFormat)NumberFormat.getCurrencyInstance(Locale.getDefault());
        String strPattern = decimalFormatter.toPattern();
        DecimalFormatSymbols DFS = decimalFormatter.getDecimalFormatSymbols();
        char chDot = '.';
        char chDig = '#';
        char chZero = '0';
	int nRet = 0;
	int nDot = strPattern.indexOf(chDot);
	if (nDot == -1)
	    return 0;
	for (int i = nDot + 1; i < strPattern.length(); i++) {
	    char ch = strPattern.charAt(i);
	    if (ch == chDig || ch == chZero) {
		nRet++;
	    } else {
		break;
	    }
	}
	return nRet;
    }

    static String getCurrency(double dValue) {
 
	if (currencyFormatter == null)
            currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
	if (dDiv == 0) {
	    int nDecimals = getDecimals();		// guess from the locale's currency pattern
    	    try {
		CommerceConfig config = new CommerceConfig(identity);	    // configured value, if available
		nDecimals = config.getCurrencyDecimals();
            } catch (CommerceException e) {
	    }
	    dDiv = Math.pow(10, nDecimals);
	}
	double d = dValue / dDiv;
        return currencyFormatter.format(d);
    }

}

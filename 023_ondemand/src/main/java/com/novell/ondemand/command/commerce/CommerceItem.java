/*
 * Serializable description of one catalog item, built from a directory entry, from a table of
 * PortalObjectAttribute values keyed by attribute name, or from explicit values. Both
 * directory-based constructors check objectClass for appApplication, then read either the app
 * attribute set or the commerce attribute set and set the item type to 1 or 2 for application
 * entries and 4 for commerce entries. Getters expose the fields, getItemCatalogPositions
 * normalizes the stored paths in place, and getItemXML renders the item as an XML fragment.
 * setDisplayName falls back to the short name, so cn must be set before it is called.
 */
package com.novell.ondemand.command.commerce;

import com.novell.ecb.ldap.LdapEntry;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.util.CommerceUtils;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * hold the object of commerce item
 */

public class CommerceItem implements Serializable, CommerceConstants {

    /**
     * dn holds the full name; cn holds the cn attribute in the directory constructors, or the text
     * between the first '=' and the first ',' when set through setItemName.
     */
    private String dn = null;
    private String cn = null;
    private String displayName = "";
    private String description = "";
    private byte[] icon = null;
    private boolean enableFlag = false;
    private String launch = "";
    private String snapin = "";
    /**
     * Defaults to the single root position '/' until a constructor or setter replaces it.
     */
    private String[] catalogPositions = { "/" };
    private String option = "";
    private String packageName = "";
    /**
     * Read by getItemXML: 1 and 2 come from application entries, 4 from commerce entries, and 0
     * remains for the explicit-value constructor.
     */
    private int itemType = 0;

    public CommerceItem() {}
    
    public CommerceItem(LdapEntry ldapEntry) {
        Attributes itemAttributes = ldapEntry.getAttributes();
        
        String [] tstr;
        Attribute atr;
        int index;
        boolean isDeframeApp = false;

        // An entry counts as an application only when some objectClass value equals appApplication
        // exactly; a null value array leaves it a commerce item.
        tstr = CommerceUtils.getStrings(itemAttributes.get("objectClass"));
        if (tstr != null) {            
            for (int count = 0; count < tstr.length; ++count) {
                if (tstr[count].equals("appApplication")) {
                    isDeframeApp = true;
                    break;
                }
            }
        }

        dn = ldapEntry.getDN();
        atr = itemAttributes.get("cn");
        // cn is read before setDisplayName runs below, because that setter copies cn when the
        // display name is empty.
        cn = CommerceUtils.getString(atr);
        
        if (isDeframeApp == false) {
            setDisplayName(CommerceUtils.getString(itemAttributes.get("commerceDisplayName")));
            setDescription(CommerceUtils.getString(itemAttributes.get("description")));
            setItemIcon(CommerceUtils.getByteArray(itemAttributes.get("commerceIcon")));
            setItemEnabledFlag(CommerceUtils.getBoolean(itemAttributes.get("commerceEnable")));
            setItemLaunch(CommerceUtils.getString(itemAttributes.get("commerceLaunchCmd")));
            setItemSnapin(CommerceUtils.getString(itemAttributes.get("commerceSnapin")));
            tstr = CommerceUtils.getStrings(itemAttributes.get("commerceCatalogPosition"));

            // Positions that start with neither '/' nor '\\' get a leading '/', so 'Tools' becomes
            // '/Tools'; the default '/' is kept when the attribute yields no values.
            for (index = 0; index < tstr.length; index++) {
                if ((tstr[index].charAt(0) != '/') && (tstr[index].charAt(0) != '\\')) {
                    tstr[index] = new StringBuffer().append('/').append(tstr[index]).toString();
                }
            }
            if (tstr.length > 0) {
                setItemCatalogPositions(tstr);
            }

            setItemOption(CommerceUtils.getString(itemAttributes.get("commerceOption")));
            // Commerce entries are always type 4.
            setItemType(4);
        } else {
            setDisplayName(CommerceUtils.getString(itemAttributes.get("appCaption")));

            setDescription(CommerceUtils.getString(itemAttributes.get("appDescription")));
            setItemIcon(CommerceUtils.getByteArray(itemAttributes.get("appIcon")));
            setItemEnabledFlag(true);

            // Application folder positions arrive as byte arrays and are converted to strings
            // without the leading-slash step used for commerce positions.
            byte [][] tbarray = CommerceUtils.getByteArrays(itemAttributes.get("appFolderList"));
            if (tbarray != null) {
               setItemCatalogPositions(CommerceUtils.convertByteArrayToStringArray(tbarray));
            }

            // A deframeAppType value of 8 maps to type 2, any other number to type 1, and a
            // missing attribute to type 2.
            atr = itemAttributes.get("deframeAppType");
            if (atr != null) {
                if (CommerceUtils.getInteger(atr) == 8) {
                    setItemType(2);
                } else {
                    setItemType(1);
                }
            } else {
                setItemType(2);
            }
        }
        
    }    

    /**
     * Follows the LdapEntry constructor's mapping, but looks each attribute up in the table and
     * skips it when absent so the field defaults stay; the objectClass entry must be present.
     */
    public CommerceItem(Hashtable attrs, String itemDN) {

        boolean isDeframeApp = false;

        PortalObjectAttribute atr;

        PortalObjectAttribute oc = (PortalObjectAttribute) attrs.get("objectClass");
        String[] objectclasses = oc.getStringValues();

        if (objectclasses != null) {
            for (int count = 0; count < objectclasses.length; ++count) {
                if (objectclasses[count].equals("appApplication")) {
                    isDeframeApp = true;
                    break;
                }
            }
        }

        byte[][] tbarray;
        Object bytes = null;
        this.dn = itemDN;

        atr = (PortalObjectAttribute) attrs.get("cn");
        if (atr != null) {
            this.cn = atr.getStringValue();
        }

        if (isDeframeApp == true) {
            atr = (PortalObjectAttribute) attrs.get("appCaption");
            if (atr != null) {
                setDisplayName(atr.getStringValue());
            }

            atr = (PortalObjectAttribute) attrs.get("appDescription");
            if (atr != null) {
                setDescription(atr.getStringValue());
            }

            atr = (PortalObjectAttribute) attrs.get("appIcon");
            if (atr != null) {
                setItemIcon(atr.getByteArrayValue());
            }

            setItemEnabledFlag(true);

            atr = (PortalObjectAttribute) attrs.get("appFolderList");
            if (atr != null) {
                tbarray = atr.getByteArrayValues();
                if (tbarray != null) {
                    setItemCatalogPositions(CommerceUtils.convertByteArrayToStringArray(tbarray));
                }
            }

            atr = (PortalObjectAttribute) attrs.get("deframeAppType");
            if (atr != null) {
                // An attribute with no data is treated like a missing one and gives type 2;
                // otherwise the first integer value decides between types 2 and 1.
                bytes = atr.getData();

                if (bytes != null) {
                    int type = atr.getIntValue(0);

                    if (type == 8) {
                        setItemType(2);
                    } else {
                        setItemType(1);
                    }
                } else {
                    setItemType(2);
                }
            } else {
                setItemType(2);
            }
        } else {
            atr = (PortalObjectAttribute) attrs.get("commerceDisplayName");
            if (atr != null) {
                setDisplayName(atr.getStringValue());
            }

            atr = (PortalObjectAttribute) attrs.get("description");
            if (atr != null) {
                setDescription(atr.getStringValue());
            }

            atr = (PortalObjectAttribute) attrs.get("commerceIcon");
            if (atr != null) {
                setItemIcon(atr.getByteArrayValue());
            }
            atr = (PortalObjectAttribute) attrs.get("commerceEnable");
            if (atr != null) {
                setItemEnabledFlag(atr.getBooleanValue(false));
            }

            atr = (PortalObjectAttribute) attrs.get("commerceLaunchCmd");
            if (atr != null) {
                setItemLaunch(atr.getStringValue());
            }

            atr = (PortalObjectAttribute) attrs.get("commerceSnapin");
            if (atr != null) {
                setItemSnapin(atr.getStringValue());
            }

            atr = (PortalObjectAttribute) attrs.get("commerceCatalogPosition");
            if (atr != null) {
                String[] tstr = atr.getStringValues();

                // Positions are replaced only when at least one value is present, after the same
                // leading-slash rule as the LdapEntry constructor.
                if ((tstr != null) && (tstr.length > 0)) {
                    for (int index = 0; index < tstr.length; index++) {
                        if ((tstr[index].charAt(0) != '/') && (tstr[index].charAt(0) != '\\')) {
                            tstr[index] = new StringBuffer().append('/').append(tstr[index]).toString();
                        }
                    }
                    setItemCatalogPositions(tstr);
                }
            }

            atr = (PortalObjectAttribute) attrs.get("commerceOption");
            if (atr != null) {
                setItemOption(atr.getStringValue());
            }
            setItemType(4);
        }
    }

    /**
     * Leaves the item type at 0; setItemName runs first because setDisplayName falls back to the
     * cn it extracts.
     */
    public CommerceItem(String itemName, String displayName, String description, byte[] icon,
        String launch, String snapin, String[] catalogPositions, String option, boolean enableFlag) {
            
        this.setItemName(itemName);
        this.setDisplayName(displayName);
        this.setDescription(description);
        this.setItemIcon(icon);
        this.setItemLaunch(launch);
        this.setItemSnapin(snapin);
        this.setItemEnabledFlag(enableFlag);
        this.setItemCatalogPositions(catalogPositions);
        this.setItemOption(option);
    }
    
    /**
     * Stores the full name and extracts the text between the first '=' and the first ',', so
     * 'cn=Editor,o=Apps' gives 'Editor'; the name must contain a ',' or substring throws.
     */
    public void setItemName(String iName) {
        dn = iName;
        cn = dn.substring(iName.indexOf("=")+1, iName.indexOf(","));
    }
    
    public String getItemFullName() {
        return dn;
    }
    
    public String getItemName() {
        return cn;
    }
    
    /**
     * A null or empty display name is replaced with a copy of cn.
     */
    public void setDisplayName(String dName) {
        displayName = dName;
        if ((displayName == null) || (displayName.length() == 0)) {
            displayName = new String(cn);
        }
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return this.description;
    }

    public void setItemIcon(byte[] icon) {
        this.icon = icon;
    }
    
    public byte[] getItemIcon() {
        return icon;
    }

    public void setItemEnabledFlag(boolean flag) {
        enableFlag = flag;
    }
    
    public boolean getItemEnabledFlag() {
        return enableFlag;
    }

    public void setItemLaunch(String launchStr) {
        launch = launchStr;
    }
    
    public String getItemLaunch() {
        return launch;
    }

    public void setItemSnapin(String snapinStr) {
        snapin = snapinStr;
    }
    
    public String getItemSnapin() {
        return snapin;
    }

    public void setItemCatalogPositions(String[] positions) {
        catalogPositions = positions;
    }
    
    /**
     * Normalizes the stored array in place on each call and returns that same array: backslashes
     * become '/', text before the first '/' is dropped, and spaces are trimmed last, so
     * 'Apps\\Tools ' becomes '/Tools'.
     */
    public String[] getItemCatalogPositions() {
        for (int index = 0; index < catalogPositions.length; index++) {
            catalogPositions[index] = catalogPositions[index].replace('\\', '/');
            if (catalogPositions[index].indexOf('/') > 0) {
                catalogPositions[index] = catalogPositions[index].substring(catalogPositions[index].indexOf('/'));
            }
            if (catalogPositions[index].lastIndexOf('/') == catalogPositions[index].length()) {
                catalogPositions[index] = catalogPositions[index].substring(0, catalogPositions[index].lastIndexOf('/') - 1);
            }
            catalogPositions[index] = catalogPositions[index].trim();
        }
        return catalogPositions;
    }

    public void setItemOption(String opt) {
        option = opt;
    }
    
    public String getItemOption() {
        return option;
    }

    public void setItemType(int type) {
        itemType = type;
    }
    
    public int getItemType() {
        return itemType;
    }

    public void setPackageName(String name) {
        packageName = name;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    /**
     * Types 1 and 2 get their own labels, and every other type, including 0, is labelled as a
     * commerce item. Only the display name and description pass through escapeXml; the other
     * values are appended as stored.
     */
    public String getItemXML() {

        StringBuffer sb = new StringBuffer("<CommerceItem Name=\"").append(cn).append("\" type=");

        if (itemType == 1) {
            sb.append("\"Deframe application\"");
        } else {
            if (itemType == 2) {
                sb.append("\"ZEN application\"");
            } else {
                sb.append("\"Commerce item\"");
            }
        }
        sb.append(">\n");
        sb.append("  <DisplayName>").append(escapeXml(displayName)).append("</DisplayName>\n");
        sb.append("  <Description>").append(escapeXml(description)).append("</Description>\n");
        sb.append("  <EnableFlag>").append(enableFlag).append("</EnableFlag>\n");
        sb.append("  <Launch>").append(launch).append("</Launch>\n");
        sb.append("  <Snapin>").append(snapin).append("</Snapin>\n");

        // Reading the positions through the getter also rewrites the stored array.
        String[] posArray = getItemCatalogPositions();

        for (int index = 0; index < posArray.length; index++) {
            sb.append("  <CatalogPosition>").append(posArray[index]).append("</CatalogPosition>\n");
            posArray[index].replace('\\', '/');
        }

        sb.append("  <ItemOption>").append(option).append("</ItemOption>\n");
        sb.append("  <packageName>").append(packageName).append("</packageName>\n");
        sb.append("</CommerceItem>");

        return sb.toString();
    }

    /**
     * Replaces &, < and > with entity references and returns null for null input; quote characters
     * are left as they are.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}

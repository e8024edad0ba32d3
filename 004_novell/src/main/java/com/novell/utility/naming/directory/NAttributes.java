/*
 * Attribute set based on BasicAttributes. Its clone rebuilds a new NAttributes with the same case
 * setting, and its getIDs reads IDs from the stored attributes when case is ignored.
 */
package com.novell.utility.naming.directory;

import java.io.Serializable;
import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;

public class NAttributes extends BasicAttributes implements Serializable {

    public NAttributes() {
        super();
    }

    public NAttributes(boolean ignoreCase) {
        super(ignoreCase);
    }

    public NAttributes(String attrID, Object val) {
        super(attrID, val);
    }

    public NAttributes(String attrID, Object val, boolean ignoreCase) {
        super(attrID, val, ignoreCase);
    }

    public Object clone() {
        NAttributes attrs = new NAttributes(isCaseIgnored());
        for (Enumeration e = getAll(); e.hasMoreElements();)
            attrs.put((Attribute)e.nextElement());
        return attrs;
    }

    public NamingEnumeration getIDs() {
        if (isCaseIgnored()) {
            // With case ignored, IDs come from each Attribute through AttrIDEnumeration, so they
            // are returned as the attributes hold them.
            return new AttrIDEnumeration(getAll());
        }  else {
            return super.getIDs();
        }
    }

}

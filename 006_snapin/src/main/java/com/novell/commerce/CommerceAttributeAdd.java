package com.novell.commerce;

import java.util.Date;

/**
 * The attributes of a commerce object to add. "ConsoleOneCheatFullName" names an object that the
 * console has created already: the attributes are written to it.
 */
public class CommerceAttributeAdd extends CommerceAttributeModify {
    private String existing;
    private String purchaser;

    public void set(String name, Date value) {
        super.set(name, value);
    }

    public void setStringCI(String name, String value) {
        if ("ConsoleOneCheatFullName".equals(name)) existing = value; else super.setStringCI(name, value);
    }

    public void setStringDN(String name, String value) {
        if ("commercePurchaser".equals(name)) purchaser = value;
        super.setStringDN(name, value);
    }

    String getExisting() {
        return existing;
    }

    String getPurchaser() {
        return purchaser;
    }
}

/*
 * Reads and writes commerce item objects through a shared CommerceIdentity that must already be
 * verified; modify resolves DN values through items before writing.
 */
package com.novell.commerce;

/**
 * A commerce item object of the directory.
 */
public class CommerceItem {
    private final CommerceIdentity identity;

    public CommerceItem(CommerceIdentity identity) {
        this.identity = identity;
    }

    public void read(String name, CommerceAttributeRead read) throws CommerceException {
        identity.read(name, read);
    }

    public void modify(String name, CommerceAttributeModify modify) throws CommerceException {
        identity.modify(name, modify.items(identity));
    }
}

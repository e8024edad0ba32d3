/*
 * Reads and writes commerce usage objects through a verified CommerceIdentity; modify builds the
 * modification items, resolving DN values, and then writes them.
 */
package com.novell.commerce;

/**
 * A commerce usage object of the directory.
 */
public class CommerceUsage {
    private final CommerceIdentity identity;

    public CommerceUsage(CommerceIdentity identity) {
        this.identity = identity;
    }

    public void read(String name, CommerceAttributeRead read) throws CommerceException {
        identity.read(name, read);
    }

    public void modify(String name, CommerceAttributeModify modify) throws CommerceException {
        identity.modify(name, modify.items(identity));
    }
}

/*
 * Delegates reads and writes of commerce package objects to a verified CommerceIdentity; modify
 * turns the collected changes into modification items, resolving DN values first.
 */
package com.novell.commerce;

/**
 * A commerce package object of the directory.
 */
public class CommercePackage {
    private final CommerceIdentity identity;

    public CommercePackage(CommerceIdentity identity) {
        this.identity = identity;
    }

    public void read(String name, CommerceAttributeRead read) throws CommerceException {
        identity.read(name, read);
    }

    public void modify(String name, CommerceAttributeModify modify) throws CommerceException {
        identity.modify(name, modify.items(identity));
    }
}

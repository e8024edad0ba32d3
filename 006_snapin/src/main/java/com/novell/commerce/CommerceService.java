package com.novell.commerce;

/**
 * A commerce service object of the directory.
 */
public class CommerceService {
    private final CommerceIdentity identity;

    public CommerceService(CommerceIdentity identity) {
        this.identity = identity;
    }

    public void read(String name, CommerceAttributeRead read) throws CommerceException {
        identity.read(name, read);
    }

    /** Registers a service object: writes the attributes to it (see CommerceAttributeAdd), else to the named object in the container. */
    public void add(String container, String name, Object unused, CommerceAttributeAdd attributes) throws CommerceException {
        String target = attributes.getExisting() != null ? attributes.getExisting() : name + "." + container;
        javax.naming.directory.ModificationItem[] items = attributes.items(identity);
        if (items.length > 0) identity.modify(target, items);
    }

    public void modify(String name, CommerceAttributeModify modify) throws CommerceException {
        identity.modify(name, modify.items(identity));
    }
}

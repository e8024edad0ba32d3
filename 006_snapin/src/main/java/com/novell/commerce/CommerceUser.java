package com.novell.commerce;

/**
 * A user with commerce attributes (account, budget holder, purchases).
 */
public class CommerceUser {
    private final CommerceIdentity identity;

    public CommerceUser(CommerceIdentity identity) {
        this.identity = identity;
    }

    public void read(String name, CommerceAttributeRead read) throws CommerceException {
        identity.read(name, read);
    }

    /** Deletes one of the user's purchases. */
    public void delete(String purchase) throws CommerceException {
        identity.delete(purchase);
    }
}

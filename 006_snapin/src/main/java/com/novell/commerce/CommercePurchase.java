package com.novell.commerce;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * A purchase of a commerce package by a user.
 */
public class CommercePurchase {
    private final CommerceIdentity identity;

    public CommercePurchase(CommerceIdentity identity) {
        this.identity = identity;
    }

    public void read(String name, CommerceAttributeRead read) throws CommerceException {
        identity.read(name, read);
    }

    /**
     * Writes a purchase in the container (or to the object the console created, see
     * CommerceAttributeAdd) and adds it to the purchaser's purchases.
     */
    public void add(String container, CommerceAttributeAdd attributes) throws CommerceException, CommerceCreditCardException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (attributes.getExisting() == null) throw new CommerceException("No purchase object in " + container);
        identity.modify(attributes.getExisting(), attributes.items(identity));
        if (attributes.getPurchaser() != null && attributes.getPurchaser().length() > 0)
            identity.addPurchase(attributes.getPurchaser(), identity.toDN(attributes.getExisting()));
    }

    /** Approves a request: creates the user's purchase of the package beside the user and adds it to the user's purchases. */
    public void approval(String commercePackage, String user) throws CommerceException, CommerceCreditCardException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        String userDN = identity.toDN(user);
        String packageDN = identity.toDN(commercePackage);
        String rdn = packageDN.split(",")[0];
        String dn = "cn=" + rdn.substring(rdn.indexOf('=') + 1) + " " + System.currentTimeMillis() + userDN.substring(userDN.indexOf(','));
        BasicAttributes a = new BasicAttributes(true);
        a.put(new BasicAttribute("objectClass", "commercePurchase"));
        a.put(new BasicAttribute("commercePackage", packageDN));
        a.put(new BasicAttribute("commercePurchaser", userDN));
        identity.create(dn, a);
        identity.addPurchase(userDN, dn);
    }
}

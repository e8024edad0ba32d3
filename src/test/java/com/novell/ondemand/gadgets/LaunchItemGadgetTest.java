package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The launch gadget lists the items of the user's active purchases and launches one with its launch command. */
public class LaunchItemGadgetTest {

    @Test
    public void anItemOfAPurchasedPackageIsLaunched() throws Exception {
        try (OnDemandPortal portal = new OnDemandPortal()) {
            portal.ldap.add("dn: cn=mail,o=portal", "objectClass: commerceItem", "cn: mail", "commerceEnable: true",
                "commerceDisplayName: Web Mail", "commerceLaunchCmd: <launch url=\"http://127.0.0.1/mail\" />");
            portal.ldap.add("dn: cn=office,o=portal", "objectClass: commercePackage", "cn: office", "commerceItems: cn=mail,o=portal");
            portal.ldap.add("dn: cn=p1,cn=office,o=portal", "objectClass: commercePurchase", "cn: p1",
                "commerceDateStart: 20200101000000Z", "commerceDateEnd: 20991231000000Z");
            portal.ldap.modify("dn: cn=jdoe,o=portal", "changetype: modify", "add: objectClass", "objectClass: commerceAcct",
                "-", "add: commercePurchases", "commercePurchases: cn=p1,cn=office,o=portal");
            LaunchItemGadget gadget = portal.load(new LaunchItemGadget());

            String items = OnDemandPortal.act(gadget, "Default", "NPState", "ListItems");
            assertTrue(items, items.contains("itemID=\"cn=mail,o=portal\""));

            String launch = OnDemandPortal.act(gadget, "LaunchItem", "itemID", "cn=mail,o=portal");
            assertTrue(launch, launch.contains("<parameter name=\"packageID\" value=\"cn=office,o=portal\" />"));
            assertTrue(launch, launch.contains("<launch url=\"http://127.0.0.1/mail\" />"));
        }
    }
}

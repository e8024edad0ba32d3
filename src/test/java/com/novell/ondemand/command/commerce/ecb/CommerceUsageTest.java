/*
 * Runs usage metering against an in-process UnboundID directory with no schema. Before each test,
 * the directory is seeded with an item, a package listing it, a purchase under the package, and a
 * user holding that purchase, and a connection is opened through AuthenticateLdap. The first test
 * starts a usage, then stops it, and checks the cost added to the purchase. The second cancels the
 * purchase first and expects starting a usage to fail. It also checks that an empty item leaves
 * the command not ready.
 */
package com.novell.ondemand.command.commerce.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.ecb.ldap.AuthenticateLdap;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ondemand.command.OnDemandException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Usage metering as the launch gadget runs it: start a usage of an item, stop it, read the cost back. */
public class CommerceUsageTest {

    private static final String PACKAGE = "cn=office,o=test";
    /**
     * The purchase is a child of the package entry; usages are created below it.
     */
    private static final String PURCHASE = "cn=p1," + PACKAGE;
    private static final String ITEM = "cn=editor,o=test";
    private static final String USER = "cn=jdoe,o=test";

    private InMemoryDirectoryServer directory;
    private LdapConnection connection;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        config.setSchema(null);   // the commerce classes are not in the standard schema
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        directory.add("dn: o=test", "objectClass: organization", "o: test");
        directory.add("dn: " + ITEM, "objectClass: commerceItem", "cn: editor");
        directory.add("dn: " + PACKAGE, "objectClass: commercePackage", "cn: office",
            "commerceItems: " + ITEM);
        // The charge attributes set the expected costs: a usage costs 7 per use, and the purchase
        // starts at a cost of 100.
        directory.add("dn: " + PURCHASE, "objectClass: commercePurchase", "cn: p1",
            "commerceAccountID: 42", "commercePurchaseFlag: 16", "commerceChargeUse: 7",
            "commerceChargeUsage: 0", "commerceChargeTime: 0", "commerceCost: 100");
        // commercePurchases links the user to the purchase, which is how a usage of jdoe finds its
        // purchase.
        directory.add("dn: " + USER, "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe",
            "commercePurchases: " + PURCHASE);

        AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + directory.getListenPort(),
            "cn=admin,o=test", "secret");
        login.execute();
        // The connection is taken after execute, once the bind has been done.
        connection = login.getLdapConnection();
    }

    @After
    public void stop() {
        directory.shutDown(true);
    }

    @Test
    public void aLaunchRecordsAUsageAndChargesThePurchase() throws Exception {
        StartCommerceUsage start = new StartCommerceUsage(connection, USER, PACKAGE, ITEM);
        start.execute();
        String usage = start.getUsageName();
        // The usage entry is created below the purchase, so its DN ends with the purchase DN.
        assertTrue(usage.endsWith("," + PURCHASE));
        Entry recorded = directory.getEntry(usage);
        assertEquals(USER, recorded.getAttributeValue("commerceUser"));
        assertEquals(ITEM, recorded.getAttributeValue("commerceObject"));
        // The account ID is copied from the purchase (42) onto the usage record.
        assertEquals("42", recorded.getAttributeValue("commerceAccountID"));
        // Fourteen digits and a Z is the LDAP generalized time form yyyyMMddHHmmss in UTC.
        assertTrue(recorded.getAttributeValue("commerceDateStart").matches("\\d{14}Z"));

        new StopCommerceUsage(connection, usage).execute();
        assertEquals("7", directory.getEntry(usage).getAttributeValue("commerceCost"));
        // The purchase total grows by the usage cost: 100 + 7 = 107.
        assertEquals("107", directory.getEntry(PURCHASE).getAttributeValue("commerceCost"));
    }

    @Test
    public void aCancelledPurchaseAllowsNoUsage() throws Exception {
        // The flag changes from 16 to 4, the same value that Unsubscribe leaves in the purchase
        // test.
        directory.modify("dn: " + PURCHASE, "changetype: modify", "replace: commercePurchaseFlag",
            "commercePurchaseFlag: 4");
        try {
            // This is the three-argument form without a package; it still has to find the purchase
            // and refuse it.
            new StartCommerceUsage(connection, USER, ITEM).execute();
            fail("usage of a cancelled purchase");
        } catch (OnDemandException expected) {
        }
        // An empty item name is rejected by isReady, without running the command.
        assertFalse(new StartCommerceUsage(connection, USER, "").isReady());
    }
}

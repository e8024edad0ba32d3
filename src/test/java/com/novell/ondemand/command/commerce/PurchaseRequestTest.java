/*
 * Runs the commerce purchase commands against an in-process UnboundID directory that has no
 * schema. Before each test, the directory is seeded with one enabled package, a purchaser with
 * account 42, and a manager, and an authenticated PortalConnection is opened. The main test
 * follows the workflow in order. It lists the enabled packages, requests the package, and approves
 * the request. It then shows that a repeat request fails and that unsubscribing marks the purchase
 * cancelled. Other tests cover buying with no account, and list commands that are not ready
 * without a currency.
 */
package com.novell.ondemand.command.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.nps.authentication.PortalConnection;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.ecb.ListAllCommerceUsages;
import com.novell.ondemand.command.commerce.ecb.ListAllPurchases;
import com.novell.ondemand.command.commerce.ecb.ListAllUsages;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The catalogue and purchase workflow as the package request and approval gadgets run it:
 * list the packages, request one for a user, approve the request, read the purchase back.
 */
public class PurchaseRequestTest {

    /**
     * The package, user and manager DNs are shared by the setup entries and the assertions, so
     * renaming one changes both.
     */
    private static final String PACKAGE = "cn=office,o=test";
    private static final String USER = "cn=jdoe,o=test";
    private static final String MANAGER = "cn=boss,o=test";

    private InMemoryDirectoryServer directory;
    private PortalConnection connection;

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
        // commerceEnable is true, so the package still shows up when the list is limited to
        // enabled packages.
        directory.add("dn: " + PACKAGE, "objectClass: commercePackage", "cn: office",
            "commerceEnable: true", "commerceDescription: Office tools", "commerceChargePurchase: 500");
        // The purchaser already has account 42; the test without an account adds its own user,
        // jroe.
        directory.add("dn: " + USER, "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe",
            "commerceAccountID: 42", "mail: jdoe@example.org", "commercePurchaseMethodFlags: 8");
        directory.add("dn: " + MANAGER, "objectClass: inetOrgPerson", "cn: boss", "sn: Boss");

        String address = "127.0.0.1:" + directory.getListenPort();
        connection = new PortalConnection(address, "cn=admin,o=test", "secret");
        connection.authenticate(address, "cn=admin,o=test", "secret", false);
    }

    @After
    public void stop() {
        directory.shutDown(true);
    }

    @Test
    public void aListedPackageIsRequestedAndApproved() throws Exception {
        // The user and currency are passed to the list command as well as the search base.
        ListCommercePackages list = new ListCommercePackages(connection, "o=test", USER, "USD");
        list.setReturnEnabledOnly(true);
        assertTrue(list.isReady());
        list.execute();
        CommercePackage[] packages = list.getCommercePackages();
        // The tree holds exactly one package entry, and it is enabled, so one result is expected.
        assertEquals(1, packages.length);

        RequestPackage request = new RequestPackage();
        request.setPortalConnection(connection);
        request.setPackageName(PACKAGE);
        request.setPurchaserName(USER);
        request.setManagerName(MANAGER);
        request.setCurrencyCode("USD");
        request.setRequestJustification("needed");
        assertTrue(request.isReady());
        request.execute();
        // The purchase entry is created below the package, so its DN ends with the package DN.
        String purchase = request.getPurchaseName();
        assertTrue(purchase, purchase.endsWith("," + PACKAGE));
        assertEquals(USER, directory.getEntry(purchase).getAttributeValue("commercePurchaser"));

        ApproveDenyPurchaseRequest approve = new ApproveDenyPurchaseRequest();
        approve.setPortalConnection(connection);
        approve.setApprovalJustification("fine");
        // true approves; the same command with false would deny the request.
        approve.setApprovalFlag(true);
        approve.setManagerName(MANAGER);
        approve.setPurchaseName(purchase);
        approve.execute();

        Entry approved = directory.getEntry(purchase);
        assertEquals("fine", approved.getAttributeValue("commerceApprovalJustification"));
        assertEquals(MANAGER, approved.getAttributeValue("commerceApprovalManager"));
        // Approval also records the purchase on the user's entry, not only on the purchase entry.
        assertTrue(directory.getEntry(USER).hasAttributeValue("commercePurchases", purchase));
        try {
            // reset() lets the same command object run again; the second execute must fail because
            // jdoe has now bought the package.
            request.reset();
            request.execute();
            fail("a second request of a purchased package");
        } catch (OnDemandException expected) {
        }

        // the user unsubscribes, as the workflow tracking gadget does it
        Unsubscribe unsubscribe = new Unsubscribe(connection, purchase);
        assertTrue(unsubscribe.isReady());
        unsubscribe.execute();
        int flag = Integer.parseInt(directory.getEntry(purchase).getAttributeValue("commercePurchaseFlag"));
        // 0x14 is 0x10 plus 0x04. The masked value is 4 only when the 0x04 bit is set and the 0x10
        // bit is clear. For example, a flag of 20 masks to 20 and fails, while a flag of 4 passes.
        assertEquals(4, flag & 0x14);   // cancelled, no longer active
    }

    @Test
    public void aPurchaserWithNoAccountBuysOnTheDefaultAccount() throws Exception {
        // jroe has no commerceAccountID, unlike jdoe.
        directory.add("dn: cn=jroe,o=test", "objectClass: inetOrgPerson", "cn: jroe", "sn: Roe");
        PurchaseCommercePackage purchase = new PurchaseCommercePackage(connection, PACKAGE, "cn=jroe,o=test");
        purchase.execute();
        assertEquals("0", directory.getEntry(purchase.getPurchaseName()).getAttributeValue("commerceAccountID"));
        assertEquals("0", directory.getEntry("cn=jroe,o=test").getAttributeValue("commerceAccountID"));
    }

    @Test
    public void listsWithNoCurrencyAreNotReady() {
        // The connection is never opened; readiness is decided from the arguments alone, so no
        // directory is needed.
        LdapConnection ldap = new LdapConnection();
        ListAllPurchases purchases = new ListAllPurchases(ldap, "o=test", null);
        assertFalse(purchases.isReady());
        // The null currency is the reason reported, read from the same resource key the command
        // uses.
        assertEquals(CommandResources.getString("currencyCodeNotSet"), purchases.getReasonMessage());
        assertFalse(new ListAllUsages(ldap, "o=test", null).isReady());
        assertFalse(new ListAllCommerceUsages(ldap, "o=test", null).isReady());
    }
}

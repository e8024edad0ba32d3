package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;

import org.junit.Test;

/**
 * The package request gadget lists the catalogue's categories and enabled packages, and a submitted
 * request stands as a pending purchase under the package, for the requester's budget holder.
 */
public class PackageRequestGadgetTest {

    @Test
    public void aPackageOfTheCatalogueIsRequested() throws Exception {
        try (OnDemandPortal portal = new OnDemandPortal()) {
            portal.ldap.add("dn: ou=Tools,o=portal", "objectClass: organizationalUnit", "ou: Tools");
            portal.ldap.add("dn: cn=office,o=portal", "objectClass: commercePackage", "cn: office", "commerceEnable: true",
                "commerceDisplayName: Office Suite");
            portal.ldap.add("dn: cn=games,o=portal", "objectClass: commercePackage", "cn: games", "commerceEnable: false");
            portal.ldap.add("dn: cn=budget,o=portal", "objectClass: organizationalRole", "objectClass: commerceAcct", "cn: budget",
                "roleOccupant: cn=admin,o=portal", "commerceCurrentBudgetHolder: cn=admin,o=portal");
            portal.ldap.modify("dn: cn=jdoe,o=portal", "changetype: modify", "add: objectClass", "objectClass: commerceAcct",
                "-", "add: commerceBudgetHolder", "commerceBudgetHolder: cn=budget,o=portal");
            PackageRequestGadget gadget = portal.load(new PackageRequestGadget());

            String catalog = OnDemandPortal.act(gadget, "Catalog", "context", "");
            assertTrue(catalog, catalog.contains("<category name=\"Tools\" categoryID=\"ou=Tools,o=portal\""));
            assertTrue(catalog, catalog.contains("<package name=\"Office Suite\" packageID=\"cn=office,o=portal\""));
            assertTrue(catalog, !catalog.contains("games"));

            OnDemandPortal.act(gadget, "Request", "packageID", "cn=office,o=portal");
            String submitted = OnDemandPortal.act(gadget, "RequestSubmit", "justification", "for the report");
            assertTrue(submitted, !submitted.contains("error"));
            List<SearchResultEntry> requests = portal.ldap.search("cn=office,o=portal", SearchScope.ONE, "(objectClass=*)").getSearchEntries();
            assertEquals(1, requests.size());
            assertEquals("cn=jdoe,o=portal", requests.get(0).getAttributeValue("commercePurchaser"));
            assertEquals("1", requests.get(0).getAttributeValue("commerceRequestStatus"));
            assertEquals("for the report", requests.get(0).getAttributeValue("commerceRequestJustification"));
            assertEquals("cn=budget,o=portal", requests.get(0).getAttributeValue("commerceBudgetHolder"));
        }
    }
}

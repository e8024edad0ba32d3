package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The budget holder gadget lists the manager's roles, adds a user to a role's occupants and makes
 * an occupant the role's current budget holder, in the directory.
 */
public class CurrentBHGadgetTest {

    @Test
    public void aUserBecomesTheRolesCurrentBudgetHolder() throws Exception {
        try (OnDemandPortal portal = new OnDemandPortal()) {
            portal.ldap.add("dn: cn=team,o=portal", "objectClass: organizationalRole", "objectClass: commerceBudgetHolderRole",
                "cn: team", "roleOccupant: cn=jdoe,o=portal", "commerceCurrentBudgetHolder: cn=jdoe,o=portal");
            portal.ldap.add("dn: cn=alice,o=portal", "objectClass: inetOrgPerson", "objectClass: commerceAcct", "cn: alice", "sn: Smith");
            CurrentBHGadget gadget = portal.load(new CurrentBHGadget());

            String roles = OnDemandPortal.act(gadget, "Default", "NPState", "");
            assertTrue(roles, roles.contains("<role name=\"team\" roleID=\"cn=team,o=portal\" currentOccupantID=\"cn=jdoe,o=portal\">"
                + "<occupant name=\"jdoe\" occupantID=\"cn=jdoe,o=portal\" /></role>"));

            String users = OnDemandPortal.act(gadget, "Add", "roleID", "cn=team,o=portal");
            assertTrue(users, users.contains("userID=\"cn=alice,o=portal\""));
            OnDemandPortal.act(gadget, "AddSubmit", "userIDList", new String[] {"cn=alice,o=portal"});
            assertTrue(Arrays.asList(portal.ldap.getEntry("cn=team,o=portal").getAttributeValues("roleOccupant"))
                .contains("cn=alice,o=portal"));

            OnDemandPortal.act(gadget, "ChangeSubmit", "roleID", "cn=team,o=portal", "occupantID", "cn=alice,o=portal");
            assertEquals("cn=alice,o=portal", portal.ldap.getEntry("cn=team,o=portal").getAttributeValue("commerceCurrentBudgetHolder"));
        }
    }
}

package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.sdk.SearchResultEntry;

import org.junit.Test;

/**
 * The user admin gadget lists the users of the budget holder's role, creates a user in the role and
 * disables a user, in the directory.
 */
public class UserAdminGadgetTest {

    @Test
    public void theBudgetHolderManagesTheUsersOfTheRole() throws Exception {
        try (OnDemandPortal portal = new OnDemandPortal()) {
            portal.ldap.add("dn: cn=team,o=portal", "objectClass: organizationalRole", "objectClass: commerceBudgetHolderRole",
                "cn: team", "roleOccupant: cn=jdoe,o=portal", "commerceCurrentBudgetHolder: cn=jdoe,o=portal");
            portal.ldap.add("dn: cn=alice,o=portal", "objectClass: inetOrgPerson", "objectClass: commerceAcct", "cn: alice", "sn: Smith",
                "commerceBudgetHolder: cn=team,o=portal");
            UserAdminGadget gadget = portal.load(new UserAdminGadget());

            String users = OnDemandPortal.act(gadget, "IsPleaseWaitDone", "CallBack", "Default", "ShowingDialog", "true", "ReturnState", "");
            assertTrue(users, users.contains("<userAccount name=\"alice\" userID=\"cn=alice,o=portal\">"
                + "<attribute name=\"loginDisabled\" value=\"false\" />"));

            String created = OnDemandPortal.act(gadget, "NewSubmit", "context", "o=portal", "template", "", "userName", "bob",
                "firstName", "Bob", "lastName", "Jones", "password", "pw", "password2", "pw", "account", "42", "email", "bob@example.com");
            assertTrue(created, created.contains("userID=\"cn=bob,o=portal\""));
            SearchResultEntry bob = portal.ldap.getEntry("cn=bob,o=portal");
            assertEquals("cn=team,o=portal", bob.getAttributeValue("commerceBudgetHolder"));
            assertEquals("cn=jdoe,o=portal", bob.getAttributeValue("manager"));
            assertEquals("42", bob.getAttributeValue("commerceAccountID"));

            OnDemandPortal.act(gadget, "Disable", "userIDList", new String[] {"cn=alice,o=portal"});
            assertEquals("true", portal.ldap.getEntry("cn=alice,o=portal").getAttributeValue("loginDisabled"));
        }
    }
}

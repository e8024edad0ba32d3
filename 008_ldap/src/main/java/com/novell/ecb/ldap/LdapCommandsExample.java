/*
 * Short example of the LDAP command library against the portal start's directory: logs in, creates the
 * entry ou=ldap-example under the admin's container, reads it, modifies and reads its values again,
 * searches and lists the container, deletes the entry and reads it once more, which gives the
 * library's own LdapNameNotFoundException. A wrong password ends in its LdapAuthenticationException,
 * an entry left by an earlier run in its LdapNameAlreadyBoundException.
 * Usage: LdapCommandsExample [host port dn password] (127.0.0.1 10389 cn=admin,o=portal admin)
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.value.GeneralizedTime;

import javax.naming.directory.SearchControls;

public class LdapCommandsExample {

    public static void main(String[] args) throws CommandException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        String port = args.length > 1 ? args[1] : "10389";
        String dn = args.length > 2 ? args[2] : "cn=admin,o=portal";
        String password = args.length > 3 ? args[3] : "admin";
        String container = dn.substring(dn.indexOf(',') + 1);
        String name = "ou=ldap-example," + container;

        AuthenticateLdap login = new AuthenticateLdap("ldap://" + host + ":" + port, dn, password);
        login.execute();
        LdapConnection connection = login.getLdapConnection();
        System.out.println("logged in as " + dn);

        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName(name);
        create.addAttribute("objectClass", new String[] {"top", "organizationalUnit"});
        create.addAttribute("description", "made by the example");
        create.execute();
        System.out.println("created " + name);
        print(connection, name);

        ModifyLdapEntry modify = new ModifyLdapEntry(connection);
        modify.setName(name);
        modify.replaceAttribute("description", "changed by the example");
        modify.addAttribute("telephoneNumber", new String[] {"555-0100", "555-0101"});
        modify.execute();
        System.out.println("modified " + name);
        print(connection, name);

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        SearchLdapEntries search = new SearchLdapEntries(connection, container,
            "(description=changed*)", controls);
        search.execute();
        System.out.println("search (description=changed*) under " + container + " finds "
            + String.join("; ", search.getNames()));
        ListLdapEntries list = new ListLdapEntries(connection);
        list.setName(container);
        list.execute();
        System.out.println(container + " holds " + String.join("; ", list.getNames()));

        new DeleteLdapEntry(connection, name).execute();
        System.out.println("deleted " + name);
        try {
            print(connection, name);
        } catch (LdapNameNotFoundException e) {
            System.out.println("read again: " + e);
        }
        new UnauthenticateLdap(connection).execute();
    }

    private static void print(LdapConnection connection, String name) throws CommandException {
        ReadLdapEntry read = new ReadLdapEntry(connection, name,
            new String[] {"description", "telephoneNumber", "createTimestamp"});
        read.execute();
        System.out.println("  description: " + read.getStringValue("description"));
        String[] phones = read.getStringValues("telephoneNumber");
        System.out.println("  telephoneNumber: " + (phones == null ? "-" : String.join(", ", phones)));
        // a generalized time comes back as the library's GeneralizedTime value
        System.out.println("  createTimestamp: " + ((GeneralizedTime) read.getValue("createTimestamp")).getDate());
    }
}

/*
 * Owns the one JNDI LDAP context through which the commerce classes read, modify, create, delete
 * and search objects. verify must run first, since every other method uses the context it opens.
 * toDN turns console-style dotted names into DNs, either by rewriting typed names or by walking
 * down from a naming context with one-level searches. Each NamingException is rethrown as a
 * CommerceException carrying its text.
 */
package com.novell.commerce;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

/**
 * The login to the directory that commerce objects are read and written through. The directory is
 * set by commerce.ldap.url (default ldap://localhost:389), commerce.ldap.user and commerce.ldap.password.
 */
public class CommerceIdentity {
    /**
     * Null until verify succeeds, and replaced on each later verify.
     */
    private DirContext ctx;

    /** Logs in to the directory of the tree. */
    public void verify(String tree) throws CommerceException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, System.getProperty("commerce.ldap.url", "ldap://localhost:389"));
        // Tells the LDAP provider to return commerceIcon values as byte arrays rather than
        // strings.
        env.put("java.naming.ldap.attributes.binary", "commerceIcon");
        // Credentials are sent only when commerce.ldap.user is set.
        if (System.getProperty("commerce.ldap.user") != null) {
            env.put(Context.SECURITY_PRINCIPAL, System.getProperty("commerce.ldap.user"));
            env.put(Context.SECURITY_CREDENTIALS, System.getProperty("commerce.ldap.password", ""));
        }
        try {
            // Closes any earlier context so that a repeated verify does not leave it open.
            if (ctx != null) ctx.close();
            ctx = new InitialDirContext(env);
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
    }

    /** The LDAP DN of a directory name: a DN, a typed name "cn=a.o=b" or a dotted name "a.b". */
    String toDN(String name) throws CommerceException {
        // A name containing both = and , is taken as a DN and returned unchanged.
        if (name.indexOf('=') > 0 && name.indexOf(',') > 0) return name;
        String[] parts = CommerceNameSpace.split(name);
        // Typed dotted name: splits on dots that have no backslash before them and joins the parts
        // with commas, so cn=a.o=b gives cn=a,o=b; escaped dots become plain dots.
        if (name.indexOf('=') > 0) return String.join(",", parts).replace("\\.", ".");
        try {
            String dn = null;
            // Untyped dotted name: picks the naming context whose first RDN value equals the last
            // part, so a.b matches o=b; when several match, the last one wins.
            Attribute nc = ctx.getAttributes("", new String[] {"namingContexts"}).get("namingContexts");
            for (int i = 0; nc != null && i < nc.size(); i++) {
                String base = (String) nc.get(i);
                if (base.substring(base.indexOf('=') + 1).split(",")[0].equalsIgnoreCase(parts[parts.length - 1])) dn = base;
            }
            // Count limit 1 and the attribute list 1.1 ask for at most one entry and only its
            // name.
            SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1, 0, new String[] {"1.1"}, false, false);
            // Walks from the second-last part toward the first, each step a one-level search under
            // the current DN for an entry whose cn, ou, o, dc or l equals the part; a.sales.acme
            // searches sales under o=acme, then a under the result, and any miss sets dn to null
            // and ends the walk.
            for (int i = parts.length - 2; dn != null && i >= 0; i--) {
                NamingEnumeration<SearchResult> en = ctx.search(new LdapName(dn), "(|(cn={0})(ou={0})(o={0})(dc={0})(l={0}))",
                    new Object[] {parts[i].replace("\\.", ".")}, sc);
                dn = en.hasMore() ? en.next().getNameInNamespace() : null;
                en.close();
            }
            if (dn == null) throw new CommerceException("No such object: " + name);
            return dn;
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
    }

    void read(String name, CommerceAttributeRead read) throws CommerceException {
        try {
            read.setAttributes(ctx.getAttributes(new LdapName(toDN(name)), read.getRequested()));
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
    }

    void modify(String name, ModificationItem[] mods) throws CommerceException {
        try {
            ctx.modifyAttributes(new LdapName(toDN(name)), mods);
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
    }

    void create(String dn, Attributes attributes) throws CommerceException {
        try {
            // The new entry's context is closed at once; dn is used as given, without toDN, so it
            // must already be a DN.
            ctx.createSubcontext(new LdapName(dn), attributes).close();
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
    }

    void delete(String name) throws CommerceException {
        try {
            ctx.destroySubcontext(new LdapName(toDN(name)));
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
    }

    /** The DNs of the objects of the class in the subtree of the named container. */
    public String[] list(String name, String objectClass) throws CommerceException {
        List<String> dns = new ArrayList<String>();
        // No count limit here, and 1.1 returns names only.
        SearchControls sc = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, new String[] {"1.1"}, false, false);
        try {
            NamingEnumeration<SearchResult> en = ctx.search(new LdapName(toDN(name)), "(objectClass={0})", new Object[] {objectClass}, sc);
            while (en.hasMore()) dns.add(en.next().getNameInNamespace());
        } catch (NamingException e) {
            throw new CommerceException(e.toString());
        }
        return dns.toArray(new String[dns.size()]);
    }

    /** Adds the purchase to the user's commercePurchases. */
    void addPurchase(String user, String purchaseDN) throws CommerceException {
        // Adds the DN to the values already present; modify resolves the user name through toDN.
        modify(user, new ModificationItem[] {
            new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("commercePurchases", purchaseDN))});
    }
}

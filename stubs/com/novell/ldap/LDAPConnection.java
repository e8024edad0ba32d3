// Stand-in for the LDAP SDK's LDAPConnection (com.novell.ldap), written for this project over JNDI (LdapContext).
package com.novell.ldap;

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
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class LDAPConnection {
    public static final int SCOPE_BASE = 0;
    public static final int SCOPE_ONE = 1;
    public static final int SCOPE_SUB = 2;
    private static LDAPSocketFactory socketFactory;
    private String host;
    private int port;
    private boolean secure;
    private LdapContext ctx;

    public static void setSocketFactory(LDAPSocketFactory factory) {
        socketFactory = factory;
    }

    /**
     * Unlike the SDK, whose connect opens the socket and fails there if the server can't be
     * reached, this only records host and port; bind opens the connection.
     */
    public void connect(String host, int port) throws LDAPException {
        this.host = host;
        this.port = port;
        this.secure = socketFactory instanceof LDAPJSSESecureSocketFactory;
    }

    public void bind(int version, String dn, byte[] password) throws LDAPException {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, (secure ? "ldaps://" : "ldap://") + host + ":" + port);
        env.put("java.naming.ldap.version", String.valueOf(version));
        env.put("java.naming.ldap.attributes.binary", "krbPrincipalKey");
        if (dn != null && dn.length() > 0) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, dn);
            env.put(Context.SECURITY_CREDENTIALS, new String(password, java.nio.charset.StandardCharsets.UTF_8));
        }
        try {
            ctx = new InitialLdapContext(env, null);
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
    }

    public void disconnect() throws LDAPException {
        try {
            if (ctx != null) ctx.close();
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
        ctx = null;
    }

    public int getPort() {
        return port;
    }

    public String getAuthenticationMethod() {
        return "simple";
    }

    /**
     * The SDK allows operations as anonymous right after connect; here ctx stays null until bind,
     * so any call before bind throws NullPointerException.
     */
    public LDAPEntry read(String dn, String[] attrs) throws LDAPException {
        try {
            return toEntry(dn, ctx.getAttributes(new LdapName(dn), attrs));
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
    }

    public List<LDAPEntry> search(String base, int scope, String filter, String[] attrs, boolean typesOnly)
            throws LDAPException {
        // typesOnly asks for "1.1", so entries come back with no attributes, whereas the SDK
        // returns attribute names without values; the result is a fully read list, not the SDK's
        // LDAPSearchResults.
        SearchControls sc = new SearchControls(scope, 0, 0, typesOnly ? new String[] {"1.1"} : attrs, false, false);
        List<LDAPEntry> out = new ArrayList<LDAPEntry>();
        try {
            NamingEnumeration<SearchResult> en = ctx.search(new LdapName(base), filter, sc);
            while (en.hasMore()) {
                SearchResult r = en.next();
                out.add(toEntry(r.getNameInNamespace(), r.getAttributes()));
            }
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
        return out;
    }

    public void add(LDAPEntry entry) throws LDAPException {
        Attributes as = new BasicAttributes(true);
        for (LDAPAttribute a : entry.getAttributeSet()) as.put(toJndi(a));
        try {
            ctx.createSubcontext(new LdapName(entry.getDN()), as).close();
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
    }

    public void modify(String dn, LDAPModification[] mods) throws LDAPException {
        ModificationItem[] items = new ModificationItem[mods.length];
        for (int i = 0; i < mods.length; i++) {
            int op = mods[i].getOp() == LDAPModification.ADD ? DirContext.ADD_ATTRIBUTE
                : mods[i].getOp() == LDAPModification.DELETE ? DirContext.REMOVE_ATTRIBUTE : DirContext.REPLACE_ATTRIBUTE;
            items[i] = new ModificationItem(op, toJndi(mods[i].getAttribute()));
        }
        try {
            ctx.modifyAttributes(new LdapName(dn), items);
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
    }

    public void delete(String dn) throws LDAPException {
        try {
            ctx.destroySubcontext(new LdapName(dn));
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
    }

    public LDAPExtendedResponse extendedOperation(LDAPExtendedOperation op) throws LDAPException {
        return op.run(this);
    }

    LDAPExtendedResponse sendExtended(final LDAPExtendedOperation op) throws LDAPException {
        try {
            ExtendedResponse r = ctx.extendedOperation(new ExtendedRequest() {
                public String getID() { return op.getID(); }
                public byte[] getEncodedValue() { return op.getValue(); }
                public ExtendedResponse createExtendedResponse(final String id, final byte[] b, int off, int len) {
                    final byte[] v = b == null ? null : java.util.Arrays.copyOfRange(b, off, off + len);
                    return new ExtendedResponse() {
                        public String getID() { return id; }
                        public byte[] getEncodedValue() { return v; }
                    };
                }
            });
            // The result code is fixed at 0; the SDK's response carries the server's code.
            return new LDAPExtendedResponse(r.getID(), r.getEncodedValue(), 0);
        } catch (NamingException e) {
            throw new LDAPException(e);
        }
    }

    private static Attribute toJndi(LDAPAttribute a) {
        Attribute ja = new BasicAttribute(a.getName());
        for (Object v : a.values) ja.add(v);
        return ja;
    }

    private static LDAPEntry toEntry(String dn, Attributes as) throws NamingException {
        LDAPAttributeSet set = new LDAPAttributeSet();
        NamingEnumeration<? extends Attribute> en = as.getAll();
        while (en.hasMore()) {
            Attribute ja = en.next();
            LDAPAttribute a = new LDAPAttribute(ja.getID());
            for (int i = 0; i < ja.size(); i++) {
                Object v = ja.get(i);
                if (v instanceof byte[]) a.values.add(v); else a.addValue(String.valueOf(v));
            }
            set.add(a);
        }
        return new LDAPEntry(dn, set);
    }
}

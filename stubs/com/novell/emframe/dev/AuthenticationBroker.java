// Stand-in for the web admin framework's AuthenticationBroker (com.novell.emframe.dev): the identity of the
// logged-in administrator and the directory access made with it (LDAP host:port, bind DN, password, tree).
package com.novell.emframe.dev;

import com.novell.admin.ns.nds.NDSNamespace;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

public class AuthenticationBroker {
    private final String ldapServer, userDN, password, tree;
    private final boolean ssl;
    private InitialLdapContext ctx;

    /** ldapServer is "host:port" of the directory's clear LDAP port, or "ldaps://host:port" of its SSL port. */
    public AuthenticationBroker(String ldapServer, String userDN, String password, String tree) {
        this.ssl = ldapServer.startsWith("ldaps://");
        this.ldapServer = ldapServer.substring(ssl ? 8 : 0);
        this.userDN = userDN;
        this.password = password;
        this.tree = tree;
    }

    /** {dotted user name, password, tree} */
    public String[] getIdentity() {
        return new String[] {userDN.replaceAll("(^|,)[^=,]+=", "$1").replace(',', '.'), password, tree};
    }

    public String getAuthLdapName() {
        return userDN;
    }

    public String getAuthLdapAccessDomain() {
        return ldapServer;
    }

    public String getAuthNdapAccessDomain() {
        return ldapServer;
    }

    public String getAuthLdapDefaultClearPort() {
        return "389";
    }

    public String getAuthLdapDefaultSSLPort() {
        return "636";
    }

    public boolean getAuthUseLdapSSL() {
        return ssl;
    }

    /** "NDSNamespace": the tree root ObjectEntry; "JndiLdap": the LdapContext. */
    public Object getAPIObject(String name) {
        try {
            if (ctx == null) {
                Hashtable<String, Object> env = new Hashtable<String, Object>();
                env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
                env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + ldapServer);
                env.put(Context.SECURITY_PRINCIPAL, userDN);
                env.put(Context.SECURITY_CREDENTIALS, password);
                ctx = new InitialLdapContext(env, null);
            }
        } catch (NamingException e) {
            return null;
        }
        if ("NDSNamespace".equals(name)) return new NDSNamespace(ctx, tree).getRoot();
        return "JndiLdap".equals(name) ? ctx : null;
    }

    public Object getAPIObject(String name, Object unused) {
        return getAPIObject(name);
    }
}

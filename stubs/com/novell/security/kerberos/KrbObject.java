// Part of the stand-in for the Kerberos management API (com.novell.security.kerberos): a Kerberos object kept
// as one entry of the LDAP directory; the "krb..." keys (and userPassword) of the callers' Hashtables are its attributes.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class KrbObject {
    final LDAPConnection conn;
    final String dn;

    KrbObject(LDAPConnection conn, String dn) {
        this.conn = conn;
        this.dn = dn;
    }

    /** Adds the entry with the given object classes and the krb attributes of attrs; cn is the RDN's value. */
    void createEntry(String[] objectClasses, Hashtable attrs) throws KerberosException {
        LDAPAttributeSet set = new LDAPAttributeSet();
        set.add(new LDAPAttribute("objectClass", objectClasses));
        String rdn = dn.substring(0, dn.indexOf(','));
        for (Object o : krbAttrs(attrs)) set.add((LDAPAttribute) o);
        String type = rdn.substring(0, rdn.indexOf('=')), value = rdn.substring(rdn.indexOf('=') + 1);
        if (set.getAttribute(type) == null) set.add(new LDAPAttribute(type, value));
        if (!type.equalsIgnoreCase("cn")) set.add(new LDAPAttribute("cn", value));
        try {
            conn.add(new LDAPEntry(dn, set));
        } catch (LDAPException e) {
            throw new KerberosException(e.getMessage());
        }
    }

    /** Replaces the krb attributes (and userPassword) named in attrs. */
    public void modify(Hashtable attrs) throws KerberosException {
        List<LDAPModification> mods = new ArrayList<LDAPModification>();
        for (Object o : krbAttrs(attrs)) mods.add(new LDAPModification(LDAPModification.REPLACE, (LDAPAttribute) o));
        modify(mods);
    }

    void modify(List<LDAPModification> mods) throws KerberosException {
        if (mods.isEmpty()) return;
        try {
            conn.modify(dn, mods.toArray(new LDAPModification[mods.size()]));
        } catch (LDAPException e) {
            throw new KerberosException(e.getMessage());
        }
    }

    /** Deletes the entry and everything under it. */
    public void delete() throws KerberosException {
        delete(dn);
    }

    private void delete(String name) throws KerberosException {
        try {
            for (LDAPEntry child : conn.search(name, LDAPConnection.SCOPE_ONE, "(objectClass=*)", new String[] {"1.1"}, false))
                delete(child.getDN());
            conn.delete(name);
        } catch (LDAPException e) {
            throw new KerberosException(e.getMessage());
        }
    }

    static List<LDAPAttribute> krbAttrs(Map attrs) {
        List<LDAPAttribute> out = new ArrayList<LDAPAttribute>();
        for (Object k : attrs.keySet()) {
            String key = (String) k;
            Object v = attrs.get(k);
            if (!key.startsWith("krb") && !key.equals("userPassword")) continue;
            LDAPAttribute a = new LDAPAttribute(key);
            if (v instanceof Collection) {
                for (Object e : (Collection) v) a.addValue(String.valueOf(e));
            } else if (v instanceof String[]) {
                for (String e : (String[]) v) a.addValue(e);
            } else {
                a.addValue(String.valueOf(v));
            }
            out.add(a);
        }
        return out;
    }

    boolean exists() {
        try {
            conn.read(dn, new String[] {"1.1"});
            return true;
        } catch (LDAPException e) {
            return false;
        }
    }

    String[] values(String attr) throws KerberosException {
        try {
            LDAPAttribute a = conn.read(dn, new String[] {attr}).getAttribute(attr);
            return a == null ? new String[0] : a.getStringValueArray();
        } catch (LDAPException e) {
            throw new KerberosException(e.getMessage());
        }
    }

    /** The values, null when there are none. */
    String[] list(String attr) throws KerberosException {
        String[] v = values(attr);
        return v.length == 0 ? null : v;
    }

    String value(String attr) throws KerberosException {
        String[] v = values(attr);
        return v.length == 0 ? null : v[0];
    }

    int intValue(String attr) throws KerberosException {
        String v = value(attr);
        return v == null ? -1 : Integer.parseInt(v);
    }

    boolean boolValue(String attr) throws KerberosException {
        return "true".equalsIgnoreCase(value(attr));
    }
}

// Stand-in for the Kerberos management API's Principal (com.novell.security.kerberos): the principal data of a
// directory object (a new krbPrincipal entry, or krbPrincipalAux added to an existing one). Keys are kept in
// krbPrincipalKey values "name|kvno|enctype|salttype|base64 key". A password policy that principals refer to
// (krbPwdPolicyRef) counts them in its krbPwdPolicyRefCount.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPModification;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.security.auth.kerberos.KerberosKey;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;

public class Principal extends KrbObject {
    private boolean writeUp;

    public Principal(LDAPConnection conn, String dn) {
        super(conn, dn);
    }

    /** read: the object must already be in the directory. */
    public Principal(LDAPConnection conn, String dn, boolean read) throws KerberosException {
        super(conn, dn);
        if (read && !exists()) throw new KerberosException("No such object: " + dn);
    }

    public void create(Hashtable attrs) throws KerberosException {
        Hashtable a = new Hashtable(attrs);
        String name = (String) attrs.get("krbPrincipalName"), realm = (String) attrs.get("realmName");
        if (name != null && name.indexOf('@') < 0 && realm != null) a.put("krbPrincipalName", name += "@" + realm);
        String oldPolicy = exists() ? getPwdPolicyRef(false) : null;
        if (exists()) {
            // an object that has the class already gets one name more
            boolean aux = false;
            for (String c : values("objectClass")) aux |= c.equalsIgnoreCase("krbPrincipalAux");
            List<LDAPModification> mods = new ArrayList<LDAPModification>();
            if (!aux) mods.add(new LDAPModification(LDAPModification.ADD, new LDAPAttribute("objectClass", "krbPrincipalAux")));
            for (LDAPAttribute at : krbAttrs(a))
                mods.add(new LDAPModification(aux && at.getName().equals("krbPrincipalName") ? LDAPModification.ADD
                    : LDAPModification.REPLACE, at));
            modify(mods);
        } else {
            createEntry(new String[] {"top", "krbPrincipal"}, a);
        }
        countPolicyRef(oldPolicy, (String) attrs.get("krbPwdPolicyRef"));
        if (name == null) return;
        String kvno = (String) attrs.get("KeyVersionNumber");
        int[] types = toInts((Collection) attrs.get("keyTypes")), salts = toInts((Collection) attrs.get("saltTypes"));
        Collection saltVals = (Collection) attrs.get("salt");
        String password = (String) attrs.get("password");
        boolean random = "true".equals(attrs.get("randomKey"));
        String keyFile = (String) attrs.get("keyFile");
        if (password != null || random || keyFile != null)
            setPrincipalKey(name, null, null, password, random, keyFile, kvno == null ? 1 : Integer.parseInt(kvno), types, salts,
                saltVals == null ? null : (String[]) saltVals.toArray(new String[0]));
        writeUp = password != null && getUpEnabled(true);
    }

    /** True when the last create asks its caller to write the password as the user's password too. */
    public boolean getWriteUp() {
        return writeUp;
    }

    /** Sets the keys of one principal name from a password, at random or from a keytab file, replacing its old keys. */
    public void setPrincipalKey(String principalName, String unused, String pwdPolicyRef, String password,
            boolean randomKey, String keyFile, int keyVersion, int[] encTypes, int[] saltTypes, String[] salts)
            throws KerberosException {
        if (encTypes == null) encTypes = new int[] {Utilities.AES256, Utilities.AES128};
        if (keyVersion <= 0) {
            PrincipalKeyInformation old = getPrincipalKeyInformation(principalName, null);
            keyVersion = old.getPrincipalKeyVersion() + 1;
        }
        String defaultSalt = principalName.substring(principalName.indexOf('@') + 1)
            + principalName.substring(0, principalName.indexOf('@')).replace("/", "");
        List<LDAPModification> mods = new ArrayList<LDAPModification>();
        for (String[] k : keys(principalName))
            mods.add(new LDAPModification(LDAPModification.DELETE, new LDAPAttribute("krbPrincipalKey", String.join("|", k))));
        LDAPAttribute add = new LDAPAttribute("krbPrincipalKey");
        if (keyFile != null && password == null && !randomKey) {
            // import the principal's keys from a keytab file
            KerberosKey[] keys = KeyTab.getInstance(new File(keyFile)).getKeys(new KerberosPrincipal(principalName));
            if (keys.length == 0) throw new KerberosException("No key for " + principalName + " in " + keyFile);
            for (KerberosKey k : keys)
                add.addValue(principalName + "|" + k.getVersionNumber() + "|" + k.getKeyType() + "|0|"
                    + java.util.Base64.getEncoder().encodeToString(k.getEncoded()));
            encTypes = new int[0];
        }
        for (int i = 0; i < encTypes.length; i++) {
            int saltType = saltTypes == null ? 0 : saltTypes[i];
            String salt = salts != null && salts[i] != null && salts[i].length() > 0 ? salts[i] : defaultSalt;
            byte[] key = new byte[encTypes[i] == Utilities.AES128 ? 16 : 32];
            if (randomKey) new SecureRandom().nextBytes(key);
            else key = Utilities.stringToKey(encTypes[i], password, salt);
            add.addValue(principalName + "|" + keyVersion + "|" + encTypes[i] + "|" + saltType + "|"
                + java.util.Base64.getEncoder().encodeToString(key));
        }
        mods.add(new LDAPModification(LDAPModification.ADD, add));
        mods.add(new LDAPModification(LDAPModification.REPLACE,
            new LDAPAttribute("krbLastPwdChange", new java.text.SimpleDateFormat("yyyyMMddHHmmss'Z'").format(new java.util.Date()))));
        modify(mods);
    }

    public void modify(Hashtable attrs) throws KerberosException {
        String oldPolicy = getPwdPolicyRef(false);
        super.modify(attrs);
        countPolicyRef(oldPolicy, (String) attrs.get("krbPwdPolicyRef"));
    }

    /** Deletes the principal object; its password policy counts one reference less. */
    public void delete() throws KerberosException {
        String policy = getPwdPolicyRef(false);
        super.delete();
        if (policy != null) addPolicyRefs(policy, -1);
    }

    /** The principal takes the password policy newPolicy (when given) in place of oldPolicy: the reference moves. */
    private void countPolicyRef(String oldPolicy, String newPolicy) throws KerberosException {
        if (newPolicy == null || newPolicy.equalsIgnoreCase(oldPolicy)) return;
        if (oldPolicy != null) addPolicyRefs(oldPolicy, -1);
        addPolicyRefs(newPolicy, 1);
    }

    private void addPolicyRefs(String policy, int by) throws KerberosException {
        KrbObject p = new KrbObject(conn, policy);
        String count = String.valueOf(Math.max(p.intValue("krbPwdPolicyRefCount"), 0) + by);
        p.modify(Collections.singletonList(
            new LDAPModification(LDAPModification.REPLACE, new LDAPAttribute("krbPwdPolicyRefCount", count))));
    }

    /** The stored keys of a principal name: {name, kvno, enctype, salttype, base64 key} each. */
    List<String[]> keys(String principalName) throws KerberosException {
        List<String[]> out = new ArrayList<String[]>();
        for (String v : values("krbPrincipalKey")) {
            String[] k = v.split("\\|");
            if (k[0].equalsIgnoreCase(principalName)) out.add(k);
        }
        return out;
    }

    public PrincipalKeyInformation getPrincipalKeyInformation(String principalName, String unused) throws KerberosException {
        return new PrincipalKeyInformation(keys(principalName));
    }

    public String[] getPrincipalNames(boolean effective) throws KerberosException {
        return values("krbPrincipalName");
    }

    public String[] getForeignPrincipalNames(boolean effective) throws KerberosException {
        String[] v = values("krbForeignPrincipalName");
        return v.length == 0 ? null : v;
    }

    public void addForeignPrincipal(String[] names) throws KerberosException {
        modify(Collections.singletonList(
            new LDAPModification(LDAPModification.REPLACE, new LDAPAttribute("krbForeignPrincipalName", names))));
    }

    /** Removes the given principal names and their keys. */
    public void delete(String[] names) throws KerberosException {
        List<LDAPModification> mods = new ArrayList<LDAPModification>();
        for (String n : names) {
            mods.add(new LDAPModification(LDAPModification.DELETE, new LDAPAttribute("krbPrincipalName", n)));
            for (String[] k : keys(n))
                mods.add(new LDAPModification(LDAPModification.DELETE, new LDAPAttribute("krbPrincipalKey", String.join("|", k))));
        }
        modify(mods);
    }

    /** The DN of the realm named after the '@' of the principal name. */
    public String getRealmFDNforPM(String principalName) throws KerberosException {
        return Utilities.findRealm(conn, principalName.substring(principalName.indexOf('@') + 1)).dn;
    }

    private Realm realm() throws KerberosException {
        String[] names = getPrincipalNames(false);
        return names.length == 0 ? null : new Realm(conn, getRealmFDNforPM(names[0]));
    }

    public boolean getUpEnabled(boolean effective) throws KerberosException {
        String v = value("krbUPEnabled");
        if (v == null && effective && realm() != null) return realm().getUpEnabled(true);
        return "true".equalsIgnoreCase(v);
    }

    public String getPwdPolicyRef(boolean effective) throws KerberosException {
        return value("krbPwdPolicyRef");
    }

    public String getDefaultPolicy(boolean effective) throws KerberosException {
        return value("krbTicketPolicyReference");
    }

    public String getPrincipalExpiration(boolean effective) throws KerberosException {
        return value("krbPrincipalExpiration");
    }

    public String getLastPwdChange(boolean effective) throws KerberosException {
        return value("krbLastPwdChange");
    }

    public int getTicketFlags(boolean effective) throws KerberosException {
        return inherited("krbTicketFlags", effective);
    }

    public int getMaxTicketLife(boolean effective) throws KerberosException {
        return inherited("krbMaxTicketLife", effective);
    }

    public int getMaxRenewableAge(boolean effective) throws KerberosException {
        return inherited("krbMaxRenewableAge", effective);
    }

    /** The principal's own value, else (when effective) its ticket policy's, else its realm's. */
    private int inherited(String attr, boolean effective) throws KerberosException {
        int v = intValue(attr);
        String policy = getDefaultPolicy(true);
        if (v < 0 && effective && policy != null && policy.length() > 0) v = new Policy(conn, policy).intValue(attr);
        if (v < 0 && effective && realm() != null) v = realm().intValue(attr);
        return v;
    }

    private static int[] toInts(Collection c) {
        if (c == null) return null;
        int[] out = new int[c.size()];
        int i = 0;
        for (Object o : c) out[i++] = Integer.parseInt(String.valueOf(o));
        return out;
    }
}

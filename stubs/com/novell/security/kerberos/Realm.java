// Stand-in for the Kerberos management API's Realm (com.novell.security.kerberos): a realm is a
// krbRealmContainer entry "cn=<realm>,<container>" of the LDAP directory.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPModification;

import java.util.Collections;
import java.util.Hashtable;

public class Realm extends KrbObject {
    public Realm(LDAPConnection conn, String realmName, String containerDN) {
        super(conn, "cn=" + realmName + "," + containerDN);
    }

    public Realm(LDAPConnection conn, String realmName, String containerDN, boolean read) {
        this(conn, realmName, containerDN);
    }

    public Realm(LDAPConnection conn, String realmDN) {
        super(conn, realmDN);
    }

    /** Creates the realm (and its container when missing); sets the master key when asked. */
    public void create(Hashtable attrs) throws KerberosException {
        String container = dn.substring(dn.indexOf(',') + 1);
        KrbObject c = new KrbObject(conn, container);
        if (!c.exists()) c.createEntry(new String[] {"top", "krbContainer"}, new Hashtable());
        Hashtable a = new Hashtable(attrs);
        if (attrs.get("princContainer") != null) a.put("krbPrincContainerRef", attrs.get("princContainer"));
        createEntry(new String[] {"top", "krbRealmContainer"}, a);
        if ("true".equals(attrs.get("setMasterPassword"))) {
            String type = (String) attrs.get("masterKeyType");
            setMasterKey(type == null ? Utilities.AES256 : Integer.parseInt(type), (String) attrs.get("masterPassword"));
        }
    }

    /** Replaces the krb attributes named in attrs; princContainer is the realm's principal container. */
    public void modify(Hashtable attrs) throws KerberosException {
        Hashtable a = new Hashtable(attrs);
        if (attrs.get("princContainer") != null) a.put("krbPrincContainerRef", attrs.get("princContainer"));
        super.modify(a);
    }

    void setMasterKey(int encType, String password) throws KerberosException {
        String realm = dn.substring(3, dn.indexOf(','));
        byte[] key = Utilities.stringToKey(encType, password, realm + "K/M");
        LDAPAttribute a = new LDAPAttribute("krbMKey", encType + ":" + java.util.Base64.getEncoder().encodeToString(key));
        modify(Collections.singletonList(new LDAPModification(LDAPModification.REPLACE, a)));
    }

    public String[] getKdcServers(boolean effective) throws KerberosException {
        return list("krbKdcServers");
    }

    public String[] getPasswordServers(boolean effective) throws KerberosException {
        return list("krbPwdServers");
    }

    public String[] getAdminServers(boolean effective) throws KerberosException {
        return list("krbAdmServers");
    }

    public String[] getSubTree(boolean effective) throws KerberosException {
        return list("krbSubTrees");
    }

    public int getSearchScope(boolean effective) throws KerberosException {
        return intValue("krbSearchScope");
    }

    public String getPrincContainer(boolean effective) throws KerberosException {
        return value("krbPrincContainerRef");
    }

    private static final String ENC_NAMES = ",1=des-cbc-crc,2=des-cbc-md4,3=des-cbc-md5,4=des-cbc-raw,6=des3-cbc-raw,"
        + "8=des-hmac-sha1,16=des3-cbc-sha1-kd,17=aes128-cts-hmac-sha1-96,18=aes256-cts-hmac-sha1-96,23=rc4-hmac,24=rc4-hmac-exp,";
    private static final String[] SALT_NAMES = {"normal", "v4", "norealm", "onlyrealm", "special"};

    /** The default "encryption:salt" type names, {"null"} when none is set. */
    public String[] getDefaultEncSaltType(boolean effective) throws KerberosException {
        String[] enc = values("krbDefaultEncTypes"), salt = values("krbDefaultSaltTypes");
        if (enc.length == 0) return new String[] {"null"};
        String[] out = new String[enc.length];
        for (int i = 0; i < enc.length; i++) {
            int at = ENC_NAMES.indexOf("," + enc[i] + "=") + enc[i].length() + 2;
            out[i] = ENC_NAMES.substring(at, ENC_NAMES.indexOf(',', at)) + ":"
                + SALT_NAMES[i < salt.length ? Integer.parseInt(salt[i]) : 0];
        }
        return out;
    }

    public boolean getUpEnabled(boolean effective) throws KerberosException {
        return boolValue("krbUPEnabled");
    }

    public boolean getLpEnabled(boolean effective) throws KerberosException {
        return boolValue("krbLoginPolicyEnabled");
    }

    public int getTicketFlags(boolean effective) throws KerberosException {
        return intValue("krbTicketFlags");
    }

    public int getMaxTicketLife(boolean effective) throws KerberosException {
        return intValue("krbMaxTicketLife");
    }

    public int getMaxRenewableAge(boolean effective) throws KerberosException {
        return intValue("krbMaxRenewableAge");
    }
}

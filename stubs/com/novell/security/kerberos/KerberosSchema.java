// Stand-in for the Kerberos management API's KerberosSchema (com.novell.security.kerberos): checks for and adds
// the attribute types and object classes of the stand-in's Kerberos entries in the directory's subschema.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;

public class KerberosSchema {
    private static final String ARC = "2.25.283837194612109631204613187653820374";
    static final String[] ATTRIBUTES = {"krbUPEnabled", "krbTicketFlags", "krbMaxTicketLife", "krbMaxRenewableAge",
        "krbPwdPolicyRef", "krbTicketPolicyReference", "krbPrincipalExpiration", "krbRealmReferences", "krbPwdServers",
        "krbKdcServers", "krbHostServer", "krbAdmServers", "krbSubTrees", "krbSearchScope", "krbPwdMinLength",
        "krbPwdMinDiffChars", "krbPwdHistoryLength", "krbPrincipalType", "krbPrincipalName", "krbMinPwdLife",
        "krbMaxPwdLife", "krbLoginPolicyEnabled", "krbDefaultSaltTypes", "krbDefaultEncTypes", "krbReplayCacheFile",
        "krbPasswordExpiration", "krbLogFile", "krbLastPwdChange", "krbPrincContainerRef", "krbMKey",
        "krbPrincipalKey", "krbForeignPrincipalName", "krbPwdPolicyRefCount"};
    static final String[] CLASSES = {"krbContainer", "krbRealmContainer", "krbPrincipal", "krbPolicy", "krbPwdPolicy",
        "krbKdcService", "krbPwdService", "krbAdmService"};

    public static boolean isSchemaValid(LDAPConnection conn) throws LDAPException {
        LDAPAttribute oc = conn.read("cn=schema", new String[] {"objectClasses"}).getAttribute("objectClasses");
        for (String c : CLASSES)
            if (oc == null || !java.util.Arrays.toString(oc.getStringValueArray()).contains("'" + c + "'")) return false;
        return true;
    }

    public static void extendSchema(LDAPConnection conn, boolean force) throws LDAPException {
        if (!force && isSchemaValid(conn)) return;
        LDAPAttribute at = new LDAPAttribute("attributeTypes"), oc = new LDAPAttribute("objectClasses");
        for (int i = 0; i < ATTRIBUTES.length; i++)
            at.addValue("( " + ARC + ".1." + (i + 1) + " NAME '" + ATTRIBUTES[i]
                + "' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )");
        String may = String.join(" $ ", ATTRIBUTES) + " $ userPassword";
        for (int i = 0; i < CLASSES.length; i++)
            oc.addValue("( " + ARC + ".2." + (i + 1) + " NAME '" + CLASSES[i]
                + "' SUP top STRUCTURAL MUST cn MAY ( " + may + " ) )");
        oc.addValue("( " + ARC + ".2." + (CLASSES.length + 1) + " NAME 'krbPrincipalAux' SUP top AUXILIARY MAY ( " + may + " ) )");
        conn.modify("cn=schema", new LDAPModification[] {
            new LDAPModification(LDAPModification.ADD, at), new LDAPModification(LDAPModification.ADD, oc)});
    }
}

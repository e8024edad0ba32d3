// Stand-in for the Kerberos management API's Utilities (com.novell.security.kerberos): the master key of a
// realm, and the string-to-key of the AES encryption types (RFC 3962) that the stand-in's keys use.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Utilities {
    public static final int AES128 = 17;
    public static final int AES256 = 18;

    public static void setMasterKey(LDAPConnection conn, int encType, int flags, String password, String realmName)
            throws KerberosException {
        findRealm(conn, realmName).setMasterKey(encType, password);
    }

    static Realm findRealm(LDAPConnection conn, String realmName) throws KerberosException {
        try {
            List<LDAPEntry> found = conn.search("", LDAPConnection.SCOPE_SUB,
                "(&(objectClass=krbRealmContainer)(cn=" + realmName + "))", new String[] {"1.1"}, false);
            if (found.isEmpty()) throw new KerberosException("No such realm: " + realmName);
            return new Realm(conn, found.get(0).getDN());
        } catch (LDAPException e) {
            throw new KerberosException(e.getMessage());
        }
    }

    /** string-to-key of aes128/aes256-cts-hmac-sha1-96: DK(PBKDF2(password, salt, 4096), "kerberos"). */
    static byte[] stringToKey(int encType, String password, String salt) throws KerberosException {
        int len = encType == AES128 ? 16 : encType == AES256 ? 32 : 0;
        if (len == 0) throw new KerberosException("Unsupported encryption type " + encType);
        try {
            byte[] tkey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 4096, len * 8))
                .getEncoded();
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tkey, "AES"));
            byte[] key = new byte[len];
            byte[] block = nfold("kerberos".getBytes(StandardCharsets.US_ASCII), 16);
            for (int off = 0; off < len; off += 16) {
                block = aes.doFinal(block);
                System.arraycopy(block, 0, key, off, 16);
            }
            return key;
        } catch (java.security.GeneralSecurityException e) {
            throw new KerberosException(e.getMessage());
        }
    }

    /** n-fold of RFC 3961. */
    static byte[] nfold(byte[] in, int outLen) {
        int inLen = in.length, lcm = outLen * inLen / gcd(outLen, inLen);
        byte[] out = new byte[outLen];
        int carry = 0;
        for (int i = lcm - 1; i >= 0; i--) {
            int msbit = ((inLen << 3) - 1 + (((inLen << 3) + 13) * (i / inLen)) + ((inLen - (i % inLen)) << 3)) % (inLen << 3);
            int b = ((((in[((inLen - 1) - (msbit >>> 3)) % inLen] & 0xff) << 8)
                | (in[(inLen - (msbit >>> 3)) % inLen] & 0xff)) >>> ((msbit & 7) + 1)) & 0xff;
            carry += b + (out[i % outLen] & 0xff);
            out[i % outLen] = (byte) carry;
            carry >>>= 8;
        }
        for (int i = outLen - 1; carry != 0 && i >= 0; i--) {
            carry += out[i] & 0xff;
            out[i] = (byte) carry;
            carry >>>= 8;
        }
        return out;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}

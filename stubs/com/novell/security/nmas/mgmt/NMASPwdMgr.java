// Stand-in for the password management API's NMASPwdMgr (com.novell.security.nmas.mgmt): sets a user's
// password (userPassword) over JNDI and checks it against the minimum length of a password policy entry.
package com.novell.security.nmas.mgmt;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class NMASPwdMgr {
    public static final int ERR_PASSWORD_TOO_SHORT = -216;
    private final LdapContext ctx;

    public NMASPwdMgr(LdapContext ctx) {
        this.ctx = ctx;
    }

    /**
     * This stub ignores userDN and checks only krbPwdMinLength.
     */
    public void pwdPolicyCheck(String policyDN, String userDN, String password) throws NMASPwdException {
        if (policyDN == null || policyDN.length() == 0) return;
        try {
            Attribute min = ctx.getAttributes(new LdapName(policyDN), new String[] {"krbPwdMinLength"}).get("krbPwdMinLength");
            if (min != null && password.length() < Integer.parseInt((String) min.get()))
                throw new NMASPwdException("Password too short", ERR_PASSWORD_TOO_SHORT);
        } catch (NamingException e) {
            throw new NMASPwdException(e.getMessage(), -1);
        }
    }

    /**
     * This stub ignores loginDN and just replaces userPassword.
     */
    public void setPwd(String loginDN, String userDN, String password) throws NMASPwdException {
        try {
            ctx.modifyAttributes(new LdapName(userDN), new ModificationItem[] {
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("userPassword", password))});
        } catch (NamingException e) {
            throw new NMASPwdException(e.getMessage(), -1);
        }
    }
}

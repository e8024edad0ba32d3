/*
 * Replaces the userPassword attribute of one entry with a single new value through one modify call
 * on the connection. The caller sets the entry name and the password, then calls execute; reset
 * keeps both.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public final class SetPasswordLdapEntry extends LdapEntryBean {
    private String                name;
    /**
     * Marked transient so Java serialization leaves it out; the class has no getter for it.
     */
    private transient String      password;

    public SetPasswordLdapEntry() {
        super();
    }

    public SetPasswordLdapEntry(LdapConnection connection) {
        super(connection);
    }

    public SetPasswordLdapEntry(LdapConnection connection, String name, String password) {
        super(connection);
        this.setName(name);
        this.setPassword(password);
    }

    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isReady() {
        if ((super.connection != null) && (this.name != null) && (this.password != null)) {
            return true;
        } else {
            return false;
        }
    }

    public void execute() throws CommandException {
        this.setPassword();
    }

    public void reset() {}

    /**
     * REPLACE_ATTRIBUTE discards any existing values, so the entry ends up with exactly this one
     * password value.
     */
    private void setPassword() throws CommandException {
        Attribute                     attr = new BasicAttribute("userPassword", this.password);
        ModificationItem              item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
        
        super.connection.modify(this.name, item);
    }
}

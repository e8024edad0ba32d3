/*
 * Reads a single attribute of one directory entry and returns its values as a framework Value, raw
 * bytes, strings or text. When a trustee is set, execute first asks the server for that trustee's
 * effective rights on the attribute. It refuses the read unless read rights are granted. The
 * attribute fetched by execute is kept in one field that every getter reads. Each getter returns
 * null until a read has stored an attribute, and reset clears it.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.value.LdapValueFactory;
import com.novell.ecb.value.Value;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class ReadLdapAttribute extends LdapEntryBean {
    private final LdapValueFactory factory = new LdapValueFactory();
    private String           name;
    private String           attrName;
    /**
     * Optional; when null, execute skips the rights check entirely.
     */
    private String           trustee;
    private Attribute        attr;

    public ReadLdapAttribute() {
        super();
    }

    public ReadLdapAttribute(LdapConnection connection) {
        super(connection);
    }

    public ReadLdapAttribute(LdapConnection connection, String name, String attrName) {
        super(connection);
        setName(name);
        setAttributeName(attrName);
    }

    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getAttributeName() {
        return this.attrName;
    }
    
    public void setAttributeName(String attrName) {
        this.attrName = attrName;
    }

    public String getTrustee() {
        return this.trustee;
    }
    
    public void setTrustee(String trustee) {
        this.trustee = trustee;
    }

    public Attribute getAttribute() {
        return this.attr;
    }

    /**
     * Conversion is left to the value factory; an absent attribute returns null without calling
     * it.
     */
    public Value getValue() throws CommandException {
        if (this.attr == null) {
            return null;
        } else {
            return this.factory.getValue(this.attr);
        }
    }

    /**
     * Returns the value from Attribute.get(), which must be a byte array. A string-valued
     * attribute therefore fails with a ClassCastException.
     */
    public byte[] getByteValue() throws CommandException {
        try {
            if (this.attr == null) {
                return null;
            } else {
                return (byte[])this.attr.get();
            }
        } catch (NamingException e) {
            throw new CommandException(e.toString(), e);
        }
    }

    /**
     * Copies every value, each cast to byte[], into a new array; an attribute with no values gives
     * a zero-length array. NamingExceptions raised while enumerating are wrapped in
     * CommandException with the exception's text.
     */
    public byte[][] getByteValues() throws CommandException {
        try {
            if (this.attr == null) {
                return null;
            } else {
                ArrayList vals = new ArrayList();
                NamingEnumeration i = this.attr.getAll();
                
                while (i.hasMore()) {
                    vals.add((byte[])i.next());
                }
                
                byte[][] ret = new byte[vals.size()][];
                vals.toArray(ret);
                
                return ret;
            }
        } catch (NamingException e) {
            throw new CommandException(e.toString(), e);
        }
    }

    /**
     * Same as getByteValue, but the value must be a String.
     */
    public String getStringValue() throws CommandException {
        try {
            if (this.attr == null) {
                return null;
            } else {
                return (String)this.attr.get();
            }
        } catch (NamingException e) {
            throw new CommandException(e.toString(), e);
        }
    }
    
    /**
     * Same as getByteValues, but every value must be a String.
     */
    public String[] getStringValues() throws CommandException {
        try {
            if (this.attr == null) {
                return null;
            } else {
                ArrayList vals = new ArrayList();
                NamingEnumeration i = this.attr.getAll();
                
                while (i.hasMore()) {
                    vals.add((String)i.next());
                }
                
                String[] ret = new String[vals.size()];
                vals.toArray(ret);
                
                return ret;
            }
        } catch (NamingException e) {
            throw new CommandException(e.toString(), e);
        }
    }

    public String getString() {
        return (this.attr != null) ? this.attr.toString() : null;
    }

    public boolean isReady() {
        if ((super.connection != null) && (this.name != null) && (this.attrName != null)) {
            return true;
        } else {
            return false;
        }
    }

    public void execute() throws CommandException {
        this.readAttribute();
    }

    public void reset() {
        this.attr = null;
    }

    /**
     * The rights check runs before the read, so a denied trustee throws before the attr field
     * changes and any earlier result stays in place. The response must be a
     * GetEffectiveRightsResponse carrying NdsAttributeRights, or the casts fail.
     */
    private void readAttribute() throws CommandException {
        if (this.trustee != null) {
            GetEffectiveRightsRequest request = new GetEffectiveRightsRequest(this.name, this.trustee, this.attrName);
            GetEffectiveRightsResponse response = (GetEffectiveRightsResponse) super.connection.extendedOperation(request);
            NdsAttributeRights rights = (NdsAttributeRights) response.getRights();
        
            if (!rights.hasRead()) {
                throw new CommandException("ReadLdapAttribute.readAttribute()");
            }
        }
        
        // Requests only the one named attribute, then picks it out of the returned entry by the
        // same name.
        this.attr = super.connection.read(this.name, new String[] {this.attrName}).getAttribute(this.attrName);
    }
}

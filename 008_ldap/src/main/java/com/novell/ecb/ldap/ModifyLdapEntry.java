/*
 * Collects a list of LDAP attribute changes for one entry and sends them to the connection in a
 * single modify call. Each add, remove and replace overload wraps its values in a JNDI
 * BasicAttribute. It then appends that attribute to the shared modification set with the matching
 * DirContext operation code, so changes go out in the order they were queued. A caller sets the
 * entry name, queues changes, checks isReady and then calls execute. reset leaves both the name
 * and the queued changes in place, so a second execute sends the same list again.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.value.LdapValue;
import com.novell.ecb.value.SequenceValue;
import com.novell.ecb.value.Value;

import java.util.Iterator;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

public class ModifyLdapEntry extends LdapEntryBean {
    private String                    name;
    /**
     * The first two constructors start this as an empty set. The three-argument constructor takes
     * the caller's set as is, and a null set makes isReady return false.
     */
    private LdapModificationSet       mods;

    public ModifyLdapEntry() {
        super();
        this.mods = new LdapModificationSet();
    }

    public ModifyLdapEntry(LdapConnection connection) {
        super(connection);
        this.mods = new LdapModificationSet();
    }

    public ModifyLdapEntry(LdapConnection connection, String name, LdapModificationSet mods) {
        super(connection);
        setName(name);
        setModificationSet(mods);
    }

    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public LdapModificationSet getModificationSet() {
        return this.mods;
    }
    
    public void setModificationSet(LdapModificationSet mods) {
        this.mods = mods;
    }

    /**
     * Needs a connection, an entry name and a modification set; the set may be empty.
     */
    public boolean isReady() {
        if ((super.connection != null) && (this.name != null) && (this.mods != null)) {
            return true;
        } else {
            return false;
        }
    }

    public void execute() throws CommandException {
        this.modifyEntry();
    }

    public void reset() {}

    /**
     * An LdapValue becomes a one-valued attribute. A SequenceValue becomes one attribute holding
     * every element's object, and each element must be an LdapValue or the cast fails. Any other
     * type, null included, reaches the final branch, and the call throws without queuing anything.
     */
    public void addAttribute(String name, Value attrVal) {
        Attribute attr;
        if (attrVal instanceof LdapValue) {
            attr = new BasicAttribute(name, ((LdapValue)attrVal).getObjectInstance());
            this.mods.add(DirContext.ADD_ATTRIBUTE, attr);
        } else if (attrVal instanceof SequenceValue) {
            Iterator i = ((SequenceValue)attrVal).getValues();
            
            attr = new BasicAttribute(name);
            
            while (i.hasNext()) {
                attr.add(((LdapValue)i.next()).getObjectInstance());
            }
            
            this.mods.add(DirContext.ADD_ATTRIBUTE, attr);
        } else {
            throw new IllegalArgumentException(attrVal.getClass().getName());
        }
    }

    public void addAttribute(String name, byte[] attrVal) {
        Attribute attr = new BasicAttribute(name, attrVal);
        this.mods.add(DirContext.ADD_ATTRIBUTE, attr);
    }

    /**
     * All array elements go into one attribute, so a single ADD_ATTRIBUTE item carries every
     * value. An empty array queues an attribute with no values.
     */
    public void addAttribute(String name, byte[][] attrVals) {
        Attribute attr = new BasicAttribute(name);
        
        for (int i=0; i<attrVals.length; i++) {
            attr.add(attrVals[i]);
        }
        
        this.mods.add(DirContext.ADD_ATTRIBUTE, attr);
    }

    public void addAttribute(String name, String attrVal) {
        Attribute attr = new BasicAttribute(name, attrVal);
        this.mods.add(DirContext.ADD_ATTRIBUTE, attr);
    }

    public void addAttribute(String name, String[] attrVals) {
        Attribute attr = new BasicAttribute(name);
        
        for (int i=0; i<attrVals.length; i++) {
            attr.add(attrVals[i]);
        }
        
        this.mods.add(DirContext.ADD_ATTRIBUTE, attr);
    }

    /**
     * An attribute with no values under REMOVE_ATTRIBUTE asks the directory to drop the whole
     * attribute. removeAttributeValue differs: it names the values to drop.
     */
    public void removeAttribute(String name) {
        Attribute attr = new BasicAttribute(name);
        this.mods.add(DirContext.REMOVE_ATTRIBUTE, attr);
    }

    /**
     * Same type dispatch as addAttribute(String, Value), but the queued item removes only the
     * listed values from the entry.
     */
    public void removeAttributeValue(String name, Value attrVal) {
        Attribute attr;
        if (attrVal instanceof LdapValue) {
            attr = new BasicAttribute(name, ((LdapValue)attrVal).getObjectInstance());
            this.mods.add(DirContext.REMOVE_ATTRIBUTE, attr);
        } else if (attrVal instanceof SequenceValue) {
            Iterator i = ((SequenceValue)attrVal).getValues();
            
            attr = new BasicAttribute(name);
            
            while (i.hasNext()) {
                attr.add(((LdapValue)i.next()).getObjectInstance());
            }
            
            this.mods.add(DirContext.REMOVE_ATTRIBUTE, attr);
        } else {
            throw new IllegalArgumentException(attrVal.getClass().getName());
        }
    }

    public void removeAttributeValue(String name, byte[] attrVal) {
        Attribute attr = new BasicAttribute(name, attrVal);
        this.mods.add(DirContext.REMOVE_ATTRIBUTE, attr);
    }

    public void removeAttributeValue(String name, String attrVal) {
        Attribute attr = new BasicAttribute(name, attrVal);
        this.mods.add(DirContext.REMOVE_ATTRIBUTE, attr);
    }

    /**
     * Same type dispatch as addAttribute(String, Value). REPLACE_ATTRIBUTE makes the given values
     * the attribute's full set and discards whatever it held before.
     */
    public void replaceAttribute(String name, Value attrVal) {
        Attribute attr;
        if (attrVal instanceof LdapValue) {
            attr = new BasicAttribute(name, ((LdapValue)attrVal).getObjectInstance());
            this.mods.add(DirContext.REPLACE_ATTRIBUTE, attr);
        } else if (attrVal instanceof SequenceValue) {
            Iterator i = ((SequenceValue)attrVal).getValues();
            
            attr = new BasicAttribute(name);
            
            while (i.hasNext()) {
                attr.add(((LdapValue)i.next()).getObjectInstance());
            }
            
            this.mods.add(DirContext.REPLACE_ATTRIBUTE, attr);
        } else {
            throw new IllegalArgumentException(attrVal.getClass().getName());
        }
    }

    public void replaceAttribute(String name, byte[] attrVal) {
        Attribute attr = new BasicAttribute(name, attrVal);
        this.mods.add(DirContext.REPLACE_ATTRIBUTE, attr);
    }

    /**
     * For example, replacing with {a, b} leaves exactly those two values. An empty array queues a
     * valueless replace, which under JNDI semantics deletes the attribute.
     */
    public void replaceAttribute(String name, byte[][] attrVals) {
        Attribute attr = new BasicAttribute(name);
        
        for (int i=0; i<attrVals.length; i++) {
            attr.add(attrVals[i]);
        }
        
        this.mods.add(DirContext.REPLACE_ATTRIBUTE, attr);
    }

    public void replaceAttribute(String name, String attrVal) {
        Attribute attr = new BasicAttribute(name, attrVal);
        this.mods.add(DirContext.REPLACE_ATTRIBUTE, attr);
    }

    public void replaceAttribute(String name, String[] attrVals) {
        Attribute attr = new BasicAttribute(name);
        
        for (int i=0; i<attrVals.length; i++) {
            attr.add(attrVals[i]);
        }
        
        this.mods.add(DirContext.REPLACE_ATTRIBUTE, attr);
    }

    /**
     * Passes the whole accumulated set in one call; the set is not cleared afterward.
     */
    private void modifyEntry() throws CommandException {
        super.connection.modify(this.name, this.mods);
    }
}

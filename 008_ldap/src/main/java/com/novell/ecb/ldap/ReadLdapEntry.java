/*
 * Reads one directory entry, optionally limited to a list of attribute names, and exposes the
 * result through per-attribute getters. setAttributeName and setAttributeNames replace the name
 * list, while addAttributeName and addAttributeNames extend it. The list becomes an array only
 * when execute reads the entry. Every getter on the result dereferences the entry stored by
 * execute, so call them only after a successful execute. reset does not clear the entry; a later
 * execute overwrites it.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.value.LdapValueFactory;
import com.novell.ecb.value.Value;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class ReadLdapEntry extends LdapEntryBean {
    private final LdapValueFactory factory = new LdapValueFactory();
    private String           entryName;
    /**
     * Kept as a list so names can be appended, and duplicates are not removed. Null means no list
     * was given, and null is what read then receives.
     */
    private ArrayList        attrNames;
    private LdapEntry        entry;

    public ReadLdapEntry() {
        super();
    }

    public ReadLdapEntry(LdapConnection connection) {
        super(connection);
    }

    public ReadLdapEntry(LdapConnection connection, String name, String[] attrNames) {
        this(connection);
        setName(name);
        setAttributeNames(attrNames);
    }

    public String getName() {
        return this.entryName;
    }
    
    public void setName(String name) {
        this.entryName = name;
    }

    /**
     * Returns a fresh array on each call, so changing it does not touch the stored list.
     */
    public String[] getAttributeNames() {
        if (this.attrNames != null) {
            String[] ret = new String[this.attrNames.size()];
            this.attrNames.toArray(ret);
            
            return ret;
        } else {
            return null;
        } 
    }
    
    /**
     * Replaces any earlier list with a single name. For example, after
     * setAttributeNames({"cn","mail"}), a call with "sn" leaves only {"sn"}. Passing null clears
     * the list.
     */
    public void setAttributeName(String attrName) {
        if (attrName != null) {
            this.attrNames = new ArrayList();
            this.attrNames.add(attrName);
        } else {
            this.attrNames = null;
        }
    }

    /**
     * Copies the caller's array into a new list that replaces the previous names.
     */
    public void setAttributeNames(String[] attrNames) {
        if (attrNames != null) {
            int length = attrNames.length;
            this.attrNames = new ArrayList();
            
            for (int i=0; i<length; i++) {
                this.attrNames.add(attrNames[i]);
            }
        } else {
            this.attrNames = null;
        }
    }

    public LdapEntry getEntry() {
        return this.entry;
    }
    
    public Attributes getAttributes() {
        return this.entry.getAttributes();
    }
    
    public Attribute getAttribute(String attrName) {
        return this.entry.getAttribute(attrName);
    }
    
    /**
     * Gives the names of the attributes the read actually returned, unlike getAttributeNames,
     * which gives the requested ones.
     */
    public String[] getEntryAttributeNames() {
        return this.entry.getAttributeNames();
    }

    public int getAttributeCount() {
        return this.entry.getAttributes().size();
    }

    /**
     * A missing attribute yields null rather than an exception; a found one is converted by the
     * value factory.
     */
    public Value getValue(String attrName) throws CommandException {
        Attribute attr = this.entry.getAttribute(attrName);
        
        if (attr == null) {
            return null;
        } else {
            return this.factory.getValue(attr);
        }
    } 

    public byte[] getByteValue(String attrName) throws CommandException {
        try {
            Attribute attr = this.entry.getAttribute(attrName);
            
            if (attr == null) {
                return null;
            } else {
                return (byte[])attr.get();
            }
        } catch (NamingException e) {
            throw new CommandException(e.getMessage(), e);
        }
    }
    
    /**
     * Each value must be a byte array. Values are copied into a new array in enumeration order,
     * and an attribute with no values gives an empty array. Failures carry the NamingException's
     * message.
     */
    public byte[][] getByteValues(String attrName) throws CommandException {
        try {
            Attribute attr = this.entry.getAttribute(attrName);
            
            if (attr == null) {
                return null;
            } else {
                ArrayList vals = new ArrayList();
                NamingEnumeration i = attr.getAll();
                
                while (i.hasMore()) {
                    vals.add((byte[])i.next());
                }
                
                byte[][] ret = new byte[vals.size()][];
                vals.toArray(ret);
                
                return ret;
            }
        } catch (NamingException e) {
            throw new CommandException(e.getMessage(), e);
        }
    }

    public String getStringValue(String attrName) throws CommandException {
        try {
            Attribute attr = this.entry.getAttribute(attrName);
            
            if (attr == null) {
                return null;
            } else {
                return (String)attr.get();
            }
        } catch (NamingException e) {
            throw new CommandException(e.getMessage(), e);
        }
    }

    public String[] getStringValues(String attrName) throws CommandException {
        try {
            Attribute attr = this.entry.getAttribute(attrName);
            
            if (attr == null) {
                return null;
            } else {
                ArrayList vals = new ArrayList();
                NamingEnumeration i = attr.getAll();
                
                while (i.hasMore()) {
                    vals.add((String)i.next());
                }
                
                String[] ret = new String[vals.size()];
                vals.toArray(ret);
                
                return ret;
            }
        } catch (NamingException e) {
            throw new CommandException(e.getMessage(), e);
        }
    }

    public String getString(String attrName) {
        Attribute attr = this.entry.getAttribute(attrName);
        return (attr != null) ? attr.toString() : null;
    }

    /**
     * The attribute list is optional, so only the connection and the entry name are required.
     */
    public boolean isReady() {
        if ((super.connection != null) && (this.entryName != null)) {
            return true;
        } else {
            return false;
        }
    }

    public void execute() throws CommandException {
        this.readEntry();
    }

    public void reset() {}

    public void addAttributeName(String attrName) {
        if (this.attrNames == null) {
            this.attrNames = new ArrayList();
        }
        
        this.attrNames.add(attrName);
    }

    /**
     * Appends to any existing list. The array itself must not be null, since its length is read
     * first.
     */
    public void addAttributeNames(String[] attrNames) {
        int length = attrNames.length;
        
        if (this.attrNames == null) {
            this.attrNames = new ArrayList();
        }
        
        for (int i=0; i<length; i++) {
            this.attrNames.add(attrNames[i]);
        }
    }

    private void readEntry() throws CommandException {
        this.entry = super.connection.read(this.entryName, this.getAttributeNames());
    }
}

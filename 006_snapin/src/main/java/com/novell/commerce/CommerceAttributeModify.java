/*
 * Collects attribute changes for one commerce object as rows of operation, name and value, then
 * turns them into JNDI modification items through a CommerceIdentity. Setters store values already
 * in their directory text form, while distinguished-name values are kept as given and resolved
 * only inside items, so the identity must be logged in through verify before items is called.
 */
package com.novell.commerce;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * The changes to write to a commerce object.
 */
public class CommerceAttributeModify {
    /**
     * Each row is {operation, attribute name, value}, kept in call order; operation -1 marks a
     * value that is a directory name still to be resolved to a DN.
     */
    private final List<Object[]> changes = new ArrayList<Object[]>();

    private void put(int op, String name, Object value) {
        changes.add(new Object[] {op, name, value});
    }

    /**
     * Formats in UTC with the pattern yyyyMMddHHmmss and a literal Z, the same pattern
     * CommerceAttributeRead.getDate parses; a new formatter is made per call because
     * SimpleDateFormat is not thread-safe.
     */
    static String time(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public void set(String name, boolean value) {
        put(DirContext.REPLACE_ATTRIBUTE, name, value ? "TRUE" : "FALSE");
    }

    public void set(String name, int value) {
        put(DirContext.REPLACE_ATTRIBUTE, name, String.valueOf(value));
    }

    public void set(String name, Integer value) {
        set(name, value.intValue());
    }

    public void set(String name, Date value) {
        put(DirContext.REPLACE_ATTRIBUTE, name, time(value));
    }

    public void set(String name, byte[] value) {
        put(DirContext.REPLACE_ATTRIBUTE, name, value);
    }

    public void setStringCI(String name, String value) {
        put(DirContext.REPLACE_ATTRIBUTE, name, value);
    }

    /** A distinguished name value: given as a directory name, written as its DN. */
    public void setStringDN(String name, String value) {
        put(-1, name, value);
    }

    public void removeAttribute(String name) {
        // A null value makes items build a valueless attribute, so the replace clears every value
        // of that attribute.
        put(DirContext.REPLACE_ATTRIBUTE, name, null);
    }

    /** Adds a value to a class-name attribute ("Object Class"). */
    public void addMultiClassName(String name, String value) {
        // Only the console spelling "Object Class", in any case, is renamed to the LDAP name
        // objectClass; other names pass through unchanged.
        put(DirContext.ADD_ATTRIBUTE, "Object Class".equalsIgnoreCase(name) ? "objectClass" : name, value);
    }

    ModificationItem[] items(CommerceIdentity identity) throws CommerceException {
        ModificationItem[] items = new ModificationItem[changes.size()];
        for (int i = 0; i < items.length; i++) {
            Object[] c = changes.get(i);
            int op = (Integer) c[0];
            // Rows marked -1 resolve their stored name through identity.toDN here, which may
            // search the directory and throws CommerceException when no object matches; they are
            // then written as a replace.
            Object value = op == -1 ? identity.toDN((String) c[2]) : c[2];
            BasicAttribute a = value == null ? new BasicAttribute((String) c[1]) : new BasicAttribute((String) c[1], value);
            items[i] = new ModificationItem(op == -1 ? DirContext.REPLACE_ATTRIBUTE : op, a);
        }
        return items;
    }
}

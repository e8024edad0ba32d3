/*
 * Holds the attribute names to fetch and, once CommerceIdentity.read has stored the directory's
 * answer through setAttributes, converts values to string, boolean, integer or date. A missing or
 * empty attribute gives a default instead of an error, except that getInteger lets non-numeric
 * text throw.
 */
package com.novell.commerce;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsString;

/**
 * The attributes to read from a commerce object, and after the read their values.
 */
public class CommerceAttributeRead {
    private final List<String> requested = new ArrayList<String>();
    /**
     * Case-insensitive and empty until setAttributes runs, so getters called before a read return
     * the defaults.
     */
    private Attributes attributes = new BasicAttributes(true);

    public void request(String name) {
        requested.add(name);
    }

    String[] getRequested() {
        return requested.toArray(new String[requested.size()]);
    }

    void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    private Object value(String name) {
        try {
            Attribute a = attributes.get(name);
            // Only the first value of a multi-valued attribute is returned; a NamingException also
            // yields null, so callers see the default.
            return a == null || a.size() == 0 ? null : a.get();
        } catch (NamingException e) {
            return null;
        }
    }

    /** The value, or "" when the object has none. */
    public String getString(String name) {
        Object v = value(name);
        return v == null ? "" : v.toString();
    }

    public boolean getBoolean(String name) {
        // Only the text TRUE, in any case, is true; a missing attribute reads as false.
        return "TRUE".equalsIgnoreCase(getString(name));
    }

    /** The value, or 0 when the object has none. */
    public int getInteger(String name) {
        String s = getString(name);
        // Empty text gives 0; other non-numeric text, such as 2.5, throws NumberFormatException.
        return s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    /** The time value, or a date of time 0 when the object has none. */
    public Date getDate(String name) {
        String s = getString(name);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Expects the UTC form written by CommerceAttributeModify.time; missing or unparsable
            // text gives the epoch date.
            return s.length() == 0 ? new Date(0) : f.parse(s);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** The values as NdsStrings, or null when the object has none. */
    public NamingEnumeration getStringsEnumeration(String name) {
        // Unlike value, this reads every value of the attribute and wraps each one as a
        // case-ignore NdsString.
        Attribute a = attributes.get(name);
        if (a == null || a.size() == 0) return null;
        Vector<NdsString> values = new Vector<NdsString>();
        try {
            for (int i = 0; i < a.size(); i++) values.add(new NdsCaseIgnoreString(a.get(i).toString()));
        } catch (NamingException e) {
            return null;
        }
        final java.util.Iterator<NdsString> it = values.iterator();
        // The enumeration walks the vector built here, so it is not affected by later changes to
        // the attributes; close does nothing.
        return new NamingEnumeration<NdsString>() {
            public boolean hasMore() { return it.hasNext(); }
            public NdsString next() { return it.next(); }
            public boolean hasMoreElements() { return it.hasNext(); }
            public NdsString nextElement() { return it.next(); }
            public void close() { }
        };
    }
}

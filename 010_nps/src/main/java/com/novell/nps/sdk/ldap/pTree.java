/*
 * Stores directory entries in two maps keyed by normalized DN. One map holds each entry's
 * attribute map; the other holds the DN as first given, trimmed, which is what searches return.
 * Changes set a dirty flag, and the tree is serializable, so the whole tree can be written as one
 * object.
 */
package com.novell.nps.sdk.ldap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/* The directory tree the server answers from: entries by DN, each an ordered map of attribute name to values. */
public class pTree implements Serializable {
    private final Map entries = new LinkedHashMap();
    private final Map names = new LinkedHashMap();
    private boolean dirty = false;
    private boolean checkSchema = false;
    private boolean translate = true;

    public static String normalize(String dn) {
        // Lowercases the DN and drops whitespace around commas and equals signs only: " CN = Bob
        // Smith , O=Acme" becomes "cn=bob smith,o=acme".
        return dn.trim().replaceAll("\\s*([,=])\\s*", "$1").toLowerCase();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void toggleDirty() {
        // Flips the flag rather than clearing it, so callers check isDirty first.
        dirty = !dirty;
    }

    public void setCheckSchema(boolean b) {
        checkSchema = b;
    }

    public void setTranslate(boolean b) {
        translate = b;
    }

    public boolean exists(String dn) {
        return entries.containsKey(normalize(dn));
    }

    public String getDN(String dn) {
        return (String) names.get(normalize(dn));
    }

    public Map getEntry(String dn) {
        return (Map) entries.get(normalize(dn));
    }

    public boolean addEntry(String dn, Map attributes) {
        String key = normalize(dn);
        if (entries.containsKey(key))
            return false;
        // The caller's map itself is stored. A duplicate normalized DN leaves the existing entry
        // unchanged.
        entries.put(key, attributes);
        names.put(key, dn.trim());
        dirty = true;
        return true;
    }

    public boolean removeEntry(String dn) {
        String key = normalize(dn);
        names.remove(key);
        boolean removed = entries.remove(key) != null;
        dirty |= removed;
        return removed;
    }

    public List getAttributeNames(String dn) {
        Map entry = getEntry(dn);
        return (entry == null) ? new ArrayList() : new ArrayList(entry.keySet());
    }

    public List getValues(String dn, String attribute) {
        Map entry = getEntry(dn);
        if (entry != null) {
            for (Iterator i = entry.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                // Attribute names match ignoring case, and the stored list itself is returned; a
                // missing entry or attribute gets a fresh empty list.
                if (((String) e.getKey()).equalsIgnoreCase(attribute))
                    return (List) e.getValue();
            }
        }
        return new ArrayList();
    }

    public boolean isAttributePresent(String dn, String attribute) {
        return !getValues(dn, attribute).isEmpty();
    }

    /** DNs under base for scope 0 (base), 1 (one level) or 2 (subtree). */
    public List search(String base, int scope) {
        String key = normalize(base);
        List found = new ArrayList();
        for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
            String dn = (String) i.next();
            // rest is null for the base itself, the relative part for a descendant, and empty for
            // anything else. For example, with base o=acme, the DN cn=x,ou=y,o=acme gives
            // cn=x,ou=y.
            String rest = dn.equals(key) ? null : key.length() == 0 ? dn
                    : dn.endsWith("," + key) ? dn.substring(0, dn.length() - key.length() - 1) : "";
            // The base entry counts for scopes 0 and 2. A descendant counts for scope 2, or for
            // scope 1 when rest has no comma. An empty base makes every entry a descendant.
            if ((rest == null) ? scope != 1 : rest.length() > 0 && (scope == 2 || (scope == 1 && rest.indexOf(',') < 0)))
                found.add(names.get(dn));
        }
        return found;
    }
}

// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NDSNamespace), over JNDI:
// dotted names ("admin.novell", typed "cn=admin.o=novell") are resolved to LDAP DNs level by level, and
// console attribute names map to LDAP ones; each attribute has the syntax that the directory's schema gives it.
package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.SchemaDefinition;
import com.novell.admin.ns.StreamValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

public class NDSNamespace implements AdminNamespace {
    public static final String name = "NDS";
    private static final String[][] NAMES = {{"CN", "cn"}, {"Surname", "sn"}, {"Object Class", "objectClass"},
        {"Network Address", "networkAddress"}, {"Version", "version"}};
    private final DirContext ctx;
    private final ObjectEntry root;
    private Map<String, NDSSyntax> syntaxes;

    public NDSNamespace(DirContext ctx, String treeName) {
        this.ctx = ctx;
        this.root = new ObjectEntry(this, "", "Tree", "." + treeName + ".");
    }

    public ObjectEntry getRoot() {
        return root;
    }

    public static String ldapAttributeName(String name) {
        for (String[] n : NAMES)
            if (n[0].equalsIgnoreCase(name)) return n[1];
        return name;
    }

    NDSAttributeDefinition definition(String ldapName) {
        NDSSyntax syntax = syntaxes().get(ldapName.toLowerCase());
        return new NDSAttributeDefinition(ldapName, "networkAddress".equals(ldapName) ? NDSSyntax.SYN_NET_ADDRESS
            : syntax == null ? NDSSyntax.SYN_CI_STRING : syntax);
    }

    /** The time, integer, DN and boolean attributes of the directory's schema (cn=schema) by lower-case name; the others are strings. */
    private Map<String, NDSSyntax> syntaxes() {
        if (syntaxes != null) return syntaxes;
        syntaxes = new HashMap<String, NDSSyntax>();
        Pattern p = Pattern.compile("NAME \\(?\\s*([^)]*?)\\s*\\)? (?:.* )?SYNTAX '?1\\.3\\.6\\.1\\.4\\.1\\.1466\\.115\\.121\\.1\\.(24|27|12|7)\\b");
        try {
            Attribute at = ctx.getAttributes(new LdapName("cn=schema"), new String[] {"attributeTypes"}).get("attributeTypes");
            for (int i = 0; at != null && i < at.size(); i++) {
                Matcher m = p.matcher((String) at.get(i));
                NDSSyntax syntax = !m.find() ? null : m.group(2).equals("24") ? NDSSyntax.SYN_TIME : m.group(2).equals("27")
                    ? NDSSyntax.SYN_INTEGER : m.group(2).equals("12") ? NDSSyntax.SYN_DIST_NAME : NDSSyntax.SYN_BOOLEAN;
                if (syntax != null)
                    for (String n : m.group(1).split("'\\s*'?")) if (n.length() > 0) syntaxes.put(n.toLowerCase(), syntax);
            }
        } catch (NamingException e) {
            return syntaxes;
        }
        return syntaxes;
    }

    public ObjectEntry getObjectEntry(String name) throws SPIException {
        return getObjectEntry(root, name);
    }

    /** Resolves a dotted name under parent (the tree root: a full name). */
    public ObjectEntry getObjectEntry(ObjectEntry parent, String name) throws SPIException {
        String n = name.startsWith(".") ? name.substring(1) : name;
        if (n.endsWith(".")) n = n.substring(0, n.length() - 1);
        String[] parts = n.split("(?<!\\\\)\\.");
        String dn = parent.getDN();
        try {
            for (int i = parts.length - 1; i >= 0; i--) {
                String p = parts[i].replace("\\.", ".");
                String rdn = p.indexOf('=') > 0 ? p : null;
                if (rdn == null) {
                    String f = "(|(cn={0})(ou={0})(o={0})(dc={0})(c={0})(l={0}))";
                    SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1, 0, new String[] {"1.1"}, false, false);
                    NamingEnumeration<SearchResult> en = dn.length() == 0
                        ? ctx.search(new LdapName(""), "(objectClass=*)", sc) : ctx.search(new LdapName(dn), f, new Object[] {p}, sc);
                    if (dn.length() == 0) {
                        rdn = baseRdn(p);
                    } else if (en.hasMore()) {
                        String full = en.next().getNameInNamespace();
                        rdn = full.substring(0, full.length() - dn.length() - 1);
                    }
                    en.close();
                    if (rdn == null) throw new SPIException("No such object: " + name);
                }
                dn = dn.length() == 0 ? rdn : rdn + "," + dn;
            }
            Attribute oc = ctx.getAttributes(new LdapName(dn), new String[] {"objectClass"}).get("objectClass");
            return new ObjectEntry(this, dn, (String) oc.get(oc.size() - 1), null);
        } catch (NamingException e) {
            throw new SPIException(e.getMessage());
        }
    }

    /** The RDN of the naming context whose first RDN value is name. */
    private String baseRdn(String name) throws NamingException {
        Attribute nc = ctx.getAttributes(new LdapName(""), new String[] {"namingContexts"}).get("namingContexts");
        for (int i = 0; nc != null && i < nc.size(); i++) {
            String base = (String) nc.get(i);
            String first = base.split(",")[0];
            if (base.indexOf(',') < 0 && first.substring(first.indexOf('=') + 1).equalsIgnoreCase(name)) return base;
        }
        return null;
    }

    /** Whether the directory's schema holds className as an AUXILIARY object class. */
    public boolean isAuxiliaryClass(String className) {
        try {
            Attribute oc = ctx.getAttributes(new LdapName("cn=schema"), new String[] {"objectClasses"}).get("objectClasses");
            for (int i = 0; oc != null && i < oc.size(); i++) {
                String d = (String) oc.get(i);
                if (d.toLowerCase().contains("'" + className.toLowerCase() + "'") && d.contains("AUXILIARY")) return true;
            }
        } catch (NamingException e) {
            return false;
        }
        return false;
    }

    public ObjectAttribute getAttribute(ObjectEntry entry, String name) throws SPIException {
        return getDetails(entry).getAttribute(name);
    }

    public SchemaDefinition getSchemaDefinition(ObjectEntry entry) throws SPIException {
        return new NDSSchemaDefinition(this);
    }

    public NSObject getDetails(ObjectEntry entry) throws SPIException {
        List<ObjectAttribute> list = new ArrayList<ObjectAttribute>();
        try {
            NamingEnumeration<? extends Attribute> en = ctx.getAttributes(new LdapName(entry.getDN())).getAll();
            while (en.hasMore()) {
                Attribute a = en.next();
                AttributeDefinition def = definition(a.getID());
                ValueComponent[] v = new ValueComponent[a.size()];
                for (int i = 0; i < v.length; i++)
                    v[i] = a.get(i) instanceof byte[] ? new StreamValue((byte[]) a.get(i)) : def.getSyntax().createValueComponent(String.valueOf(a.get(i)));
                list.add(new NDSObjectAttribute(def, v));
            }
        } catch (NamingException e) {
            throw new SPIException(e.getMessage());
        }
        return new NSObject(entry, list);
    }

    public NSObject getDetails(ObjectEntry entry, PropertyBook book) throws SPIException {
        return getDetails(entry);
    }

    public String getUniqueID() {
        return name;
    }

    public AttributeDefinition getAttributeDefinition(ObjectEntry entry, String attributeName) throws SPIException, NamespaceException {
        return definition(ldapAttributeName(attributeName));
    }

    public ObjectEntry createObjectEntry(ObjectEntry parent, String name, String className) {
        String dn = "cn=" + name + (parent.getDN().length() == 0 ? "" : "," + parent.getDN());
        return new ObjectEntry(this, dn, className, null);
    }

    public NSObject createNSObject(ObjectEntry entry, Vector attributes) {
        return new NSObject(entry, new ArrayList<ObjectAttribute>(attributes));
    }

    public void create(NSObject object) throws SPIException {
        Attributes as = new BasicAttributes(true);
        for (ObjectAttribute a : object.getAttributes()) as.put(toJndi(a));
        try {
            ctx.createSubcontext(new LdapName(object.getObjectEntry().getDN()), as).close();
        } catch (NamingException e) {
            throw new SPIException(e.getMessage());
        }
    }

    /** Writes all attributes of the object (each replaces the stored values). */
    public void update(NSObject object) throws SPIException, NamespaceException, SnapinVetoException {
        List<ModificationItem> mods = new ArrayList<ModificationItem>();
        for (String d : object.getDeletedAttributes())
            mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(d)));
        for (ObjectAttribute a : object.getAttributes())
            mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, toJndi(a)));
        try {
            ctx.modifyAttributes(new LdapName(object.getObjectEntry().getDN()), mods.toArray(new ModificationItem[mods.size()]));
        } catch (NamingException e) {
            throw new SPIException(e.getMessage());
        }
    }

    public void delete(ObjectEntry entry) throws SPIException, SnapinVetoException {
        try {
            ctx.destroySubcontext(new LdapName(entry.getDN()));
        } catch (NamingException e) {
            throw new SPIException(e.getMessage());
        }
    }

    public void setPassword(ObjectEntry entry, String password) throws SPIException {
        try {
            ctx.modifyAttributes(new LdapName(entry.getDN()), new ModificationItem[] {
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("userPassword", password))});
        } catch (NamingException e) {
            throw new SPIException(e.getMessage());
        }
    }

    /** "cn=admin.o=novell" */
    public String getFullyTypedName(ObjectEntry entry) {
        return entry.getDN().replace(",", ".");
    }

    /** "admin.novell" */
    public String getUnrootedName(ObjectEntry entry) {
        return entry.getFullName();
    }

    private static Attribute toJndi(ObjectAttribute a) {
        Attribute ja = new BasicAttribute(a.getAttributeDefinition().getName());
        for (Enumeration e = a.getValueComponents(); e.hasMoreElements();) {
            Object v = e.nextElement();
            ja.add(v instanceof StreamValue ? ((StreamValue) v).getBytes() : v.toString());
        }
        return ja;
    }
}

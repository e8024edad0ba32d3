/*
 * Adds a new directory entry built from a distinguished name and an Attributes set, optionally
 * first checking that a trustee holds the Add right on the parent entry. Attributes come from
 * setAttributes or the addAttribute overloads, which turn Value sequences, strings and byte arrays
 * into BasicAttribute objects inside the one shared attrs set. When a trustee is set, execute
 * derives the parent DN from the name and asks the connection for effective rights with an
 * extended operation. If the Add right is missing, it aborts with a CommandException. Otherwise it
 * wraps name and attrs in an LdapEntry, keeps it for getEntry and sends it to the connection's
 * add. reset only clears that kept entry, so name, attributes and trustee carry over to the next
 * run.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.value.LdapValue;
import com.novell.ecb.value.SequenceValue;
import com.novell.ecb.value.Value;

import java.util.Iterator;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * This class implements a <code>Command</code> object for adding an LDAP
 * entry to a directory. A trustee may be specified to require the addition
 * requester to have Add rights on the parent of the entry being created.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new create Command
 * CreateLdapEntry addCommand = new CreateLdapEntry();
 * addCommand.setConnection(connection);
 * addCommand.setName(<i>dn</i>);
 * addCommand.setAttributes(attributes);
 *
 * if (addCommand.isReady() == true) {
 *     try {
 *         addCommand.execute();
 *     }
 *     catch (CommandException cex) {
 *         // Addition operation failed.
 *     }
 * }
 * else {
 *     // Command not set properly
 * }
 * ...
 * </code></pre>
 */
public class CreateLdapEntry extends LdapEntryBean {
    /**
     * The distinguished name of the entry to create.
     */
    private String name;

    /**
     * The set of attributes that describe the entry to create.
     */
    private Attributes attrs = new BasicAttributes();

    /**
     * If set, specifies the trustee to verify that an Add right
     * exists on the parent entry for this trustee.
     */
    private String trustee;

    /**
     * This <code>LdapEntry</code> represents the object to insert
     * into the directory.
     *
     * @supplierCardinality 0..1
     */
    private LdapEntry entry;

    /**
     * Default constructor.
     */
    public CreateLdapEntry() {
    }

    /**
     * Constructs a <code>CreateLdapEntry</code> with the specified
     * LDAP connection.
     */
    public CreateLdapEntry(LdapConnection connection) {
        // attrs already holds an empty BasicAttributes, so addAttribute can be called right away,
        // but the command is not ready until at least one attribute is added.
        super(connection);
    }

    /**
     * Constructs a <code>CreateLdapEntry</code> with the specified
     * LDAP command properties.
     *
     * @param connection    The LDAP connection to utilize.
     * @param name          The distinguished name of the object to add.
     * @param attrs         The attributes of the object to add.
     */
    public CreateLdapEntry(LdapConnection connection, String name,
        Attributes attrs) {

        super(connection);
        setName(name);
        // The given Attributes object replaces the default empty set; see setAttributes for how it
        // is held.
        setAttributes(attrs);
    }

    /**
     * Get the distinguished name of the object to add.
     *
     * @return      The distinguished name of the object to add.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the distinguished name of the object to add.
     *
     * @param name  The distinguished name of the object to add.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the attributes to add to the directory.
     *
     * @return The attributes to add.
     */
    public Attributes getAttributes() {
        return attrs;
    }

    /**
     * Specify a <code>javax.naming.directory.Attributes</code> object
     * representing all attributes and attribute values of the entry
     * to add to the directory.
     *
     * @param attrs     The attributes to add.
     */
    public void setAttributes(Attributes attrs) {
        // Stores the reference itself, not a copy, so later addAttribute calls add to the caller's
        // object and changes the caller makes are seen by execute.
        this.attrs = attrs;
    }

    /**
     * Get the trustee to verify Add rights on the parent entry.
     *
     * @return      The trustee to verify Add rights on the parent entry.
     */
    public String getTrustee() {
        return trustee;
    }

    /**
     * Sets the trustee to verify Add rights on the parent entry.
     *
     * @param trustee  The trustee to verify Add rights on the parent entry.
     */
    public void setTrustee(String trustee) {
        // A non-null trustee turns on the Add-right check in execute; null skips it.
        this.trustee = trustee;
    }

    /**
     * Get the entry that was created.
     */
    public LdapEntry getEntry() {
        // Null until execute has built an entry, and null again after reset.
        return entry;
    }

    /**
     * Determines whether the <code>Command</code> object is ready for
     * execution based upon its property settings. This method verifies
     * that all required property data has been properly set.
     *
     * @return true if and only if all required properties are set.
     */
    public boolean isReady() {
        // Requires a connection, a name and a non-empty attribute set. Example: a name with no
        // attributes added gives false even though attrs is the non-null default set.
        if ((super.connection != null) && (name != null)) {
            if ((attrs != null) && (attrs.size() != 0)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Performs the specified command using current property settings. If
     * <code>isReady()</code> returns true, a <code>CommandException</code>
     * is thrown if the command fails. Otherwise, the execution is silently
     * aborted.
     *
     * @exception CommandException thrown if the command fails.
     */
    public void execute() throws CommandException {
        if (isReady()) {
            addEntry();
        }
    }

    /**
     * Resets the command by clearing the created entry.
     */
    @Override
    public void reset() {
        // Only the created entry is cleared; name, attributes and trustee stay, so executing again
        // attempts the same add.
        this.entry = null;
    }

    /**
     * Adds a <code>Value</code> that represents a new attribute and its
     * values to the set of attributes that will describe the new directory
     * entry.
     *
     * @param attrName      The name of the attribute to create.
     * @param value         The <code>Value</code> object representing the
     *                      attribute values.
     * @exception IllegalArgumentException thrown if <code>value</code> is
     * not an <code>LdapValue</code> or <code>SequenceValue</code> instance.
     */
    public void addAttribute(String attrName, Value value) {
        // An LdapValue gives a single-valued attribute from its object instance. A SequenceValue
        // gives one attribute holding every element's object instance in iteration order. Any
        // other Value type is rejected. Because put replaces an attribute with the same ID,
        // calling this twice for one name keeps only the second call's values.
        if (value instanceof LdapValue) {
            this.attrs.put(new BasicAttribute(attrName, value.
                getObjectInstance()));
        }
        else
        if (value instanceof SequenceValue) {
            // Each element of the sequence is an LdapValue.
            Iterator values = ((SequenceValue)value).getValues();
            Attribute attr = new BasicAttribute(attrName);
            while (values.hasNext()) {
                // Each element is cast to LdapValue; an element of another type throws
                // ClassCastException, and the partly filled attribute is then never put into the
                // set.
                attr.add(((LdapValue)values.next()).getObjectInstance());
            }
            this.attrs.put(attr);
        }
        else {
            // The exception message is the class name of the rejected value.
            throw new IllegalArgumentException(value.getClass().getName());
        }
    }

    /**
     * Adds a name-value pair whose value is a single byte array representing
     * the new attribute's value. This form of addition should be used to
     * add attributes (and their assigned values) whose value is binary in
     * nature.
     *
     * @param attrName      the name of the attribute to add
     * @param value         the byte-array value to assign to the attribute
     */
    public void addAttribute(String attrName, byte[] value) {
        // The whole array becomes one binary value, unlike the byte[][] form, where each inner
        // array is a separate value.
        this.attrs.put(new BasicAttribute(attrName, value));
    }

    /**
     * Adds a name-value pair whose value is a multi-valued set of byte arrays
     * representing the new attribute's values. This form of addition should
     * be used to add attributes (and their assigned values) whose value(s) is
     * binary in nature.
     *
     * @param attrName      the name of the attribute to add
     * @param values        the byte-array value set to assign to the attribute
     */
    public void addAttribute(String attrName, byte[][] values) {
        Attribute attr = new BasicAttribute(attrName);
        // Each inner array becomes one value of the same attribute; an empty outer array yields an
        // attribute with no values that still replaces any earlier one of that name.
        for (int i = 0; i < values.length; i++) {
            attr.add(values[i]);
        }
        this.attrs.put(attr);
    }

    /**
     * Adds a name-value pair whose value is a single string representing
     * the new attribute's value.
     *
     * @param attrName      the name of the attribute to add
     * @param value         the value to assign to the attribute
     */
    public void addAttribute(String attrName, String value) {
        this.attrs.put(new BasicAttribute(attrName, value));
    }

    /**
     * Adds a name-value pair whose value is a multi-valued set of strings
     * representing the new attribute's values.
     *
     * @param attrName      the name of the attribute to add
     * @param value         the value set to assign to the attribute
     */
    public void addAttribute(String attrName, String[] value) {
        Attribute attr = new BasicAttribute(attrName);
        // BasicAttribute.add ignores a value already present in an unordered attribute, so a
        // repeated string ends up stored once.
        for (int i = 0; i < value.length; i++) {
            attr.add(value[i]);
        }
        this.attrs.put(attr);
    }

    private void addEntry() throws CommandException {
        // If a trustee is specified, determine if the trustee has Add Entry
        // rights on the parent entry.
        if (trustee != null) {
            // The rights check targets the parent DN rather than the new name, since the entry
            // being created is not in the directory yet; a name with no unescaped comma gives the
            // empty string here.
            String dn = getParentDN(name);
            // The two-argument request carries no attribute name, and its rights are cast to
            // NdsEntryRights, so a response carrying another rights type throws
            // ClassCastException.
            GetEffectiveRightsRequest request =
                new GetEffectiveRightsRequest(dn, trustee);
            GetEffectiveRightsResponse response =
                (GetEffectiveRightsResponse)super.connection.extendedOperation(
                request);
            NdsEntryRights entryRights =
                (NdsEntryRights)response.getRights();
            if (!entryRights.hasAdd()) {
                // A missing Add right stops the command before entry is set or any add is sent.
                throw new CommandException("CreateLdapEntry.addEntry()");
            }
        }

        // entry is assigned before the add is sent, so getEntry returns this entry even when the
        // add throws.
        this.entry = new LdapEntry(name, attrs);
        super.connection.add(entry);
    }

    /**
     * Returns everything after the first comma that is not preceded by a backslash. Example: for
     * "cn=a\,b,o=x", the comma at 4 has '\' at 3 and is skipped; the comma at 7 has 'b' before it,
     * so "o=x" is returned. For "cn=a", with no comma, the result is "".
     */
    private static String getParentDN(String name) throws CommandException {
        // Prepare to catch IndexOutOfBoundsExceptions that may be generated.
        try {
            int index = 0;
            // index++ - 1 reads the character just before the comma and then leaves index one past
            // it, which serves as both the next search start and the substring start. A name
            // beginning with a comma reads charAt(-1), which throws
            // StringIndexOutOfBoundsException and is wrapped in a CommandException below.
            do {
                // If no comma could be found, the parent is the root--return
                // an empty string.
                if ((index = name.indexOf(',', index)) == -1) {
                    return "";
                }
                // If the comma is escaped, consider it a part of the RDN.
            } while (name.charAt(index++ - 1) == '\\');

            // No trimming is done, so "cn=a, o=x" yields " o=x" with its leading space.
            return name.substring(index);
        }
        catch (StringIndexOutOfBoundsException sibex) {
            throw new CommandException("CreateLdapEntry.getParentDN()", sibex);
        }
    }
}

/*
 * Asks the directory what rights a trustee holds on a named attribute of an entry, through one
 * extended operation on the inherited LdapConnection, and keeps the answer for getRights. The
 * setters store the entry DN, the trustee DN and the attribute name. When execute runs, all three
 * go into a GetEffectiveRightsRequest, and the response's rights are cast to NdsAttributeRights.
 * getRights returns whatever the last successful execute produced until reset clears it. Changing
 * the properties afterwards does not change the stored result.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsAttributeRights;

/**
 * This class implements a <code>Command</code> object for obtaining
 * the effective NDAP rights for an attribute in relation to a trustee
 * object.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new operation.
 * GetEffectiveRightsLdapAttribute rightsRequest =
 *     new GetEffectiveRightsLdapAttribute();
 * rightsRequest.setLdapConnection(connection);
 * rightsRequest.setEntry(<i>dn</i>);
 * rightsRequest.setTrustee(<i>trustee</i>);
 * rightsRequest.setAttributeName(<i>attributeName</i>);
 *
 * if (rightsRequest.isReady() == true) {
 *     try {
 *         rightsRequest.execute();
 *         NdsAttributeRights rights = rightsRequest.getRights();
 *         if (rights.hasRead() == true) {
 *              // Trustee can view attribute.
 *         }
 *     }
 *     catch (CommandException cex) {
 *         // Rights operation failed.
 *     }
 * }
 * else {
 *     // Command not set properly
 * }
 * ...
 * </code></pre>
 */
public class GetEffectiveRightsLdapAttribute extends LdapEntryBean {
    /**
     * Specifies an LDAP distinguished name representing the entry whose
     * effective rights are to be obtained. This property must be supplied
     * prior to executing this <code>Command</code>.
     */
    private String entry;

    /**
     * Specifies an LDAP distinguished name representing the trustee whose
     * effective rights are to be obtained. This property must be supplied
     * prior to executing this <code>Command</code>.
     */
    private String trustee;

    /**
     * Specifies an attribute to obtain the effective rights for. This property
     * must be supplied prior to executing this <code>Command</code>.
     */
    private String attrName;

    /**
     * The object encapsulating the results of the <code>Command</code>.
     *
     * @supplierCardinality 0..1
     */
    private NdsAttributeRights rights;

    /**
     * Default Constructor.
     */
    public GetEffectiveRightsLdapAttribute() {
    }

    /**
     * Constructs a <code>GetEffectiveRightsLdapAttribute</code> with the
     * specified LDAP connection.
     */
    public GetEffectiveRightsLdapAttribute(LdapConnection connection) {
        // All three properties start null, so isReady stays false until entry, trustee and
        // attribute name are set.
        super(connection);
    }

    /**
     * Constructs a <code>GetEffectiveRightsLdapAttribute</code> with the
     * specified <code>Command</code> properties.
     *
     * @param connection    The connection to utilize.
     * @param entry         The distinguished name of the entry to obtain
     *                      effective rights for.
     * @param trustee       The distinguished name of the trustee to obtain
     *                      effective rights for.
     * @param attributeName The name of the attribute to obtain effective
     *                      rights for.
     */
    public GetEffectiveRightsLdapAttribute(LdapConnection connection,
        String entry, String trustee, String attributeName) {

        super(connection);
        setEntry(entry);
        setTrustee(trustee);
        setAttributeName(attributeName);
    }

    /**
     * Gets the distinguished name of the object to obtain the effective
     * rights for.
     *
     * @return The distinguished name of the object whose rights to obtain.
     */
    public String getEntry() {
        return entry;
    }

    /**
     * Sets the distinguished name of the object to obtain the effective
     * rights for.
     *
     * @param entry The distinguished name of the object to obtain the
     *              effective rights for.
     */
    public void setEntry(String entry) {
        // Only stored here; it takes effect at the next execute and does not touch a result
        // already held in rights.
        this.entry = entry;
    }

    /**
     * Gets the distinguished name of the trustee to obtain the effective
     * rights for.
     *
     * @return The distinguished name of the trustee to obtain the effective
     *         rights for.
     */
    public String getTrustee() {
        return trustee;
    }

    /**
     * Sets the distinguished name of the trustee to obtain the effective
     * rights for relative to the attribute.
     *
     * @param trustee The distinguished name of the trustee to obtain the
     *                effective rights for.
     */
    public void setTrustee(String trustee) {
        // Like the entry, the trustee is read only when execute builds the request.
        this.trustee = trustee;
    }

    /**
     * Get the attribute to obtain the effective rights for.
     *
     * @return The attribute name to obtain effective rights for.
     */
    public String getAttributeName() {
        return attrName;
    }

    /**
     * Sets the specified attribute name to obtain the effective rights
     * for relative to the trustee.
     *
     * @param attributeName The attribute to obtain effective rights for.
     */
    public void setAttributeName(String attributeName) {
        // The name is passed to the request as given, and nothing here checks that the attribute
        // exists on the entry.
        this.attrName = attributeName;
    }

    /**
     * Gets the LDAP rights for the specified trustee related to the
     * attribute of the specified entry.
     *
     * @return  An <code>NdsAttributeRights</code> instance that encapsulates
     *          the effective rights computed for the attribute value.
     */
    public NdsAttributeRights getRights() {
        // Null before any successful execute and after reset; a failed execute leaves the previous
        // result in place because the assignment is never reached.
        return rights;
    }

    /**
     * Determines whether the <code>Command</code> object is ready for
     * execution based upon its property settings. This method verifies
     * that all required property data has been properly set.
     *
     * @return true if and only if all required properties are set.
     */
    public boolean isReady() {
        boolean ready = false;

        // All four values must be non-null, and connection is the field inherited from
        // LdapEntryBean.
        if ((connection != null) && (entry != null) && (trustee != null) &&
            (attrName != null)) {
            ready = true;
        }

        return ready;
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
        // No isReady check is made before the request is sent.
        getEffectiveRights();
    }

    /**
     * Resets the command by clearing the computed rights.
     */
    public void reset() {
        // Clears only the result; entry, trustee and attribute name are kept, so the same query
        // can be run again.
        this.rights = null;
    }

    private void getEffectiveRights() throws CommandException {
        // The three-argument form carries the attribute name; GetEffectiveRightsLdapEntry sends
        // the same request with a fixed name in that position.
        GetEffectiveRightsRequest request =
            new GetEffectiveRightsRequest(entry, trustee, attrName);
        GetEffectiveRightsResponse response =
            (GetEffectiveRightsResponse)connection.extendedOperation(
            request);

        // The cast expects attribute rights; a response holding another rights type throws
        // ClassCastException, and rights keeps its old value.
        this.rights = (NdsAttributeRights)response.getRights();
    }
}

/*
 * Asks the directory what rights a trustee holds on an entry as a whole, through one extended
 * operation, and keeps the answer for getRights. It sends the same three-argument
 * GetEffectiveRightsRequest used for attribute rights, with the fixed name ENTRY_RIGHTS in the
 * attribute position. The response's rights are cast to NdsEntryRights. getRights returns the last
 * successful result until reset clears it; setting new properties alone does not change it.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsEntryRights;

/**
 * This class implements a <code>Command</code> object for obtaining
 * the effective NDAP rights for an entry in relation to a trustee
 * object.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new operation.
 * GetEffectiveRightsLdapEntry rightsRequest =
 *     new GetEffectiveRightsLdapEntry();
 * rightsRequest.setLdapConnection(connection);
 * rightsRequest.setEntry(<i>dn</i>);
 * rightsRequest.setTrustee(<i>trustee</i>);
 *
 * if (rightsRequest.isReady() == true) {
 *     try {
 *         rightsRequest.execute();
 *         NdsEntryRights rights = rightsRequest.getRights();
 *         if (rights.hasRead() == true) {
 *              // Trustee can view entry.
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
public class GetEffectiveRightsLdapEntry extends LdapEntryBean {
    /**
     * The attribute name used to obtain the effective rights for the entry.
     */
    private static final String ENTRY_RIGHTS = "[Entry Rights]";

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
     * The object encapsulating the results of the <code>Command</code>.
     *
     * @supplierCardinality 0..1
     */
    private NdsEntryRights rights;

    /**
     * Default Constructor.
     */
    public GetEffectiveRightsLdapEntry() {
    }

    /**
     * Constructs a <code>GetEffectiveRightsLdapEntry</code> with the
     * specified LDAP connection.
     */
    public GetEffectiveRightsLdapEntry(LdapConnection connection) {
        // Entry and trustee start null, so isReady is false until both are set.
        super(connection);
    }

    /**
     * Constructs a <code>GetEffectiveRightsLdapEntry</code> with the
     * specified <code>Command</code> properties.
     *
     * @param connection The connection to utilize.
     * @param entry      The distinguished name of the entry to obtain
     *                   effective rights for.
     * @param trustee    The distinguished name of the trustee to obtain
     *                   effective rights for.
     */
    public GetEffectiveRightsLdapEntry(LdapConnection connection, String entry,
        String trustee) {

        super(connection);
        setEntry(entry);
        setTrustee(trustee);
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
        // Only stored here; the request is built from the current value when execute runs.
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
     * rights for relative to the entry.
     *
     * @param trustee The distinguished name of the trustee to obtain the
     *                effective rights for.
     */
    public void setTrustee(String trustee) {
        // Read only when execute builds the request, so it can be changed between runs on the same
        // connection.
        this.trustee = trustee;
    }

    /**
     * Gets the LDAP rights for the specified trustee related to the
     * specified entry.
     *
     * @return  An <code>NdsEntryRights</code> instance that encapsulates the
     *          effective rights computed for the entry value.
     */
    public NdsEntryRights getRights() {
        // Null before any successful execute and after reset; a failing execute leaves the earlier
        // result untouched.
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

        // Only connection, entry and trustee are required, since the attribute name is the fixed
        // ENTRY_RIGHTS constant.
        if ((connection != null) && (entry != null) && (trustee != null)) {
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
        // No isReady check is made; null properties are passed into the request as they are.
        getEffectiveRights();
    }

    /**
     * Resets the command by clearing the computed rights.
     */
    public void reset() {
        // Clears only the result; entry and trustee remain for another query.
        this.rights = null;
    }

    private void getEffectiveRights() throws CommandException {
        // ENTRY_RIGHTS fills the attribute-name slot of the request, so the question is asked of
        // the entry rather than of one of its attributes.
        GetEffectiveRightsRequest request =
            new GetEffectiveRightsRequest(entry, trustee, ENTRY_RIGHTS);
        GetEffectiveRightsResponse response =
            (GetEffectiveRightsResponse)connection.extendedOperation(
            request);

        // The response gives entry rights for ENTRY_RIGHTS.
        this.rights = (NdsEntryRights)response.getRights();
    }
}

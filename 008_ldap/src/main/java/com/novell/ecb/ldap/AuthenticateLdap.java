/*
 * Binds to an LDAP server with a distinguished name and password by handing the stored URL,
 * credentials, socket factory, protocol and connect controls to the inherited LdapConnection. The
 * setters only store values, and nothing reaches the connection until execute runs authenticate.
 * authenticate applies the socket factory and protocol before it connects. The connection and
 * connect controls live in LdapAuthenticationBean, and the connection starts as a new
 * LdapConnection. reset drops that connection, so setLdapConnection must be called again before
 * the next execute. execute does not call isReady itself, so callers check it first, as the sample
 * shows.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

/**
 * This class implements a <code>Command</code> for performing an LDAP v3
 * bind operation. It may also be used to pass non-standard connect controls.
 * This command may also be used as an <code>Authenticatable</code> source.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new authentication bean with a trusted connection.
 * AuthenticateLdap bean = new AuthenticateLdap();
 * bean.setLdapConnection(connection);
 * bean.setURL(url);
 * bean.setDN(dn);
 * bean.setPassword(password);
 *
 * if (bean.isReady() == true) {
 *     try {
 *         bean.execute();
 *     }
 *     catch (CommandException cex) {
 *         // Authentication operation failed.
 *     }
 * }
 * else {
 *     // Bean properties not set properly.
 * }
 * ...
 * bean.reset();
 * ...
 * // Re-use bean with a trusted connection for different credentials.
 * bean.setLdapConnection(connection);
 * bean.setURL(url);
 * bean.setDN(dn);
 * bean.setPassword(password);
 *
 * if (bean.isReady() == true) {
 *     try {
 *         bean.execute();
 *     }
 *     catch (CommandException cex) {
 *         // Authentication operation failed.
 *     }
 * }
 * else {
 *     // Bean properties not set properly.
 * }
 * ...
 * </code></pre>
 */
public class AuthenticateLdap extends LdapAuthenticationBean {
    /**
     * The LDAP resource to connect to, specified using the format
     * <ldap|ldaps>://[<i>host</i>]:<i>port</i>.
     */
    private String url;

    /**
     * The LDAP distinguished name for authentication.
     */
    private String dn = "";

    /**
     * The LDAP protocol version to utilize during the LDAP connection.
     */
    private String protocol;

    /**
     * The class name of a <code>javax.net.SocketFactory</code>
     * implementation to utilize for the LDAP connection.
     */
    private String socketFactory;

    /**
     * The LDAP password for authentication.
     *
     * @supplierCardinality 0..1
     */
    private transient String password = "";

    /**
     * Default constructor.
     */
    public AuthenticateLdap() {
    }

    /**
     * Constructs an <code>AuthenticateLdap</code> with the specified LDAP
     * server URL.
     *
     * @param url           The LDAP URL to connect to.
     */
    public AuthenticateLdap(String url) {
        // Chaining to the default constructor keeps dn and password at their empty-string
        // defaults; only the URL is set here.
        this();
        setURL(url);
    }

    /**
     * Constructs an <code>AuthenticateLdap</code> with the specifed LDAP
     * server URL, distinguished name, and password for authentication.
     *
     * @param url           The LDAP URL to connect to.
     * @param dn            The LDAP distinguished name.
     * @param password      The LDAP password.
     */
    public AuthenticateLdap(String url, String dn, String password) {
        // Builds on the one-argument constructor so the URL is stored first, then the credentials
        // replace the empty-string defaults.
        this(url);
        setDN(dn);
        setPassword(password);
    }

    /**
     * Sets a string specifying the resource to bind.  This method
     * is used to set the LDAP URL using the format
     * &lt;ldap|ldaps&gt;://[<i>host</i>]:<i>port</i>.
     *
     * @param   url     A non-zero length <code>String</code> representing
     *                  the LDAP URL to connect to.
     */
    public void setURL(String url) {
        // Stored as given with no format check, so a malformed URL only shows up when connect runs
        // during execute.
        this.url = url;
    }

    /**
     * Gets the resource that this object is bound to.
     *
     * @return The URL in use.
     */
    public String getURL() {
        return url;
    }

    /**
     * Sets the directory context to use for the specified connection.
     *
     * @param dn    The distinguished name of the directory context to use.
     */
    public void setDN(String dn) {
        // Null is accepted here and makes isReady report true even without a password, because its
        // check is (dn == null) || (password != null).
        this.dn = dn;
    }

    /**
     * Retreives the distinguished name, or <code>""</code> (empty string) if no
     * distinguished name is set.
     *
     * @return      The distinguished name of the directory context to use.
     */
    public String getDN() {
        return dn;
    }

    /**
     * Sets the LDAP protocol version to utilize during the LDAP connection.
     */
    public void setProtocol(String protocol) {
        // Held only in this field until authenticate copies it onto the connection just before
        // connecting.
        this.protocol = protocol;
    }

    /**
     * Get the LDAP protocol version utilized during the LDAP connection.
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the specified socket factory to utilize for the LDAP connection.
     */
    public void setSocketFactory(String socketFactory) {
        // Like the protocol, this is applied to the connection only inside authenticate, so
        // setting it after execute has no effect until the next execute.
        this.socketFactory = socketFactory;
    }

    /**
     * Get the socket factory utilized for the LDAP connection.
     */
    public String getSocketFactory() {
        return socketFactory;
    }

    /**
     * Sets the password to use for authenticating to the directory.
     *
     * @param   password A <code>String</code> representing the password.
     */
    public void setPassword(String password) {
        // The field is transient, so a deserialized bean has a null password and isReady is false
        // unless dn is also null.
        this.password = password;
    }

    /**
     * Determines if the <code>Command</code> is ready for execution
     * based upon its property settings. This typically implies that
     * all required data is available.
     *
     * @return true if and only if all required properties are set.
     */
    public boolean isReady() {
        // Example: with the URL set, dn "cn=admin" and password null, this gives false; with the
        // URL set and dn null, it gives true whatever the password is. The connection field is not
        // examined, so a bean cleared by reset can still report ready.
        if ((url != null) && ((dn == null) || (password != null))) {
            return true;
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
        // There is no isReady check here; the bind runs with whatever properties are currently
        // stored.
        authenticate();
    }

    /**
     * Resets the command by clearing its connection.
     */
    public void reset() {
        // Only the connection is cleared; URL, DN, password, protocol, socket factory and connect
        // controls keep their values for the next use.
        super.connection = null;
    }

    private void authenticate() throws CommandException {
        // Socket factory and protocol are set on the connection before connect so that connect
        // sees them; they are reapplied on every execute from this bean's fields.
        super.connection.setSocketFactory(socketFactory);
        super.connection.setProtocol(protocol);
        // Try to establish an authenticated connection.
        super.connection.connect(url, dn, password, super.connectControls);
    }
}

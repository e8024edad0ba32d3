/*
 * Logs a user in to LDAP in up to two phases. If no distinguished name is set, it first searches
 * the whole directory with a filter to find the DN, then binds with that DN and the password. The
 * filter comes either straight from setFilter or from setCN, which escapes the value and builds an
 * OR filter on uid and cn. The search runs over searchConnection, which is opened anonymously
 * against the same URL and cached when none was supplied. The bind uses the inherited connection
 * and connect controls. A search with no hits throws, one hit becomes the DN, and several hits
 * leave the DN unset, so no bind happens and the names stay available from getDNs.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class implements a <code>Command</code> for performing an LDAP v3
 * bind operation. It may be used to perform an LDAP search on a name or
 * even a <i>contextless</i> login on an attribute such as "cn". It may
 * also be used to pass non-standard connect controls.
 * This command may also be used as an <code>Authenticatable</code> source.
 * <p>
 * If the caller fails to set the distinguished name property, a 2-phase
 * login is performed whereby an LDAP search is performed by this class to
 * resolve the distinguished name before performing an LDAP bind. If the
 * search returns no result, a <code>CommandException</code> is thrown; if
 * it returns more than one result, no bind is performed. In the case of a
 * 2-phase login, the LDAP search binds to the directory anonymously. The
 * caller may supply a pre-existing LDAP connection to be used for the
 * purpose of searching for the distinguished name prior to binding.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new authentication bean with a trusted connection.
 * ContextlessLoginLdap bean = new ContextlessLoginLdap();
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
public class ContextlessLoginLdap extends LdapAuthenticationBean {
    /**
     * The LDAP resource to connect to, specified using the format
     * <ldap|ldaps>://[<i>host</i>]:<i>port</i>.
     */
    private String url;

    /**
     * The LDAP protocol version to utilize during the LDAP connection.
     */
    private String protocol;

    /**
     * The LDAP distinguished name for authentication.
     */
    private String dn;

    /**
     * The class name of a <code>javax.net.SocketFactory</code>
     * implementation to utilize for the LDAP connection.
     */
    private String socketFactory;

    /**
     * The <i>contextless</i> common name, User ID, etc.
     */
    private String cn;

    /**
     * The pre-existing LDAP connection to be used for the purpose of
     * searching for the distinguished name prior to binding.
     */
    private LdapConnection searchConnection;

    /**
     * The <i>contextless</i> search filter.
     */
    private String filter;

    /**
     * The LDAP password for authentication.
     */
    private transient String password;

    /**
     * List of <code>String</code> instances representing the
     * distinguished names resolved by the <i>contextless</i>
     * base search.
     */
    private ArrayList dnList;

    /**
     * Default constructor.
     */
    public ContextlessLoginLdap() {
    }

    /**
     * Constructs a <code>ContextlessLoginLdap</code> with the specified LDAP
     * server URL.
     *
     * @param url           The LDAP URL to connect to.
     */
    public ContextlessLoginLdap(String url) {
        // dn is left null here, unlike AuthenticateLdap's empty-string default, so execute will
        // run the search phase unless setDN is called.
        this();
        setURL(url);
    }

    /**
     * Constructs a <code>ContextlessLoginLdap</code> with the specifed LDAP
     * server URL, search filter, and password for authentication.
     *
     * @param url           The LDAP URL to connect to.
     * @param filter        The LDAP search filter.
     * @param password      The LDAP password.
     */
    public ContextlessLoginLdap(String url, String filter, String password) {
        // Supplies a filter rather than a DN, so execute searches for the DN before binding.
        this(url);
        setFilter(filter);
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
     * Sets the LDAP protocol version to utilize during the LDAP connection.
     */
    public void setProtocol(String protocol) {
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
        this.socketFactory = socketFactory;
    }

    /**
     * Get the socket factory utilized for the LDAP connection.
     */
    public String getSocketFactory() {
        return socketFactory;
    }

    /**
     * Sets the directory context to use for the specified connection.
     *
     * @param dn    The distinguished name of the directory context to use.
     */
    public void setDN(String dn) {
        // A non-null DN makes execute skip the search phase entirely; setting it back to null
        // turns the search on again.
        this.dn = dn;
    }

    /**
     * Retreives the distinguished name, or <code>null</code> if no
     * distinguished name is set.
     *
     * @return      The distinguished name of the directory context to use.
     */
    public String getDN() {
        return dn;
    }

    /**
     * Sets the <i>contextless</i> common name, User ID, etc. to use for
     * authenticating against the directory.
     *
     * @param   cn A <code>String</code> representing the common name,
     *             User ID, etc. to utilize for <i>contextless</i> login.
     */
    public void setCN(String cn) {
        this.cn = cn;
        // The raw cn is kept for getCN, but only the escaped form goes into the filter, so
        // characters such as '*' or '(' match literally. Example: cn "j(s)" gives the filter
        // (|(uid=j\28s\29)(cn=j\28s\29)). This replaces any filter set earlier through setFilter,
        // and a later setFilter replaces it in turn.
        String value = escapeFilterValue(cn);
        this.filter = new StringBuffer("(|(uid=").append(value).append(")(cn=").
            append(value).append("))").toString();
    }

    /**
     * Retreives the <i>contextless</i> common name, User ID, etc.
     *
     * @return The <i>contextless</i> common name, User ID, etc.
     */
    public String getCN() {
        return cn;
    }

    /**
     * Returns the LDAP connection to utilize for searching before
     * authenticating.
     */
    public LdapConnection getLdapSearchConnection() throws CommandException {
        return searchConnection;
    }

    /**
     * Sets the LDAP connection to utilize for searching before authenticating.
     * If <code>null</code> is specified, an anonymous connection is made to
     * the URL as specified to determine the DN of the search criteria using
     * the <i>contextless</i> login filter.
     */
    public void setLdapSearchConnection(LdapConnection connection)
        throws CommandException {
        // A supplied connection is used as it is for the search and is not reconnected. When this
        // is null, findDNs opens its own connection and stores it back here, so later executions
        // reuse that anonymous connection.
        this.searchConnection = connection;
    }

    /**
     * Set an LDAP filter to use to find the LDAP distinguished name that can be
     * used to login to the directory.
     *
     * @param filter    An LDAP filter.
     */
    public void setFilter(String filter) {
        // Whichever of setFilter or setCN ran last decides the filter findDNs uses; this one
        // stores the text without escaping.
        this.filter = filter;
    }

    /**
     * Get the LDAP filter used to find the distinguished name.
     * {@link #setCN(String)} also sets this filter from the value
     * specified.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the password to use for authenticating to the directory.
     *
     * @param   password A <code>String</code> representing the password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the distinguished names resolved using the <i>contextless</i>
     * login search.
     *
     * @return The distinguished names resolved using the <i>contextless</i>
     * login search.
     */
    public String[] getDNs() {
        // Copies the names found by the last search into a new array in the order the search
        // returned them. dnList is only assigned by a search that found at least one name, so it
        // is still null before any search has run.
        String[] dns = new String[dnList.size()];
        dnList.toArray(dns);
        return dns;
    }

    /**
     * Determines whether the <code>Command</code> object is ready for
     * execution based upon its property settings. This method verifies
     * that all required property data has been properly set.
     *
     * @return true if and only if all required properties are set.
     */
    public boolean isReady() {
        // Requires the URL, the password and at least one of DN or filter. Example: with URL and
        // password set, dn null and a filter from setCN, this gives true; with neither dn nor
        // filter, it gives false. The bind connection is not checked.
        if ((url != null) && ((dn != null) || (filter != null)) &&
            (password != null) && (password.length() > 0)) {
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
        // The search runs only when no DN is known. After one hit, the DN is stored in the field,
        // so later calls on the same bean bind to it without searching again. With two or more
        // hits, dn stays null, the bind below is skipped and execute returns normally, leaving the
        // caller to inspect getDNs.
        if (dn == null) {
            findDNs();
            if (dnList.size() == 1) {
                dn = (String)dnList.get(0);
            }
        }

        if (dn != null) {
            authenticate();
        }
    }

    /**
     * Resets the command by clearing its connection.
     */
    public void reset() {
        // Clears only the bind connection; the search connection, any DN resolved by an earlier
        // execute and the other properties are kept.
        super.connection = null;
    }

    /**
     * Throws on an empty result before assigning, so a search with no hits leaves the list from
     * any earlier search in place.
     */
    private void setDNList(ArrayList dnList) throws CommandException {
        // If the list contains zero entries, throw a CommandException.
        int size = dnList.size();
        if (size == 0) {
            throw new CommandException("ContextlessLoginLdap.setDNList()");
        }

        // Save pertinent data.
        this.dnList = dnList;
    }

    private void findDNs() throws CommandException {
        // Prepare to catch any NamingException that may be generated.
        try {
            SearchControls controls = new SearchControls();

            // Establish an anonymous connection if none is provided.
            if (searchConnection == null) {
                // The anonymous connection uses the same socket factory and protocol as the bind
                // and connects to the URL with no credentials. It is then kept in the field for
                // later searches.
                LdapConnection anonymous = new LdapConnection();
                anonymous.setSocketFactory(socketFactory);
                anonymous.setProtocol(protocol);
                anonymous.connect(url);
                searchConnection = anonymous;
            }

            // Set up the search controls for contextless login.
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // An empty attribute array asks for no attributes, since only the entry names are
            // used, and link dereferencing is turned on for the search.
            controls.setReturningAttributes(new String[0]);
            controls.setDerefLinkFlag(true);

            // Searching from the empty base with subtree scope covers everything below the root;
            // the filter is whatever setCN or setFilter stored last.
            NamingEnumeration results = searchConnection.search("",
                getFilter(), controls);

            ArrayList dns = new ArrayList();

            // Each result's DN is collected in the order the enumeration yields it, and
            // duplicates are not filtered.
            while (results.hasMore()) {
                SearchResult result = (SearchResult)results.nextElement();
                dns.add(result.getNameInNamespace());
            }

            setDNList(dns);
        }
        catch (NamingException nex) {
            // NamingExceptions from building the search or walking its results are turned into
            // CommandExceptions by LdapExceptionFactory, matching the exception type execute
            // declares.
            throw new LdapExceptionFactory().getExceptionInstance(nex);
        }
    }

    private void authenticate() throws CommandException {
        // Socket factory and protocol go onto the bind connection before connect, the same way
        // they were applied to the anonymous search connection.
        super.connection.setSocketFactory(socketFactory);
        super.connection.setProtocol(protocol);
        // Try to establish an authenticated connection.
        super.connection.connect(url, dn, password, super.connectControls);
    }

    // Escapes the special characters of an LDAP filter value (RFC 4515).
    private static String escapeFilterValue(String value) {
        // Null passes straight through as null.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        // Only backslash, '*', '(', ')' and NUL are replaced, each by a backslash and the two hex
        // digits of its character code; every other character is copied unchanged. Example:
        // "a*b\c" becomes "a\2ab\5cc".
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each input character is visited once, so the backslashes added by this method
                // are never escaped a second time.
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}

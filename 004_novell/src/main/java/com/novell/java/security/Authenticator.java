/*
 * A static facade that passes each authentication operation to the protocols the Vault returns for
 * an identity. It calls them in array order, so the first exception ends the call and later
 * protocols are skipped. Class initialization builds the Vault, logs in every configured identity
 * that is not an IdentityScope, and then creates the two per-thread maps. Those maps hold the last
 * user name and domain, keyed by Thread. putLast writes them and sweeps out dead threads, and the
 * getLast methods read them for the calling thread.
 */
package com.novell.java.security;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Authenticator lets applications authenticate identities against the
 * authenticator protocols configured for them. Every operation is passed
 * on to each protocol that the vault returns for the given identity.
 *
 * <P>
 * When the class is loaded, every configured identity that is not an
 * IdentityScope is logged in.
 *
 * <P>
 * The last user name and domain used by a thread are kept per thread and
 * can be read with getLastUsername() and getLastUserDomain().
 *
 * @see AuthenticatorProtocol
 * @see AuthenticatorChannel
 * @see Identity
 */
public final class Authenticator
{
	private Authenticator()
	{
	}
	
	/**
	 * The vault that holds the configured identities and their protocols.
	 * The static initializer below logs in to every configured identity
	 * that is not an IdentityScope.
	 */
	private static Vault vault = new Vault();
	
	static {
		// try to log into any identity that we already remember
		Identity identities[] = vault.getConfiguredIdentities();
		// Runs once at class load. A LoginException from any protocol leaves this initializer, so
		// loading the class fails with an ExceptionInInitializerError.
		for (int i = 0; i < identities.length; ++i)
		{
			// Scopes are not logged in here; getIdentities() uses the first configured identity as
			// the default scope.
			if (!(identities[i] instanceof IdentityScope))
				login(identities[i]);
		}
		// The maps are created only after the logins above, so they start empty; 23 is their
		// initial capacity.
		LastUsernames = new Hashtable(23);
		LastDomains = new Hashtable(23);
	}
	
	private static Hashtable LastUsernames;

	private static Hashtable LastDomains;

	/**
	 * Logs in the specified identity with every protocol configured
	 * for it.
	 *
	 * @param identity The identity to log in.
     */
	public static void login(Identity identity) throws LoginException
	{
		// With an empty protocol array the loop does nothing and the call returns normally; the
		// other operations follow the same pattern.
		AuthenticatorProtocol protocol[] = vault.getProtocols(identity);
		for (int i = 0; i < protocol.length; ++i)
			protocol[i].login(identity);
	}

	/**
	 * Modifies the tokens of the specified identity with every protocol
	 * configured for it.
	 */
	public static void modifyTokens(Identity identity)
		throws ModifyTokensException
	{
		AuthenticatorProtocol protocol[] = vault.getProtocols(identity);
		for (int i = 0; i < protocol.length; ++i)
			protocol[i].modifyTokens(identity);
	}

	/**
	 * Creates the tokens for an identity, using the identity itself as
	 * the issuer.
	 *
	 * @exception CreateTokensException thrown if a protocol is unable to
	 *            create the tokens
	 */
	public static void createTokens(Identity identity)
		throws CreateTokensException
	{
	  // the identity issues its own tokens
	  createTokens(identity, identity);
	}
	
	/**
	 * Creates the tokens for an identity with every protocol configured
	 * for the issuer.
	 *
	 * @param identity The identity for which tokens are being created.
	 *
	 * @param issuer The identity that grants the tokens.
	 *
	 * @exception CreateTokensException thrown if a protocol is unable to
	 *            create the tokens
	 */
	public static void createTokens(Identity identity, Identity issuer)
		throws CreateTokensException
	{
		// Protocols are looked up for the issuer, not the identity, so the issuer's configuration
		// decides which protocols create the tokens. The one-argument form passes the identity as
		// both.
		AuthenticatorProtocol protocol[] = vault.getProtocols(issuer);
		for (int i = 0; i < protocol.length; ++i)
			protocol[i].createTokens(identity, issuer); // throws on fail
	}

	/**
	* Verifies the tokens of an identity with every protocol configured
	* for it.
	*
	* @exception VerifyTokensException Thrown if unable to verify
	*            whether any existing token for the given Identity is
	*            still valid for a particular authenticator protocol.
	*/
	public synchronized static void verifyTokens(Identity identity)
		throws VerifyTokensException
	{
		// This is the only synchronized operation. Concurrent verifyTokens calls serialize on the
		// Authenticator class; the other operations do not take that lock.
		AuthenticatorProtocol protocol[] = vault.getProtocols(identity);
		for (int i = 0; i < protocol.length; ++i)
			protocol[i].verifyTokens(identity);
	}

	/**
	* Logs out the specified identity with every protocol configured for it.
	*
	* @exception LogoutException Thrown if logout fails.
	*/
	public static void logout(Identity identity)
		throws LogoutException
	{
		AuthenticatorProtocol protocol[] = vault.getProtocols(identity);
		for (int i = 0; i < protocol.length; ++i)
			protocol[i].logout(identity);
	}
	
	/**
	* Returns the identities of the default scope, which is the first
	* configured identity.
	*
	* @return An array of identities.
	*
	* @exception GetIdentitiesException Thrown if no identity is configured
	*            or the first configured identity is not an IdentityScope.
	*/
	public static Identity[] getIdentities()
		throws GetIdentitiesException
	{
		Identity[] identities = null;

		identities = vault.getConfiguredIdentities();
		if (identities != null && identities.length != 0)
		{
			// The try covers both the cast and the call to getIdentities(scope). A
			// ClassCastException from either is reported as no default scope, with the original
			// kept as the root cause.
			try {
				IdentityScope scope;
				scope = (IdentityScope)identities[0];
				return getIdentities(scope);
			}
			catch (ClassCastException e) {
				throw new GetIdentitiesException (I2L.getString ("NO_DEFAULT_SCOPE_EXISTS"), e);
			}
		}
		else
			throw new GetIdentitiesException (I2L.getString ("NO_DEFAULT_IDENTITY_EXISTS"));
	}
	
	/**
	* Returns the identities that the protocols configured for the
	* specified identity scope return for it.
	*
	* @param scope The scope of the identities you would like to resolve
	*
	* @return An array of identities
	*
	* @exception GetIdentitiesException Thrown if unable to get list of Identities.
	*/
	public static Identity[] getIdentities(IdentityScope scope)
		throws GetIdentitiesException
	{
		AuthenticatorProtocol protocol[] = vault.getProtocols(scope);
		Vector       temp   = new Vector();
		// Results are concatenated in protocol order and duplicates are kept. For example,
		// protocols returning 2 and 3 identities give an array of 5.
		for (int i = 0; i < protocol.length; ++i) {
			Identity id[] = protocol[i].getIdentities(scope);
			for (int j = 0; j < id.length; j++)
				temp.addElement(id[j]);
		}

		// make a new array the right size
		int j = temp.size();
		Identity identities[] = new Identity[j];

		// copy the returned objects into the array
		temp.copyInto(identities);

		return identities;
	}

	/**
	* Return the last user name stored for the current thread.
	*
	* @return The last user name, or null if none is stored
	*/
	public static String getLastUsername () {
		// Keyed by the calling Thread object, so each thread only sees what putLast stored for it.
		return (String) LastUsernames.get (Thread.currentThread ());
	}
	
	/**
	* Return the last user domain stored for the current thread.
	*
	* @return The last user domain, or null if none is stored
	*/
	public static String getLastUserDomain () {
		return (String) LastDomains.get (Thread.currentThread ());
	}

	/**
	* Stores the last user name and domain for a thread (the current
	* thread if null is passed); a null value removes the entry.
	*/
	public static void putLast (String lastuname, String lastdomain, Thread t) {
		// A null thread means the caller, and a null name or domain removes that entry. So
		// putLast(null, null, null) clears both values for the current thread.
		if (t == null)
			t = Thread.currentThread ();
		if (lastuname == null)
			LastUsernames.remove (t);
		else
			LastUsernames.put (t, lastuname);

		if (lastdomain == null)
			LastDomains.remove (t);
		else
			LastDomains.put (t, lastdomain);

		// Clean up dead threads
		synchronized (LastUsernames) {
			// Every call also scans both maps for threads that have ended and removes them from
			// both, since entries hold Thread references until removed. A thread found in both
			// maps is listed twice; the second remove does nothing.
			Vector stale = new Vector ();
			for (Enumeration e = LastUsernames.keys (); e.hasMoreElements ();) {
				t = (Thread) e.nextElement ();
				if (t.isAlive () == false)
					stale.addElement (t);
			}
			for (Enumeration e = LastDomains.keys (); e.hasMoreElements ();) {
				t = (Thread) e.nextElement ();
				if (t.isAlive () == false)
					stale.addElement (t);
			}
			for (int i = 0; i < stale.size (); ++i) {
				LastUsernames.remove (stale.elementAt (i));
				LastDomains.remove (stale.elementAt (i));
			}
		}
	}
}

/*
 * Implements an AuthenticatorProtocol for NDS service identities. Login and logout go through the
 * session plugin returned by XplatProtocolProxy.getShibboleth. Login, logout and getIdentities
 * wrap their work in channel.beginProtocol and channel.endProtocol on the shared channel field,
 * which init may replace after construction. getIdentities lists the authenticated NDS tree
 * sessions as NdsIdentity objects placed under the administrative domain. The four token
 * operations throw without touching the channel.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.AuthenticatorChannel;
import com.novell.java.security.AuthenticatorException;
import com.novell.java.security.AuthenticatorProtocol;
import com.novell.java.security.ConfigurationException;
import com.novell.java.security.CreateTokensException;
import com.novell.java.security.GetIdentitiesException;
import com.novell.java.security.I2L;
import com.novell.java.security.Identity;
import com.novell.java.security.InvalidAuthenticatorChannelException;
import com.novell.java.security.LoginException;
import com.novell.java.security.LogoutException;
import com.novell.java.security.ModifyTokensException;
import com.novell.java.security.VerifyTokensException;
import com.novell.java.security.channels.NativeCodeChannelProxy;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.NdsServiceIdentity;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttr;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.nds.NDSShibboleth;
import com.novell.service.session.xplat.Shibboleth;

import java.util.Properties;
import java.util.Vector;

/** This class implements the Service Authenticator login protocol for NDS
 * service identities. Login and logout are only supported on NetWare; the
 * token operations are not supported.
 */

public class ServiceAuthProtocolProxy implements AuthenticatorProtocol 
{	
	/** The channel used by the protocol, a NativeCodeChannelProxy by default. */
	protected AuthenticatorChannel channel = new NativeCodeChannelProxy();

	/** Creates a new instance of ServiceAuthProtocolProxy. */
	public ServiceAuthProtocolProxy()
	{
	}

	/**
	* Does nothing. The Service Authentication Protocol does not require
	* configuration settings.
	*
	* @param properties The properties to configure the protocol with.
	*/
	public void configure(Properties properties, String authName) throws ConfigurationException
	{
	}

	/**
	* Initializes the protocol with the given channel.
	*
	* @param ch The AuthenticatorChannel that connects the protocol to the user interface.
	*/
	public void init(AuthenticatorChannel ch) throws InvalidAuthenticatorChannelException
	{
		// ch is stored without checks, so it must be non-null before any login, logout or
		// getIdentities call.
		this.channel = ch;
	}

	/**
	* Gets the channel that connects the protocol to the user interface.
	*
	* @return The AuthenticatorChannel that connects the protocol to the user interface.
	*/
	public AuthenticatorChannel getChannel()
	{
		return channel;
	}

	/**
	* Performs login using the given Identity. 
	*
	* <p>
	* Example:
	* <pre>
	* Identity identity = AuthenticationServer.createIdentity("SERVICE", "exampleuser");
	* protocol.login(identity);
	* </pre>
	* <p>
	* Only NdsServiceIdentity objects are supported, and only on NetWare.
	* <p>
	* This method calls the AuthenticatorChannel's beginProtocol method to initiate the 
	* login protocol, and later calls the ending endProtocol method to end the login protocol.
	* <p>
	* @param identity The Identity to be logged in.
	* 
	* @exception LoginException Thrown if an exception occurs while trying to Login the
	*                           given identity.
	*/
	public void login(Identity identity) throws LoginException
	{
		// Anything other than an NdsServiceIdentity, null included, falls to the final else and is
		// rejected.
		if (identity instanceof NdsServiceIdentity)
		{
			NdsIdentity id = (NdsIdentity)identity;
			String osName = System.getProperty("os.name");
			// The case-insensitive substring test runs before beginProtocol, so an unsupported
			// platform throws without touching the channel.
			if (osName.toLowerCase().indexOf("netware") == -1)
				throw new LoginException(I2L.getString("SERVICE_AUTH_PLATFORM_UNSUPPORTED"));
			
			channel.beginProtocol(this);

			// The try opens only after beginProtocol, so the finally block pairs it with exactly
			// one endProtocol, whether login succeeds or throws.
			try {
				// The plugin is looked up for the identity's user domain. The NDSShibboleth check
				// makes the cast below succeed, and that cast is needed to reach
				// authenticateService.
				Shibboleth plugin = XplatProtocolProxy.getShibboleth(id, id.getUserDomain());
				if (!(plugin instanceof NDSShibboleth))
					throw new LoginException(I2L.getString("INVALID_AUTHENTICATOR_PROTOCOL"));
				
				((NDSShibboleth)plugin).authenticateService(id.getUsername());
			} catch (AuthenticatorException e) {
				// An AuthenticatorException is rethrown as is; any other throwable is wrapped in a
				// LoginException.
				throw e;
			} catch (Throwable t) {
				throw new LoginException(t);
			} finally {
				channel.endProtocol(this);
			}
		}
		else
			throw new LoginException(I2L.getString("INVALID_AUTHENTICATOR_PROTOCOL"));
	}

	/**
	* Performs logout using the given Identity. 
	*
 	* <p>
	* Example:
	* <pre>
	* Identity identity = AuthenticationServer.createIdentity("SERVICE", "exampleuser");
	* protocol.logout(identity);
	* </pre>
	* <p>
	* Only NdsServiceIdentity objects are supported, and only on NetWare.
	* <p>
	* This method calls the AuthenticatorChannel's beginProtocol method to initiate the 
	* logout protocol, and later calls the ending endProtocol method to end the logout protocol.
	* <p>
	* @param identity The Identity to be logged out.
	* 
	* @exception LogoutException Thrown if an exception occurs while trying to Logout the
	*                            given identity.
	*/
	public void logout(Identity identity) throws LogoutException
	{
		if (identity instanceof NdsServiceIdentity)
		{
			// Same identity and platform checks as login, done before the channel is touched.
			NdsIdentity id = (NdsIdentity)identity;
			String osName = System.getProperty("os.name");
			if (osName.toLowerCase().indexOf("netware") == -1)
				throw new LogoutException(I2L.getString("SERVICE_AUTH_PLATFORM_UNSUPPORTED"));
			
			channel.beginProtocol(this);

			try {
				Shibboleth plugin = XplatProtocolProxy.getShibboleth(id, id.getUserDomain());
				// Unlike login, logout does not require an NDSShibboleth; it calls unauthenticate
				// on whatever plugin is returned for the user domain.
				plugin.unauthenticate();
			} catch (AuthenticatorException e) {
				throw e;
			} catch (Throwable t) {
				throw new LogoutException(t);
			} finally {
				// As in login, this runs on every path once beginProtocol has succeeded.
				channel.endProtocol(this);
			}
		}
		else
			throw new LogoutException(I2L.getString("INVALID_AUTHENTICATOR_PROTOCOL"));
	}

	/**
	* Performs create tokens using the given Identity.  Attempting to create tokens will always
	* result in a CreateTokensException.
	*
	* @param identity The Identity whose tokens are to be created.
	*
	* @exception CreateTokensException Always thrown.
	*/
	public void createTokens(Identity identity) throws CreateTokensException
	{
		// The token operations never call beginProtocol or endProtocol, so the channel sees no
		// protocol session for them.
		throw new CreateTokensException(I2L.getString("SERVICE_AUTH_TOKENS_UNSUPPORTED"));
	}

	/**
	* Performs create tokens using the given Identity.  Attempting to create tokens will always
	* result in a CreateTokensException.
	*
	* @param sourceIdentity The source Identity whose tokens are to be used to create tokens for the target Identity.
	* @param targetIdentity The target Identity for whom tokens will be created.
	*
	* @exception CreateTokensException Always thrown.
	*/
	public void createTokens(Identity sourceIdentity, Identity targetIdentity) throws CreateTokensException
	{
		throw new CreateTokensException(I2L.getString("SERVICE_AUTH_TOKENS_UNSUPPORTED"));
	}

	/**
	* Performs modify tokens using the given Identity.  Attempting to modify tokens will always result
	* in a ModifyTokensException.
	*
	* @param identity The Identity whose tokens are to be modified.
	*
	* @exception ModifyTokensException Always thrown.
	*/
	public void modifyTokens(Identity identity) throws ModifyTokensException
	{
		throw new ModifyTokensException(I2L.getString("SERVICE_AUTH_TOKENS_UNSUPPORTED"));
	}

	/**
	* Performs verify tokens using the given Identity.  Attempting to verify tokens will always
	* result in a VerifyTokensException.
	*
	* @param identity The Identity whose tokens are to be verified.
	*
	* @exception VerifyTokensException Always thrown.
	*/
	public void verifyTokens(Identity identity) throws VerifyTokensException
	{
		throw new VerifyTokensException(I2L.getString("SERVICE_AUTH_TOKENS_UNSUPPORTED"));
	}
	
	/**
	* Returns the identities of the authenticated NDS tree sessions.
	* 
	* @param identity that can be used for queries to the back-end, this parameter may be null.
	* @returns array of Identity objects for this protocol
	*/ 
	public Identity[] getIdentities(Identity key) throws AuthenticatorException
	{
		// beginProtocol runs outside the try. On failure the outer catch below calls endProtocol
		// before rethrowing; on success the call after it does.
		channel.beginProtocol(this);

		Identity[] ids = null;
		Vector vector = new Vector();

		try {
			try {
				// key is used only to obtain the session manager.
				Session manager = XplatProtocolProxy.getSessionManager(key);
				// One administrative-domain scope is shared as the parent of every tree scope
				// built in the loop.
				NdsIdentityScope domain = new NdsIdentityScope(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME);

				SessionAttrs args = new SessionAttrs();
				// The search criteria are the NDS provider, the authenticated state and the TREE
				// session type.
				args.add(new SessionAttr("SESSION_PROVIDER", "NDS"));
				args.add(new SessionAttr("IS_AUTHENTICATED_STATE", new Boolean(true)));
				args.add(new SessionAttr("SESSION_TYPE", "TREE"));
				SessionEnumerator sessions = manager.search(args);
				while (sessions.hasMoreElements()) {
					Session sess = sessions.next();
					// The tree scope takes the session's domain name with trailing underscores
					// removed, and the session name becomes the identity name.
					NdsIdentityScope tree = new NdsIdentityScope(stripUnderscores(sess.getDomainName()), domain);
					vector.addElement(new NdsIdentity(sess.getName(), tree));
				}

				// Copies into an exact-size array, so no matching sessions gives an empty array,
				// not null.
				ids = new Identity[vector.size()];
				vector.copyInto(ids);
			} catch (AuthenticatorException e) {
				throw e;
			} catch (Throwable t) {
				// Non-authenticator failures become a GetIdentitiesException here.
				throw new GetIdentitiesException(t);
			}
		} catch (AuthenticatorException e) {
			channel.endProtocol(this);
			throw e;
		}
		channel.endProtocol(this);

		return ids;
	}

	// removes trailing underscores from the name
	String stripUnderscores(String name) {
		// A null name throws here, since the buffer is built from it.
		StringBuffer buffer = new StringBuffer(name);
		// Each step truncates one trailing underscore and stops at the first other character. For
		// example, "SALES_TREE___" becomes "SALES_TREE", inner underscores stay, and an
		// all-underscore name becomes empty.
		for (int idx=buffer.length()-1; idx >= 0 && buffer.charAt(idx) == '_'; idx--)
			buffer.setLength(idx);
		return buffer.toString();
	}
	
}

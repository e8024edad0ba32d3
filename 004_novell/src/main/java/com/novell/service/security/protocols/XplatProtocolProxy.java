/*
 * Carries out login, logout and credential create, verify and change requests for password-based
 * identities by finding a matching session and calling its Shibboleth service; any other identity
 * is passed to an interactive helper. Each public operation brackets its work between
 * channel.beginProtocol and channel.endProtocol. It either calls a static perform* helper or the
 * lazily built GUI protocol. The perform* helpers go through getShibboleth, getSession and
 * getSessionManager to find or open the session for the user's domain. getIdentities lists
 * authenticated NDS tree sessions and Bindery server sessions as identities.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Authenticator;
import com.novell.java.security.AuthenticatorChannel;
import com.novell.java.security.AuthenticatorException;
import com.novell.java.security.AuthenticatorProtocol;
import com.novell.java.security.ConfigurationException;
import com.novell.java.security.CreateTokensException;
import com.novell.java.security.GetIdentitiesException;
import com.novell.java.security.I2L;
import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.LoginException;
import com.novell.java.security.LogoutException;
import com.novell.java.security.ModifyTokensException;
import com.novell.java.security.VerifyTokensException;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.BinderyIdentityScope;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.XplatIdentity;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttr;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.service.session.xplat.Shibboleth;

import java.util.Properties;
import java.util.Vector;

public class XplatProtocolProxy implements AuthenticatorProtocol
{
	/**
	 * While false, every diagnostic println below is skipped.
	 */
	private final static boolean DEBUG = false;

	/**
	 * Must be set by init before any operation runs, because every operation begins by calling
	 * beginProtocol on it.
	 */
	protected AuthenticatorChannel channel;

	/**
	 * Created on first use by getGUI and reused for all later non-password identities.
	 */
	private AuthenticatorProtocol guiProxy;

	/**
	 *  Constructs an XplatProtocolProxy for the login strategy to do the core work
	 */
	public XplatProtocolProxy() throws SessionException
	{
		super();
	}

	/**
	 *  Configure the authenticator protocol
	 *
	 *@param  properties                       Properties for the authenticator
	 *@param  configEntry                      Entry which the authenticator should have
	 *@exception  ConfigurationException       thrown if the authenticator detects something wrong
	 *      with the configEntry properties or their values.
	 */
	public void configure(Properties properties, String configEntry)
		throws ConfigurationException
	{
	}

	/**
	 *  Sets the channel for this protocol
	 *
	 *@param  channel  the channel
	 */
	public void init(AuthenticatorChannel channel)
	{
		this.channel = channel;
	}

	/**
	 *  Gets the channel for this protocol
	 *
	 *@return                 the channel
	 */
	public AuthenticatorChannel getChannel()
	{
		return channel;
	}

	/**
	 *  Logs in given the supplied identity.
	 *
	 *@param  core                identity to resolve.
	 *@exception  LoginException  thrown on failure to
	 *      resolve identity.
	 */
	public void login(Identity core)
		throws LoginException
	{
		Thread thisThread = null;
		// Called outside the try, so the finally's endProtocol runs only once beginProtocol has
		// returned, keeping the two calls paired.
		channel.beginProtocol(this);
		try
		{
			// Only password identities are handled here; all others go to the interactive protocol
			// from getGUI.
			if (core instanceof PasswordIdentity)
			{
				// Assumes every PasswordIdentity is also an XplatIdentity; otherwise the
				// ClassCastException is wrapped in a LoginException below.
				String username = ((XplatIdentity) core).getUsername();
				String userDomain = ((XplatIdentity) core).getUserDomain();
				if (DEBUG) System.out.println(toString() + ".login username  = \"" + username + "\"");
				if (DEBUG) System.out.println(toString() + ".login userDomain  = \"" + userDomain + "\"");
				// The passed thread is always null in this method.
				performLogin(core, username, userDomain, ((PasswordIdentity) core).getPassword(), thisThread);
			}
			else
				getGUI().login(core);
		}
		catch (AuthenticatorException ate)
		{
			// Authenticator exceptions pass through unchanged; any other throwable is wrapped in
			// the operation's own exception type.
			if (DEBUG) System.out.println(ate);
			throw ate;
		}
		catch (Throwable t)
		{
			if (DEBUG) System.out.println(t);
			throw new LoginException(t);
		}
		finally
		{
			channel.endProtocol(this);
		}
	}

	/**
	 *  Creates tokens from the given the source.
	 *
	 *@param  subject                       identity to resolve.
	 *@exception  CreateTokensException     thrown on failure to
	 *      resolve identity.
	 */
	public void createTokens(Identity subject)
		throws CreateTokensException
	{
		// The single-argument form uses the same identity both to find the session and to supply
		// the credentials.
		createTokens(subject, subject);
	}

	/**
	 *  Creates tokens from the given the source using the source and the target.
	 *
	 *@param  core                          source identity.
	 *@param  target                        identity to resolve.
	 *@exception  CreateTokensException     thrown on failure to
	 *      resolve identity.
	 */
	public void createTokens(Identity core, Identity target)
		throws CreateTokensException
	{
		Thread thisThread = null;
		channel.beginProtocol(this);
		try
		{
			// The target supplies username, domain and password, while core is what
			// performCreateTokens uses to choose the session.
			if (target instanceof PasswordIdentity)
			{
				String username = ((XplatIdentity) target).getUsername();
				String userDomain = ((XplatIdentity) target).getUserDomain();
				if (DEBUG) System.out.println(toString() + ".createTokens username  = \"" + username + "\"");
				if (DEBUG) System.out.println(toString() + ".createTokens userDomain  = \"" + userDomain + "\"");

				performCreateTokens(core, username, userDomain, ((PasswordIdentity) target).getPassword(), thisThread);
			}
			else
				getGUI().createTokens(core, target);
		}
		catch (AuthenticatorException ate)
		{
			if (DEBUG) System.out.println(ate);
			throw ate;
		}
		catch (Throwable t)
		{
			if (DEBUG) System.out.println(t);
			throw new CreateTokensException(t);
		}
		finally
		{
			channel.endProtocol(this);
		}
	}

	/**
	 *  Verifies credentials for the current identity.
	 *
	 *@param  core                          identity to resolve.
	 *@exception  VerifyTokensException     thrown on failure to
	 *      resolve identity.
	 */
	public void verifyTokens(Identity core)
		throws VerifyTokensException
	{
		Thread thisThread = null;
		channel.beginProtocol(this);
		try
		{
			// Checks the stored password without changing it.
			if (core instanceof PasswordIdentity)
			{
				String username = ((XplatIdentity) core).getUsername();
				String userDomain = ((XplatIdentity) core).getUserDomain();
				if (DEBUG) System.out.println(toString() + ".verifyTokens username  = \"" + username + "\"");
				if (DEBUG) System.out.println(toString() + ".verifyTokens userDomain  = \"" + userDomain + "\"");
				performVerifyTokens(core, username, userDomain, ((PasswordIdentity) core).getPassword(), thisThread);
			}
			else
				getGUI().verifyTokens(core);
		}
		catch (AuthenticatorException ate)
		{
			if (DEBUG) System.out.println(ate);
			throw ate;
		}
		catch (Throwable t)
		{
			if (DEBUG) System.out.println(t);
			throw new VerifyTokensException(t);
		}
		finally
		{
			channel.endProtocol(this);
		}
	}

	/**
	 *  Updates/changes credentials for the current identity.
	 *
	 *@param  core                          identity to resolve.
	 *@exception  ModifyTokensException     thrown on failure to
	 *      resolve identity.
	 */
	public
		void modifyTokens(Identity core)
			throws ModifyTokensException
	{
		Thread thisThread = null;
		channel.beginProtocol(this);
		try
		{
			if (core instanceof PasswordIdentity)
			{
				String username = ((XplatIdentity) core).getUsername();
				String userDomain = ((XplatIdentity) core).getUserDomain();
				if (DEBUG) System.out.println(toString() + ".modifyTokens username  = \"" + username + "\"");
				if (DEBUG) System.out.println(toString() + ".modifyTokens userDomain  = \"" + userDomain + "\"");

				// Passes both the current and the new password, so the identity must carry both.
				performModifyTokens(core,
					username,
					userDomain,
					((PasswordIdentity) core).getPassword(),
					((PasswordIdentity) core).getNewPassword(),
					thisThread);
			}
			else
				getGUI().modifyTokens(core);
		}
		catch (AuthenticatorException ate)
		{
			if (DEBUG) System.out.println(ate);
			throw ate;
		}
		catch (Throwable t)
		{
			if (DEBUG) System.out.println(t);
			throw new ModifyTokensException(t);
		}
		finally
		{
			channel.endProtocol(this);
		}
	}

	/**
	 *  Logs out the current identity.
	 *
	 *@param  core                          identity to resolve.
	 *@exception  LogoutException           thrown on failure to
	 *      resolve identity.
	 */
	public
		void logout(Identity core)
			throws LogoutException
	{
		Thread thisThread = null;
		channel.beginProtocol(this);
		try
		{
			if (core instanceof PasswordIdentity)
			{
				String username = ((XplatIdentity) core).getUsername();
				String userDomain = ((XplatIdentity) core).getUserDomain();
				if (DEBUG) System.out.println(toString() + ".logout username  = \"" + username + "\"");
				if (DEBUG) System.out.println(toString() + ".logout userDomain  = \"" + userDomain + "\"");
				// Logout needs no password; only username and domain are passed on.
				performLogout(core, username, userDomain, thisThread);
			}
			else
				getGUI().logout(core);
		}
		catch (AuthenticatorException ate)
		{
			if (DEBUG) System.out.println(ate);
			throw ate;
		}
		catch (Throwable t)
		{
			if (DEBUG) System.out.println(t);
			throw new LogoutException(t);
		}
		finally
		{
			channel.endProtocol(this);
		}
	}

	/**
	 *  Gets possible identities for this protocol hosted on this system.
	 *
	 *@param  core                      identity to resolve.
	 *@return                           the authenticated identities.
	 */
	public Identity[] getIdentities(Identity core)
		throws AuthenticatorException
	{
		// The matching endProtocol is at the end of the method, not in a finally; on failure the
		// outer catch calls it before rethrowing.
		channel.beginProtocol(this);

		Identity[] identities = null;
		// Both start true, so a domain that is neither Bindery nor NDS (such as "[undefined]")
		// searches both kinds of session. A Bindery domain clears only isNDS, and an NDS domain
		// clears only isBindery.
		boolean isBindery = true;
		boolean isNDS = true;

		if(XplatProtocolProxy.getAdministrativeDomain(core).equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME))
			isNDS = false;
		else if(XplatProtocolProxy.getAdministrativeDomain(core).equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME))
			isBindery = false;

		Vector vector = new Vector();
		try
		{
			try
			{
				// Picks the identity's own session manager when it has one, else the default
				// manager.
				SessionManager sessionManager = getSessionManager(core);
					
				if(isNDS)
				{
					NdsIdentityScope scope = new NdsIdentityScope(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME);
					SessionAttrs sessionAttrs = new SessionAttrs();
					// Matches only authenticated NDS sessions of type TREE.
					sessionAttrs.add(new SessionAttr("SESSION_PROVIDER", "NDS"));
					sessionAttrs.add(new SessionAttr("IS_AUTHENTICATED_STATE", new Boolean(true)));
					sessionAttrs.add(new SessionAttr("SESSION_TYPE", "TREE"));
					SessionEnumerator sessionEnumerator = sessionManager.search(sessionAttrs);
					
					while(sessionEnumerator.hasMoreElements())
					{
						Session session = sessionEnumerator.next();
						// Each found session becomes an identity named after the session, whose
						// scope is the session's domain name with trailing underscores removed,
						// nested in the NDS root scope.
						NdsIdentityScope idScope = new NdsIdentityScope(stripUnderscores(session.getDomainName()), scope);
						NdsIdentity ndsId = new NdsIdentity(session.getName(), idScope);
						vector.addElement(ndsId);
					}
				}

				if(isBindery)
				{
					BinderyIdentityScope scope = new BinderyIdentityScope(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME);
					SessionAttrs sessionAttrs = new SessionAttrs();
					// Matches only authenticated Bindery sessions of type SERVER.
					sessionAttrs.add(new SessionAttr("SESSION_PROVIDER", "BINDERY"));
					sessionAttrs.add(new SessionAttr("IS_AUTHENTICATED_STATE", new Boolean(true)));
					sessionAttrs.add(new SessionAttr("SESSION_TYPE", "SERVER"));
					SessionEnumerator sessionEnumerator = sessionManager.search(sessionAttrs);
					
					while(sessionEnumerator.hasMoreElements())
					{
						Session session = sessionEnumerator.next();
						BinderyIdentityScope idScope = new BinderyIdentityScope(stripUnderscores(session.getDomainName()), scope);
						BinderyIdentity binderyId = new BinderyIdentity(session.getName(), idScope);
						vector.addElement(binderyId);
					}
				}
				// NDS identities come before Bindery identities in the result; no match gives an
				// empty array, not null.
				identities = new Identity[vector.size()];
				vector.copyInto(identities);
			}
			catch (AuthenticatorException ate)
			{
				if (DEBUG) System.out.println(ate);
				throw ate;
			}
			catch (Throwable t)
			{
				if (DEBUG) System.out.println(t);
				throw new GetIdentitiesException(t);
			}
		}
		catch(AuthenticatorException ate)
		{
			channel.endProtocol(this);
			throw ate;
		}
	
		// Reached only on success; failures are rethrown by the outer catch.
		channel.endProtocol(this);
		return identities;
	}  // end getIdentities

	/**
	 * Reads the domain from the identity's scope when it has one. Otherwise it goes by the
	 * identity's class, then by whether the identity's own name is one of the two domain names.
	 */
	static String getAdministrativeDomain(Identity id)
	{
		IdentityScope scope = id.getScope();
		if(scope != null)
			return XplatProtocolProxy.getAdministrativeDomain(scope);
		else
		{
			if(id instanceof NdsIdentity)
				return NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME;
			else if(id instanceof BinderyIdentity)
				return BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME;
			else
			{
				String name = id.getName();
				if(XplatProtocolProxy.isAdministrativeDomain(name))
					return name;
				// Returned for identities that fit none of the known domains; getIdentities then
				// searches both kinds of session.
				return "[undefined]";
			}
		}
	}

	/**
	 * Case-insensitive match against the NDS and Bindery domain names; null is never a domain.
	 */
	static boolean isAdministrativeDomain(String name)
	{
		if(name == null)
			return false;
			
		if(name.equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME) || name.equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME))
			return true;
		return false;
	}

	/**
	 * Authenticates on the session found for the identity and domain. Authenticator.putLast runs
	 * only after authenticate returns without throwing.
	 */
	static void performLogin(Identity id, String username, String userDomain, Password password, Thread thisThread)
		throws SessionException
	{
		Shibboleth shibboleth = XplatProtocolProxy.getShibboleth(id, userDomain);
		shibboleth.authenticate(username, password.getRaw());
		Authenticator.putLast(username, userDomain, thisThread);
	}

	/**
	 * Changes the password from old to new on the matching session, then records the user through
	 * putLast.
	 */
	static void performModifyTokens(Identity id, String username, String userDomain, Password oldPassword, Password newPassword, Thread thisThread)
		throws SessionException
	{
		Shibboleth shibboleth = XplatProtocolProxy.getShibboleth(id, userDomain);
		shibboleth.changePassword(username, oldPassword.getRaw(), newPassword.getRaw());
		Authenticator.putLast(username, userDomain, thisThread);
	}

	/**
	 * Sets the password without the old one, using the session chosen from id.
	 */
	static void performCreateTokens(Identity id, String username, String userDomain, Password newPassword, Thread thisThread)
		throws SessionException
	{
		Shibboleth shibboleth = XplatProtocolProxy.getShibboleth(id, userDomain);
		shibboleth.setPassword(username, newPassword.getRaw());
		Authenticator.putLast(username, userDomain, thisThread);
	}

	/**
	 * Checks the password on the matching session; a failed check surfaces as the SessionException
	 * thrown by the service.
	 */
	static void performVerifyTokens(Identity id, String username, String userDomain, Password oldPassword, Thread thisThread)
		throws SessionException
	{
		Shibboleth shibboleth = XplatProtocolProxy.getShibboleth(id, userDomain);
		shibboleth.verifyPassword(username, oldPassword.getRaw());
		Authenticator.putLast(username, userDomain, thisThread);
	}

	/**
	 * Ends authentication on the matching session; username is only used for the putLast call.
	 */
	static void performLogout(Identity id, String username, String userDomain, Thread thisThread)
		throws SessionException
	{
		Shibboleth shibboleth = XplatProtocolProxy.getShibboleth(id, userDomain);
		shibboleth.unauthenticate();
		Authenticator.putLast(username, userDomain, thisThread);
	}

	/**
	 * Trims trailing underscores: for "TREE___" the loop cuts the length 7→6→5→4 and stops at 'E',
	 * giving "TREE".
	 */
	String stripUnderscores(String domainName)
	{
		StringBuffer sb = new StringBuffer(domainName);
		for(int i = sb.length() - 1; sb.charAt(i) == '_'; i--)
			sb.setLength(i);
		return sb.toString();
	}

	/**
	 * Tries three sources in order: the identity's own session manager, then the root of its
	 * session's parent chain, then a new default manager from the factory.
	 */
	static SessionManager getSessionManager(Identity id)
		throws SessionException
	{
		SessionManager sessionManager = null;
		if(id instanceof XplatIdentity)
		{
			sessionManager = ((XplatIdentity) id).getSessionManager();

			if(sessionManager == null)
			{
				SessionManager temp = null;
				Session session = ((XplatIdentity) id).getSession();
				if(session != null)
				{
					// the root of the session tree is the session manager
					while(session.hasParent())
						session = session.getParent();
					// Relies on the root of every session tree being a SessionManager.
					sessionManager = (SessionManager)session;
				}
			}
		}
		if(sessionManager == null)
		{
			// Also the path for identities that are not XplatIdentity.
			sessionManager = SessionManagerFactory.getSessionManager(new SessionEnv());
		}
		return sessionManager;
	}

	/**
	 * An identity's own session is returned without checking its provider. Otherwise the manager's
	 * session for userDomain is reused only if its provider matches the identity's type; if not,
	 * it is closed and a fresh one is opened.
	 */
	static Session getSession(Identity id, String userDomain)
		throws SessionException
	{
		Session session = null;
		if(id instanceof XplatIdentity)
		{
			session = ((XplatIdentity) id).getSession();
		}
		
		if(session == null)
		{
			SessionManager sessionManager = XplatProtocolProxy.getSessionManager(id);
			// Looks the session up by the user's domain name.
			session = sessionManager.findSession(userDomain);
			if(session != null)
			{
				// Only the provider attribute is fetched, to compare against the identity's kind.
				SessionAttrs attrs = session.getAttributes(new String[]{"SESSION_PROVIDER"});
				String provider = (String)attrs.getValue("SESSION_PROVIDER");
				if(id instanceof BinderyIdentity)
				{
					if(provider.equals("BINDERY"))
						return session;
				}
				else if(id instanceof NdsIdentity)
				{
					if(provider.equals("NDS"))
						return session;
				}
				// Reached when the provider does not match, or when the identity is neither
				// Bindery nor NDS, so such a session is never reused.
				session.close();
			}
			Session bis = null;
			Session nis = null;
			// Bindery identities start from the Bindery initial session; every other identity,
			// including plain Xplat ones, starts from the NDS initial session.
			if(id instanceof BinderyIdentity)
				bis = sessionManager.getSession("com.novell.service.session.bindery.BinderyInitialSession");
			else
				nis = sessionManager.getSession("com.novell.service.session.nds.NDSInitialSession");
	
			if (DEBUG) System.out.println(" XplatProtocolProxy.getSession  id     = " + id);
			if (DEBUG) System.out.println(" XplatProtocolProxy.getSession  userDomain  = " + userDomain);
			// Asks that initial session for a child session in userDomain.
			if(id instanceof BinderyIdentity)
				session = bis.getSession(userDomain);
			else
				session = nis.getSession(userDomain);
		}
		return session;
	}

	/**
	 * Looks up the service by a fixed name on the session that getSession chooses and casts the
	 * result to Shibboleth.
	 */
	static Shibboleth getShibboleth(Identity id, String userDomain)
		throws SessionException
	{
		Session parentSession = XplatProtocolProxy.getSession(id, userDomain);
		Shibboleth shibboleth = (Shibboleth)parentSession.getService("com.novell.service.session.xplat.Shibboleth.534154414E");
		if (DEBUG) System.out.println(" XplatProtocolProxy.getShibboleth  sessionName = " + parentSession.getName());
		return shibboleth;
	}
	
	/**
	 * Builds the GUI protocol once and keeps it; any throwable during construction becomes a
	 * ConfigurationException with the JFC_IS_REQUIRED message.
	 */
	private AuthenticatorProtocol getGUI()
			throws ConfigurationException
	{
		try
		{
			if (guiProxy == null)
				guiProxy = new XplatProtocolProxyGUI(this);
			return guiProxy;
		}
		catch (Throwable t)
		{
			throw new ConfigurationException(I2L.getString("JFC_IS_REQUIRED"));
		}
	}
}  //end XplatProtocolProxy

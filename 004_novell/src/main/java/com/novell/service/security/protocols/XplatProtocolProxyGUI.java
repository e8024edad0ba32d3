/*
 * Carries out each credential operation interactively by opening a Swing dialog for the identity
 * and failing with the dialog's exception when it does not finish ready. Each method creates a
 * fresh JFrame as the dialog owner, shows the matching user-interface class, then checks isReady.
 * getIdentities is handed to the non-interactive protocol this object was built with. configure
 * and init do nothing, and no channel is kept.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.AuthenticatorChannel;
import com.novell.java.security.AuthenticatorException;
import com.novell.java.security.AuthenticatorProtocol;
import com.novell.java.security.ConfigurationException;
import com.novell.java.security.CreateTokensException;
import com.novell.java.security.I2L;
import com.novell.java.security.Identity;
import com.novell.java.security.LoginException;
import com.novell.java.security.LogoutException;
import com.novell.java.security.ModifyTokensException;
import com.novell.java.security.VerifyTokensException;

import java.util.Properties;

import javax.swing.JFrame;

class XplatProtocolProxyGUI implements AuthenticatorProtocol
{
	private final static boolean DEBUG = false;

	/**
	 * The non-interactive protocol; used here only by getIdentities.
	 */
	private XplatProtocolProxy delegate;

	/**
	 *  Construction
	 *
	 *@param  delegate  the protocol that performs the non-interactive work
	 */
	XplatProtocolProxyGUI(XplatProtocolProxy delegate)
	{
		// Rejects a missing delegate at once, so getIdentities can always forward.
		if (delegate == null) throw new NullPointerException("Illegal Construction");
		this.delegate = delegate;
	}

	/**
	 * No settings are read.
	 */
	public void configure(Properties properties, String configuration)
			throws ConfigurationException
	{
	}

	public void init(AuthenticatorChannel channel)
	{
	}

	/**
	 * Always null, since init keeps no channel.
	 */
	public AuthenticatorChannel getChannel()
	{
		return null;
	}

	public void login(Identity core)
			throws LoginException
	{
		JFrame theFrame = null;
		try
		{
			try
			{
				// A failure here, for example when Swing cannot be loaded, is reported with the
				// JFC_IS_REQUIRED message.
				theFrame = new JFrame();
			}
			catch (Throwable t)
			{
				throw new ConfigurationException(I2L.getString("JFC_IS_REQUIRED"));
			}
			LoginUserInterface ldui = new LoginUserInterface(core, theFrame);
			// The check below comes after show and reads the dialog's outcome.
			ldui.show();
			// When the dialog is not ready, its stored exception is thrown and then passed through
			// or wrapped by the catches below.
			if (ldui.isReady() == false)
			{
				throw ldui.getException();
			}
		}
		catch (AuthenticatorException ate)
		{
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
			if (theFrame != null) theFrame.dispose();
		}
	}

	public void createTokens(Identity core)
			throws CreateTokensException
	{
		// Uses the same identity as both source and target.
		createTokens(core, core);
	}

	public void createTokens(Identity core, Identity subject)
			throws CreateTokensException
	{
		JFrame theFrame = null;
		try
		{
			try
			{
				theFrame = new JFrame();
			}
			catch (Throwable t)
			{
				throw new ConfigurationException(I2L.getString("JFC_IS_REQUIRED"));
			}
			// Receives both the source and the target identity.
			CreateTokensUserInterface ctui = new CreateTokensUserInterface(core, subject, theFrame);
			ctui.show();
			if (ctui.isReady() == false)
			{
				throw ctui.getException();
			}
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
			if (theFrame != null) theFrame.dispose();
		}
	}

	/**
	 *  Verify user tokens
	 *
	 *@param  core
	 */
	public void verifyTokens(Identity core)
			throws com.novell.java.security.VerifyTokensException
	{
		JFrame theFrame = null;
		try
		{
			try
			{
				theFrame = new JFrame();
			}
			catch (Throwable t)
			{
				throw new ConfigurationException(I2L.getString("JFC_IS_REQUIRED"));
			}
			// Same pattern as login, with the verify dialog.
			VerifyTokensUserInterface vtui = new VerifyTokensUserInterface(core, theFrame);
			vtui.show();
			if (vtui.isReady() == false)
			{
				throw vtui.getException();
			}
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
			if (theFrame != null) theFrame.dispose();
		}
	}

	/**
	 *  Modify user tokens
	 *
	 *@param  core
	 */
	public void modifyTokens(Identity core)
			throws com.novell.java.security.ModifyTokensException
	{
		JFrame theFrame = null;
		try
		{
			try
			{
				theFrame = new JFrame();
			}
			catch (Throwable t)
			{
				throw new ConfigurationException(I2L.getString("JFC_IS_REQUIRED"));
			}
			// Same pattern as login, with the change-credentials dialog.
			ModifyTokensUserInterface mtui = new ModifyTokensUserInterface(core, theFrame);
			mtui.show();
			if (mtui.isReady() == false)
			{
				throw mtui.getException();
			}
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
			if (theFrame != null) theFrame.dispose();
		}
	}

	/**
	 *  Logout identity
	 *
	 *@param  core
	 */
	public void logout(Identity core)
			throws com.novell.java.security.LogoutException
	{
		JFrame theFrame = null;
		try
		{

			try
			{
				theFrame = new JFrame();
			}
			catch (Throwable t)
			{
				throw new ConfigurationException(I2L.getString("JFC_IS_REQUIRED"));
			}
			// Same pattern as login, with the logout dialog.
			LogoutUserInterface lodui = new LogoutUserInterface(core, theFrame);
			lodui.show();
			if (lodui.isReady() == false)
			{
				throw lodui.getException();
			}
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
			if (theFrame != null) theFrame.dispose();
		}
	}

	public Identity[] getIdentities(Identity core)
			throws AuthenticatorException
	{
		// Lists identities from sessions without any dialog; a failed lookup throws.
		return delegate.getIdentities(core);
	}

}  //end XplatProtocolProxyGUI

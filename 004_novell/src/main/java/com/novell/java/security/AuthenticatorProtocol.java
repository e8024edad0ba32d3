package com.novell.java.security;

import java.util.Properties;

/*
 * Defines the externally visible interface for an Authenticator Protocol.
 * The Authenticator passes its operations on to the protocols configured
 * for an identity.
 *
 * @see Authenticator 
 * @see AuthenticatorChannel 
 */
public interface AuthenticatorProtocol {
  /**
   * This method configures an AuthenticatorProtocol.
   * 
   * <P>
   * @param config A configuration bag.
   *
   * @param protocol_name The name of the protocol instance.
   *
   * @exception ConfigurationException Thrown if AuthenticatorProtocol is misconfigured.
   */
  void configure(Properties config, String protocol_name)
    throws ConfigurationException;


  /**
   * This method initializes an AuthenticatorProtocol with its channel.
   *
   * @exception InvalidAuthenticatorChannelException
   */
  public void init(AuthenticatorChannel channel) 
    throws InvalidAuthenticatorChannelException;


  /**
   * This method returns the channel of an authenticator protocol.
   */
  public AuthenticatorChannel getChannel();


  /**
   * This method returns the identities in the given scope.
   * <P>
   * @param scope The scope that contains the identities.
   *
   * @return An array of Identity objects contained by the scope.
   *
   * @exception AuthenticatorException Thrown if unable to get identities.
   */
  public Identity[] getIdentities(Identity scope)
    throws AuthenticatorException;
  

  /**
   * This method logs in the specified identity.
   *
   * @param identity The identity to log in.
   *
   * @exception LoginException  Thrown if the login fails.
   */
  public void login(Identity identity)
    throws LoginException;
  


  /**
   * Creates the tokens for an identity.
   *
   * @param identity The identity for which tokens are being created.
   *
   * @exception CreateTokensException thrown if unable to create the tokens
   */
  public void createTokens(Identity identity)
    throws CreateTokensException;
  

  /**
   * Creates the tokens for an identity on behalf of an issuer.
   *
   * @param identity The identity for which tokens are being created.
   *
   * @param issuer The identity that is granting the tokens on behalf
   *				of 'identity'
   *
   * @exception CreateTokensException thrown if unable to create the tokens
   */
  public void createTokens(Identity identity, Identity issuer)
    throws CreateTokensException;
  

  /**
   * Modifies the tokens of an identity.
   *
   * @param identity The identity whose tokens are being modified.
   *
   * @exception ModifyTokensException thrown if unable to modify the tokens
   */
  public void modifyTokens(Identity identity)
    throws ModifyTokensException;
  

  /**
   * Verifies the tokens of an identity.
   *
   * @param identity The identity whose tokens are being verified.
   *
   * @exception VerifyTokensException thrown if unable to verify the tokens
   */
  public void verifyTokens(Identity identity)
    throws VerifyTokensException;

  /**
   * Logs out the specified identity.
   *
   * @param identity The identity to be logged out
   *
   * @exception LogoutException		Thrown if logout fails.
   */
  public void logout(Identity identity)
    throws LogoutException;
}

package com.novell.nps.authentication;

/**
 * The portal's default single sign-on provider.
 */
public class DefaultSSO implements SingleSignOnProvider
{
}

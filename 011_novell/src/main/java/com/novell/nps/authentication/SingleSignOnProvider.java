package com.novell.nps.authentication;

/**
 * A single sign-on provider of the portal.
 */
public interface SingleSignOnProvider
{
}

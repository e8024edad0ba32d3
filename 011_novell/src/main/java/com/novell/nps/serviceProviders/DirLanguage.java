package com.novell.nps.serviceProviders;

import com.novell.nps.sessionManager.PortalSession;

import java.util.Locale;

/**
 * Converts the language list read from a directory user object into locales.
 */
public interface DirLanguage
{
	public Locale[] convertDirLangsToISOLocales(String dirLangs, PortalSession session);
}

/*
 * Supplies the text that WelcomePanel looks up by key, returned by getContents as key/value rows.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Resource bundle for WelcomePanel
 *
 */
public class WelcomePanelBundle extends ListResourceBundle
{
    public Object[][] getContents() { return contents; }

	/**
	 * Keys must match those WelcomePanel requests; a missing key makes getString throw
	 * MissingResourceException.
	 */
	static final Object[][] contents = {

		{"WelcomePanel_displayName", "NPS Welcome Panel"},
		{"WelcomePanel_title", "Contoso Portal Services Install"},
		{"WelcomePanel_description", "Thank you for selecting Contoso Portal Services"},
		{"S_URL", "www.contoso.example"},
		{"S_COPYRIGHT", "\u00A9 Copyright 2000-2001, All rights reserved"},
    };
}

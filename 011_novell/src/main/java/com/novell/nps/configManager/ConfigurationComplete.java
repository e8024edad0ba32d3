package com.novell.nps.configManager;

import java.util.Locale;

/**
 * Told by a Configurable when its configuration is done (with the new data) or cancelled.
 */
public interface ConfigurationComplete {

	public void configureComplete(ConfigData updateConfig);

	public void configureCancel();

	public Locale getLocale();
}

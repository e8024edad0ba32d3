/*
 * IOException subtype for configuration errors; the no-argument form takes its message from
 * ConfigManager's resource bundle under the key "There_was_an_error".
 */
package com.novell.nps.configManager;

import java.io.IOException;

public class ConfigurationException extends IOException
{
	public ConfigurationException() {
		super( ConfigManager.getResourceBundle().getString( "There_was_an_error" ));
	}
    public ConfigurationException(String par1)
    {
        super(par1);
    }

	public final static String ERROR_WHILE_CONFIGURING = new String(
		"There was an error while configuring."
	);
}

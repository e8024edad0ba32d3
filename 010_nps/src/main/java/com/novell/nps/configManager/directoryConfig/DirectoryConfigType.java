package com.novell.nps.configManager.directoryConfig;

import java.util.Hashtable;

/**
 * The step that chooses the type of configuration (TYPE_TYPICAL or custom).
 */
public class DirectoryConfigType
{
    static final String PARAMETER_CONFIG_TYPE = "PARAMETER_CONFIG_TYPE";

    public static String getConfigType(Hashtable htParameters)
    {
        return (String)htParameters.get(PARAMETER_CONFIG_TYPE);
    }
}

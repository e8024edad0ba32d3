package com.novell.nps.configManager.directoryConfig;

import com.novell.nps.configManager.PCO;

import java.util.Hashtable;

/**
 * The PCO step of the wizard: the portal configuration object, new or an
 * existing one.
 */
public class DirectoryConfigPCO
{
    static final String PARAMETER_PCO = "PARAMETER_PCO";
    static final String PARAMETER_EXISTING_PCO = "PARAMETER_EXISTING_PCO";

    public static PCO getPCO(Hashtable htParameters)
    {
        return (PCO)htParameters.get(PARAMETER_PCO);
    }

    /**
     * @return true when an existing PCO was chosen (its portal containers are
     *         set already).
     */
    public static boolean isPCO(Hashtable htParameters)
    {
        return Boolean.TRUE.equals(htParameters.get(PARAMETER_EXISTING_PCO));
    }
}

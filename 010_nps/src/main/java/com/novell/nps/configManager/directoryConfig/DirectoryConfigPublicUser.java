/*
 * Reads the public user DN from the wizard's shared parameter table; the result is null when that
 * key was never set.
 */
package com.novell.nps.configManager.directoryConfig;

import java.util.Hashtable;

/**
 * The public user step of the wizard.
 */
public class DirectoryConfigPublicUser
{
    static final String PARAMETER_PUBLIC_USER_DN = "PARAMETER_PUBLIC_USER_DN";

    public static String getPublicUserDN(Hashtable htParameters)
    {
        return (String)htParameters.get(PARAMETER_PUBLIC_USER_DN);
    }
}

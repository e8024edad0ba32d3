/*
 * Holds the Spanish texts for the user contexts action; any key not listed here would fall back to
 * the base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle_es
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row pairs a key read by UserContextsAction with its Spanish text, and the key spelling
     * must match exactly.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "Conceder derechos de portal a contextos de usuario" },
        {"UserContextsAction_description", "Concediendo derechos de portal a contextos de usuario..." },
        {"S_PREINSTALL_SUMMARY", "Conceder derechos de portal a contextos de usuario." },
        {"S_POSTINSTALL_SUMMARY", "Derechos de acceso al portal concedidos a los contextos de usuario." },
    };
}

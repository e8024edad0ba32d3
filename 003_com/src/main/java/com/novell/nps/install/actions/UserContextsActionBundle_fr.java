/*
 * Holds the French texts for the user contexts action, which getBundle selects for a French
 * locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle_fr
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Lists the same keys as the base bundle; getContents returns this array as it stands, so the
     * class keeps no copy.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "Accorder des droits de portail aux contextes utilisateur " },
        {"UserContextsAction_description", "Octroi de droits de portail aux contextes utilisateur..." },
        {"S_PREINSTALL_SUMMARY", "Accorder aux contextes utilisateur des droits sur le portail." },
        {"S_POSTINSTALL_SUMMARY", "Accordé aux contextes utilisateur des droits sur le portail." },
    };
}

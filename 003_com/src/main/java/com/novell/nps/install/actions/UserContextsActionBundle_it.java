/*
 * Holds the Italian texts for the user contexts action, which getBundle selects when the locale is
 * Italian.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle_it
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Covers all four keys that the base bundle defines, so an Italian lookup never reaches the
     * English texts.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "Concedi diritti portale ai contesti utente" },
        {"UserContextsAction_description", "Concessione diritti portale ai contesti utente in corso..." },
        {"S_PREINSTALL_SUMMARY", "Concedi diritti portale ai contesti utente." },
        {"S_POSTINSTALL_SUMMARY", "Concessi diritti portale ai contesti utente." },
    };
}

/*
 * Holds the German texts for the user contexts action, which getBundle uses when the locale is
 * German.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle_de
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Carries the same four keys as the base bundle, so no lookup falls back to the English texts.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "Benutzerkontexten Portalrechte gewähren" },
        {"UserContextsAction_description", "Benutzerkontexten werden Portalrechte gewährt..." },
        {"S_PREINSTALL_SUMMARY", "Benutzerkontexten Portalrechte gewähren" },
        {"S_POSTINSTALL_SUMMARY", "Benutzerkontexten wurden Portalrechte gewährt." },
    };
}

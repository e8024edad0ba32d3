/*
 * Supplies the default English texts for the user contexts action as key and value pairs, which
 * ListResourceBundle looks up by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Keys must match those read by UserContextsAction; a key missing from every bundle makes
     * getString throw MissingResourceException.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "Grant portal rights to user contexts" },
        {"UserContextsAction_description", "Granting portal rights to user contexts..." },
        {"S_PREINSTALL_SUMMARY", "Grant portal rights to user contexts." },
        {"S_POSTINSTALL_SUMMARY", "Granted portal rights to user contexts. " },
    };
}

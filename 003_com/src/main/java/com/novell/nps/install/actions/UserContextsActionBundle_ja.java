/*
 * Holds the Japanese texts for the user contexts action, which getBundle selects for a Japanese
 * locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle_ja
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Uses the same four keys as the base bundle.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "ポータルの権利をユーザコンテキストに許可する" },
        {"UserContextsAction_description", "ポータルの権利をユーザコンテキストに許可しています..." },
        {"S_PREINSTALL_SUMMARY", "ポータルの権利をユーザコンテキストに許可します。" },
        {"S_POSTINSTALL_SUMMARY", "ポータルの権利はユーザコンテキストに許可されました。" },
    };
}

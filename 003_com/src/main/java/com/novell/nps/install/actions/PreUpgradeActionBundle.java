/*
 * English default texts for PreUpgradeAction, used when no locale-specific variant matches. Keys
 * use the action's shared constants so the lookups stay in step with them.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "Prepare to Upgrade"                     },
        { "PreUpgradeAction_description", "Preparing to upgrade..."           },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "Backup style sheets directory."},
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "Backed up style sheets directory to: " },
        { PreUpgradeAction.S_MESSAGE_TITLE, "Backup style sheets directory." },
        { PreUpgradeAction.S_MESSAGE, "Backed up style sheets directory to: " },
		{ PreUpgradeAction.S_OK, "Ok" },
    };
}

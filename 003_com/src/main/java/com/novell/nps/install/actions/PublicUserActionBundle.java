/*
 * English default texts for PublicUserAction, used when no locale variant matches. Its keys are
 * the action's shared summary constants plus the title and description strings.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PublicUserAction_title", 				"Configure Public User" 				},
        { "PublicUserAction_description", 			"Configuring Public User..."           } ,
        { PublicUserAction.S_PREINSTALL_SUMMARY, 	"Configure Public User object scheme." },
        { PublicUserAction.S_POSTINSTALL_SUMMARY, 	"Configured Public User object scheme." },
    };
}

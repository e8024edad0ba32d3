/*
 * Holds the Portuguese texts for the user contexts action, which getBundle selects when the locale
 * is Portuguese.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class UserContextsActionBundle_pt
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row pairs a key read by UserContextsAction with its Portuguese text; the keys are
     * identical across every bundle.
     */
    static final Object[][] contents =
    {
        /* begin localizable strings */

        {"UserContextsAction_title", "Conceder direitos de portal a contextos de usuário" },
        {"UserContextsAction_description", "Concedendo direitos de portal a contextos de usuário..." },
        {"S_PREINSTALL_SUMMARY", "Conceder direitos de portal a contextos de usuário." },
        {"S_POSTINSTALL_SUMMARY", "Direitos de portal a contextos de usuário concedidos." },
    };
}

package com.novell.desnap;

import java.util.Locale;

/**
 * The locale a snap-in's frame runs in, and its name ("en_US").
 */
public class CurrentLocale {
    public String str_Locale;
    private final Locale locale;

    public CurrentLocale(Locale locale) {
        this.locale = locale;
        str_Locale = locale.toString();
    }

    public Locale RetLocale() {
        return locale;
    }
}

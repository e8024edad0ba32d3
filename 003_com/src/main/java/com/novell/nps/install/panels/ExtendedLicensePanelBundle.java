/*
 * Supplies the English title text for the license panel as a ListResourceBundle holding a single
 * key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedLicensePanelBundle extends ListResourceBundle
{
    public Object[][] getContents( )
    {
        return contents;
    }
    
    static final Object[][] contents =
    {
        {"ExtendedLicensePanel_title",	"License Agreement"}
    };
}

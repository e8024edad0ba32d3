// Stand-in for the maker's XSLT processor message bundle (outside code): the keys the portal's renderers read.
package com.novell.xsl;

import java.util.ListResourceBundle;

public class nxsl_messages extends ListResourceBundle
{
    protected Object[][] getContents()
    {
        return new Object[][] {
            { "e1", "A stylesheet is required." },
            { "e2", "Errors parsing {0}:" },
            { "tm1", "Rendering times:" },
            { "tm2", "  parse {0} ({1})" },
            { "tm3", "  compile {0}" },
            { "tm4", "  process {0}" },
            { "tm5", "  total {0}" },
        };
    }
}

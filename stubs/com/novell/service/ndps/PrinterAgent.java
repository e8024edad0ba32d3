/*
 * Stand-in for the print-services client API: a printer agent and the attributes asked of it, as
 * attributes named by the identifiers' strings (none known to the stand-in).
 */
package com.novell.service.ndps;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class PrinterAgent
{
    private final Attributes attributes = new BasicAttributes(true);

    PrinterAgent(String name)
    {
    }

    public Attributes getAttributeSet(Oid[] ids)
    {
        Attributes result = new BasicAttributes(true);
        for (int i = 0; i < ids.length; i++)
            if (attributes.get(ids[i].getString()) != null)
                result.put(attributes.get(ids[i].getString()));
        return result;
    }
}

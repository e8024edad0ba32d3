/*
 * Signals that a standard NPS task failed; being an IOException, IOException handlers catch it.
 */
package com.novell.nps.gadgets.admin;

import java.io.IOException;

/**
 * Thrown when a standard NPS function cannot be performed because of some
 * system error, like directory problems.
 */
public class CannotPerformTaskException extends IOException
{
    public CannotPerformTaskException (String par1)
    {
        super (par1);
    }
}

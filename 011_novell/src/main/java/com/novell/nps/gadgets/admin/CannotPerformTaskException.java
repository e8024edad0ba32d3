/*
 * Checked IOException subtype that carries only a message, thrown when a management task cannot be
 * performed.
 */
package com.novell.nps.gadgets.admin;

import java.io.IOException;

public class CannotPerformTaskException extends IOException
{

    public CannotPerformTaskException(String errorMessage)
    {
        super(errorMessage);
    }
}

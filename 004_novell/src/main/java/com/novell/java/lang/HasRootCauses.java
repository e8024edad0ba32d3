/*
 * A throwable that gathers several underlying failures; getRootCauses enumerates the Throwables.
 */
package com.novell.java.lang;

import java.util.Enumeration;

public interface HasRootCauses
{
    Enumeration getRootCauses();
}

/*
 * Enumerates the extended attributes of a file or directory.
 */
package com.novell.service.file.nw;

import java.util.Enumeration;

public interface EAEnumerator extends Enumeration
{
    boolean hasMore();

    ExtendedAttribute next();
}

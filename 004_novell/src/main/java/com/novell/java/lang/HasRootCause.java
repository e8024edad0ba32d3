/*
 * A throwable that wraps the failure which caused it; Debug.dumpException walks the chain through
 * getRootCause.
 */
package com.novell.java.lang;

public interface HasRootCause
{
    Throwable getRootCause();
}

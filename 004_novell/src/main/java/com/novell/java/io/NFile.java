/*
 * A file of a network file system, open to streams through DataAccessable.
 */
package com.novell.java.io;

public interface NFile extends DataAccessable
{
}

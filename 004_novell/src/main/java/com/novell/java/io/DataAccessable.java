/*
 * An object whose data can be opened as a stream (DataAccessor), itself or through a named
 * subordinate (for instance an extended attribute of a file); the supports* methods tell which
 * kinds of access it offers.
 */
package com.novell.java.io;

import com.novell.java.io.spi.DataAccessor;

import java.io.IOException;

public interface DataAccessable
{
    DataAccessor openStream(int mode) throws IOException;

    DataAccessor openStream(int mode, Object parameters) throws IOException;

    DataAccessor openStream(String name, int mode) throws IOException;

    DataAccessor openStream(String name, int mode, Object parameters) throws IOException;

    boolean supportsInputStream();

    boolean supportsOutputStream();

    boolean supportsRandomAccess();

    boolean supportsSubordinateInputStream();

    boolean supportsSubordinateOutputStream();

    boolean supportsSubordinateRandomAccess();
}

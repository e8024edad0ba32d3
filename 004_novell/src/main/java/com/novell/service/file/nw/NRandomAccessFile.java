/*
 * Opens random access over a DataAccessable file, optionally addressed by a path and bounded by
 * start and end positions. The forms without positions defer to the RandomAccess constructors. The
 * ranged forms fill in -1 when no end is given, ask the file for a stream with 3 and a
 * DataAccessableParameters range, and install the result as the data accessor.
 */
package com.novell.service.file.nw;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.RandomAccess;

import java.io.IOException;

public class NRandomAccessFile extends RandomAccess
{
	public NRandomAccessFile( DataAccessable file) throws IOException
	{
		super(file);
	}

	public NRandomAccessFile( DataAccessable file, int startPosition) throws IOException
	{
		this( file,startPosition, -1);
	}

	public NRandomAccessFile( DataAccessable file, int startPosition, int endPosition) throws IOException
	{
		// RandomAccess's no-argument constructor runs implicitly first. The accessor is installed
		// only if openStream returns without throwing.
		setDataAccessor(file.openStream(3,
										new DataAccessableParameters( startPosition, endPosition)));
	}

	public NRandomAccessFile( String path, DataAccessable file) throws IOException
	{
		super(path, file);
	}

	public NRandomAccessFile( String path, DataAccessable file, int startPosition) throws IOException
	{
		this( path, file, startPosition, -1);
	}

	public NRandomAccessFile( String path, DataAccessable file, int startPosition, int endPosition) throws IOException
	{
		setDataAccessor(file.openStream(path, 3,
										new DataAccessableParameters( startPosition, endPosition)));
	}
}

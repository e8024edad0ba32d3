/*
 * Opens a read stream over a DataAccessable file, optionally addressed by a path and bounded by
 * start and end positions. The forms without positions hand off to the NInputStream constructors.
 * The two-position forms ask the file itself for a stream, passing 1 and a
 * DataAccessableParameters range, and install the result as the data accessor. When no end is
 * given, -1 is passed as the end.
 */
package com.novell.service.file.nw;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.NInputStream;

import java.io.IOException;

public class NFileInputStream extends NInputStream
{
	public NFileInputStream( DataAccessable file) throws IOException
	{
		super(file);
	}

	public NFileInputStream( DataAccessable file, int startPosition) throws IOException
	{
		this( file,startPosition, -1);
	}

	public NFileInputStream( DataAccessable file, int startPosition, int endPosition) throws IOException
	{
		// There is no explicit super call here, so NInputStream's no-argument constructor runs
		// first, and the accessor is installed only afterwards. Any IOException from openStream
		// propagates out of the constructor.
		setDataAccessor(file.openStream(1,
										new DataAccessableParameters( startPosition, endPosition)));
	}

	public NFileInputStream( String path, DataAccessable file) throws IOException
	{
		super(path, file);
	}

	public NFileInputStream( String path, DataAccessable file, int startPosition) throws IOException
	{
		this( path, file, startPosition, -1);
	}

	public NFileInputStream( String path, DataAccessable file, int startPosition, int endPosition) throws IOException
	{
		setDataAccessor(file.openStream(path, 1,
										new DataAccessableParameters( startPosition, endPosition)));
	}
}

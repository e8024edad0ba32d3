/*
 * Opens a write stream over a DataAccessable file, optionally addressed by a path and bounded by
 * start and end positions. The forms without positions defer to the NOutputStream constructors.
 * The ranged forms fill in -1 as a missing end, ask the file for a stream with 2 and a
 * DataAccessableParameters range, and install the result as the data accessor.
 */
package com.novell.service.file.nw;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.NOutputStream;

import java.io.IOException;

public class NFileOutputStream extends NOutputStream
{
	public NFileOutputStream( DataAccessable file, int startPosition) throws IOException
	{
		this( file,startPosition, -1);
	}

	public NFileOutputStream( DataAccessable file, int startPosition, int endPosition) throws IOException
	{
		// NOutputStream's no-argument constructor runs implicitly before this line. An IOException
		// from openStream propagates, and no accessor is set.
		setDataAccessor(file.openStream(2,
										new DataAccessableParameters( startPosition, endPosition)));
	}

	public NFileOutputStream( DataAccessable file) throws IOException
	{
		super(file);
	}

	public NFileOutputStream( String path, DataAccessable file, int startPosition) throws IOException
	{
		this( path, file, startPosition, -1);
	}

	public NFileOutputStream( String path, DataAccessable file, int startPosition, int endPosition) throws IOException
	{
		setDataAccessor(file.openStream(path, 2,
										new DataAccessableParameters( startPosition, endPosition)));
	}

	public NFileOutputStream( String path, DataAccessable file) throws IOException
	{
		super(path, file);
	}
}

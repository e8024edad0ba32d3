/*
 * Streams a single NetWare extended attribute to or from the server as a DataAccessor, on an EA
 * handle that is already open. Calls go through the CallsService taken from the session. The first
 * read-side or write-side call fixes the mode through checkStatus. Reads pull chunks of up to
 * EA_BUF_SIZE bytes into an internal buffer twice that size and hand them out from there. Writes
 * only collect bytes in memory, and close pushes them to the server in EA_BUF_SIZE chunks. On the
 * read side close first reads out whatever is left, then it closes the EA and frees the handle,
 * and every later read or write call throws.
 */
package com.novell.service.file.nw.calls;

import com.novell.java.io.spi.DataAccessor;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This class implements the <i>com.novell.java.io.spi.DataAccessor</i>
 * interface.
 * <p>
 * The com.novell.java.io.spi.DataAccessor interface is used to provide
 * platform-independent session/connection access for
 * com.novell.java.io.File objects.
 */

public class EAAccessor implements DataAccessor
{

	/**
	 * <i>serviceKey</i> the CallsService service key.
	 */
	private static final String serviceKey = 
		"com.novell.service.session.xplat.CallsService.4461766964"; 

	/**
	 * <i>EA_INIT</i> this field defines the initial state of the class.
	 */
	static public final int EA_INIT   = 0;

	/**
	 * <i>EA_READ</i> this field defines the read state of the class.
	 */
	static public final int EA_READ   = 1;

	/**
	 * <i>EA_WRITE</i> this field defines the write state of the class.
	 */
	static public final int EA_WRITE  = 2;

	/**
	 * <i>EA_CLOSED</i> this field defines the closed state of the class.
	 */
	static public final int EA_CLOSED = 3;


	/**
	 * <i>service</i> implements the CallsService service.
	 */
	CallsService service;


	/**
	 * <i>EAHandle</i> keeps the handle of the EA.
	 *
	 * @see CallsService
	 */
	int EAHandle ;


	/**
	 * <i>state</i> keeps the state of the class. It can be either one of the
	 * folloeing:
	 * <ul>
	 *
	 *   <li><i>EA_INIT</i> between instaniation and the first use of a read or
	 *       write method.
	 *   <li><i>EA_READ</i> between the first read method and before close.
	 *   <li><i>EA_WRITE</i> between the first write method and before close.
	 *   <li><i>EA_CLOSED</i> between the close method and finalization.
	 * <ul>
	 *
	 * @see #checkStatus
	 */
	int state = EA_INIT ;


	/**
	 * <i>savedByteValid</i> the length method may need to read one byte ahead
	 * to learn the total size of the EA. When this happens, <i>save</i> will
	 * contain that byte and this field will be true until it is handed out by
	 * the next read.
	 */
	boolean savedByteValid = false ;


	/**
	 * <i>save</i> the byte read ahead by the length method. It is only valid
	 * while <i>savedByteValid</i> is true.
	 */
	byte save ;


	/**
	 * <i>readBuf</i> the internal read buffer used for reading from the server.
	 */
	byte[] readBuf ;


	/**
	 * <i>startBufPos</i> used by the read method to keep track of the current
	 * start offset for reading into <i>b</i> from <i>readBuf</i>.
	 */
	int startBufPos ;


	/**
	 * <i>endBufPos</i> used by the read method to keep track of the current end
	 * offset for reading into <i>b</i> from <i>readBuf</i>.
	 */
	int endBufPos ;


	/**
	 * <i>totalReadSize</i> the total size of the EA as reported by the first
	 * native read. It stays 0 until a native read has been made.
	 */
	int totalReadSize ;


	/**
	 * <i>doneNativeReads</i> an internal flag set to indicate the EA has
	 * completed reading from the server.
	 */
	boolean doneNativeReads = false ;


	/**
	 * <i>writeStream</i> a java.io.ByteArrayOutputStream used to collect the
	 * data to write to the server.
	 */
	ByteArrayOutputStream writeStream ;


	/**
	 * <i>EA_BUF_SIZE</i> the size of the internal buffer used to transfer data
	 * to and from the server. This is the buffer size used for the size
	 * arguments to the native reads and writes.
	 *
	 * @see CallsService
	 */
	final private static int EA_BUF_SIZE = 512 ;


	/**
	 * <i>EAAccessor</i> the constructor for the class. This constructor accepts
	 * a calls service <i> handle</i>.
	 *
	 * @param handle
	 *            the handle for an open EA.
	 *
	 * @param session
	 *            the reference to this session instance.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 */
	public EAAccessor(int handle, Session session)
		throws IOException
	{
		//open service
		try
		{
			// The handle is stored before the service lookup, so it is already set when the
			// SessionException path throws out of the constructor.
			EAHandle = handle ;
	
			//get service interface
			service = (CallsService)session.getService(serviceKey);
		}
		catch (SessionException e)
		{
			// Session failures reach the caller as an IOException that carries only the message
			// text.
			throw new IOException(e.getMessage());
		}
	}


	/**
	 * <i>finalize</i> the destructor for the class.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 */
	public void finalize()
		throws IOException
	{
		// close throws once the state is EA_CLOSED, so the guard lets an accessor that was already
		// closed be collected quietly; an unused accessor still in EA_INIT is closed and freed
		// here.
		if(state < EA_CLOSED)
			close();
	}


	/**
	 * <i>available</i> returns an estimate of how many bytes can be read from
	 * the stream immediately without blocking. This returns the number of
	 * valid bytes read into the internal buffer by the read methods.
	 *
	 * @return <i>int</i> the estimated number of bytes available in the stream.
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public int available()
		throws IOException
	{
		// Calling this before any read or write puts the accessor into read mode, and calling it
		// in write mode throws.
		checkStatus(EA_READ);

		// Counts only the bytes still buffered in readBuf; a byte held back by length() in save is
		// not included.
		return endBufPos - startBufPos ;
	}


	/**
	 * <i>close</i> closes the EA.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 */
	public synchronized void close()
        throws IOException
	{
		// A second close throws, because state is already EA_CLOSED.
		if( state < EA_INIT || state >= EA_CLOSED)
		{
			throw new IOException();
		} 
		try
		{
			// In EA_INIT neither branch runs, so an accessor that was never used just closes the
			// EA and frees the handle.
			if(state == EA_WRITE)
			{
				//write data
				byte[] temp = writeStream.toByteArray() ;
				int writeCode = 0 ;
				int[] writtenSize = new int[1];
				int offset = 0 ;
	
				//process write requests...
				while(writeCode == 0)
				{
					try
					{
						// Each call is given the whole collected array, the current offset and
						// EA_BUF_SIZE as the chunk size, and reports the bytes it sent in
						// writtenSize[0]; a normal return leaves writeCode at 0, so the loop goes
						// on.
						service.writeEA(EAHandle, temp.length, temp, offset,
										EA_BUF_SIZE,
										writtenSize);
					}
					catch(NSIException nse)
					{
						// Completion codes 0 and 1 are not treated as errors; code 1 ends the loop
						// because writeCode is no longer 0, while any other code closes the EA
						// and throws with the code as the message.
						writeCode = nse.getCCode();
						if(writeCode == 0 || writeCode == 1)
							;
						else
						{
							service.closeEA(EAHandle);
							throw new IOException(Integer.toString(writeCode));
						}
					}
					// The offset moves on by whatever the last call reported, so if every call
					// reports 512, a 1200-byte value is sent from offsets 0, 512 and 1024.
					offset += writtenSize[0] ;
				}
			}
			else if(state == EA_READ)
			{
				//read out the rest of the EA...
				int i = 0 ;
				// Reading to the end before closeEA means the native read sequence is always run
				// to completion, even when the caller stopped early; each pass refills readBuf
				// itself as the scratch array.
				while(i != -1)
					 i = read(readBuf) ;
			}
			//close...
			service.closeEA(EAHandle);
		}
		catch(SessionException e)
		{
			throw new IOException(e.getMessage());
		}
		finally
		{
			//free pointer
			try
			{
				// Runs on success and on failure, so the handle is released and the state set to
				// EA_CLOSED even when the write or the close threw.
				service.freePtr(EAHandle);
			}
			catch(SessionException e)
			{
				throw new IOException(e.getMessage());
			}
			state = EA_CLOSED ;
		}
	}


	/**
	 * <i>flush</i> this method checks that the write status is valid. If not an
	 * IOException is thrown.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public void flush()
		throws IOException
	{
		// flush sends nothing, since written bytes stay in writeStream until close; it only
		// enforces write mode, or enters it from EA_INIT.
		checkStatus(EA_WRITE);
	}


	/**
	 * <i>markSupported</i> indicates the <i>mark</i> and <i>reset</i> methods
	 * are not supported.
	 *
	 * @return <i>boolean</i> false indicating no mark and reset methods.
	 * @see DataAccessor
	 */
	public boolean markSupported()
	{
		return false ;
	}


	/**
	 * <i>mark</i> not implemented for this class.
	 */
	public void mark(int readLimit)
	{
		//intentinally not implemented
	}


	/**
	 * <i>read</i> reads the next byte of data from the stream. The value byte
	 * is returned as an <i>int</i> in range from 0 to 255. If no byte is
	 * available because the end of the stream has been reached, the value
	 * <code>-1</code> is returned.
	 *
	 * @return <i>int</i> the next byte of data, or <code>-1</code> if the
	 *          end of the stream is reached.
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public int read()
		throws IOException
	{
		//prepare for reel.
		byte[] b = new byte[1] ;

		//get reel!
		if(readBytes(b, 0 , 1) == -1)
			return -1 ;

		//return results. look out for sign extensions.
		if(b[0] < 0)
			return b[0] & 0x000000FF ;
		else
			return (int)(b[0]) ;
	}


    /**
	 * <i>read(byte[] b)</i> reads a buffer given in the <i>b</i> argument up to
	 * every entry. It returns the actual number of bytes read or -1 if no more
	 * bytes are available.
	 *
 	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @param b
	 *            the <i>byte[]</i> buffer to be read up to its length.
	 *
	 * @return <i>int</i> the number  of bytes read or -1 if no more.
	 * @see DataAccessor
	 */
	public int read(byte[] b)
		throws IOException
	{
		return readBytes(b, 0 , b.length) ;
	}


	/**
	 * <i>read(byte[] b, int off, int len)</i> reads a buffer starting at <i>
	 * off</i> for <i> len </i> bytes. It returns the actual number of bytes
	 * read or -1 if no more bytes are available.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @param b
	 *            the <i>byte[]</i> buffer to be read up to its length.
	 *
	 * @param off
	 *            the offset into the <i>byte[] b<i> to start writting.
	 *
	 * @param len
	 *            the length to read.
	 *
	 * @return <i>int</i> the number  of bytes read or -1 if no more.
	 * @see DataAccessor
	 */
	public int read(byte[] b, int off, int len)
		throws IOException
	{
		return readBytes(b, off, len) ;
	}


	/**
	 * <i>readBytes</i> reads the data from the stream using the appropiate
	 * native calls. This is where the calls are made into the netware system
	 * for this stream. The <i>read</i> methods back this method.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @return <i>int</i> the number  of bytes read or -1 if no more.
	 * @see DataAccessor
	 */
	private synchronized int readBytes(byte[] b, int off, int len)
		throws IOException
	{
		//see if read is possible.
		checkStatus(EA_READ) ;
		// End of stream is reached only after a native read has reported a nonzero code and every
		// buffered byte has been handed out.
		if( state == EA_CLOSED ||
			(doneNativeReads && !savedByteValid && startBufPos == endBufPos) )
		{
			return -1 ;
		} 
		//no need to mess around.
		if(len == 0)
			return 0 ;

		//get reel going.
		boolean reelDone = false ;
		int totalRead = 0 ;
		int preRead = 0 ;

		//first check the saved byte. make sure we read one.
		if(savedByteValid && len > 0)
		{
			// A byte read ahead by length() is always delivered first, ahead of anything still in
			// readBuf, so the stream order is kept; preRead counts it apart from the loop's
			// totalRead.
			b[off++] = save ;
			len-- ;
			preRead++ ;
			savedByteValid = false ;

			//see if we any more work...
			if(len == 0)
				return preRead ;
		}

		try
		{
			// Each pass first copies what readBuf holds, then either finishes or makes one more
			// native read into readBuf, until len bytes are copied or the native reads are done.
			while(!reelDone)
			{
				//first see if we can get done reading out of the buffer.
				int readLen = len - totalRead ;
				// readLen is what the caller still wants, capped at what is buffered; for example,
				// with 700 bytes buffered and 600 wanted, 600 are copied and startBufPos moves to
				// 600.
				int bufLen = endBufPos - startBufPos ;

				if(readLen > bufLen)
					readLen = bufLen ;
				if(readLen > 0)
				{
					// Bytes land after the ones already copied in this call, at off + totalRead,
					// so several buffer refills fill the caller's array one after another.
					System.arraycopy(readBuf, startBufPos, b, off + totalRead, readLen);
					totalRead += readLen ;
					startBufPos += readLen ;

					//adjust buffer offsets...
					if(startBufPos == endBufPos)
					{
						//just reset...
						startBufPos = endBufPos = 0 ;
					}
					else if(startBufPos >= readBuf.length/2)
					{
						//need to reposition...
						bufLen = endBufPos - startBufPos ;
						// When startBufPos reaches half of the 1024-byte buffer, the unread tail
						// is moved to index 0; in the 700/600 example the last 100 bytes move to
						// positions 0..99, leaving start 0 and end 100, so later native reads
						// appended at endBufPos have room.
						for(int i = 0 ; i < bufLen ; i++)
							readBuf[i] = readBuf[startBufPos + i] ;
						startBufPos = 0 ;
						endBufPos = bufLen ;
					}

					//more wanted and more buffered? keep copying.
					if(totalRead != len && (endBufPos - startBufPos) > 0)
						continue ;
				}

				//check if reel is complete. break if done.
				if(totalRead == len || doneNativeReads)
				{
					// Stops with a short count when the native side is exhausted; the loop
					// condition then ends and the count is returned.
					reelDone = true ;
					continue ;
				}

				//else read in the stuff...
				if(!doneNativeReads)
				{
					//perform reads into internal buffer...
					int[] resultCodes = new int[1];

					//do it...
					int totalDataSize[] = new int[1] ;
					try
					{
						// The chunk is appended at endBufPos, asking for up to EA_BUF_SIZE bytes;
						// the total EA size comes back in totalDataSize and the count of bytes
						// delivered in resultCodes[0].
						service.readEA(EAHandle, readBuf, endBufPos, EA_BUF_SIZE,
	    	        		      	   totalDataSize,
     	        		      		   resultCodes);
					}
					catch(NSIException nse)
					{
						// Any nonzero completion code marks the native reads finished; code 1 ends
						// the stream normally and any other nonzero code becomes an IOException
						// carrying the code.
						int error = nse.getCCode();
						if(error != 0) 
							doneNativeReads = true ;
						if(error == 0 || error == 1)
							;
						else
							throw new IOException(Integer.toString(error));
					}

					//else continue...
					if(totalReadSize == 0)
						totalReadSize = totalDataSize[0] ;
					// The data added by the read is counted even when the call ended with a code,
					// so bytes delivered in the final chunk are still handed out.
					endBufPos += resultCodes[0] ;
				}
			}
		}
		catch(SessionException e)
		{
			throw new IOException(e.getMessage());
		}

		//return number of bytes read...
		totalRead += preRead ;
		// A request that got no bytes at all, from the saved byte or the buffer, reports end of
		// stream as -1 rather than 0.
		return totalRead == 0 ? -1 : totalRead ;
	}


	/**
	 * <i>write</i> writes a byte defined by the <i> datum </i> argument.
	 *
	 * @param datum
	 *            the byte to write to the stream.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public void write(int datum)
		throws IOException
	{
		checkStatus(EA_WRITE);
		// Bytes only collect in memory; they go to the server when close runs, so a failure in the
		// server write shows up only then.
		writeStream.write(datum);
	}


	/**
	 * <i>write(byte[] b)</i> writes a buffer given in the <i>b</i> argument.
	 *
	 * @param b
	 *            the <i>byte[]</i> buffer to be written.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public void write(byte[] b)
		throws IOException
	{
		checkStatus(EA_WRITE);
		writeStream.write(b);
	}


	/**
	 * <i>write(byte[] b, int off, int len)</i> writes a buffer from the
	 * position <i>off</i> defined by the <i>b</i> argument starting at <i>off
	 * </i>
	 * and for <i>len</i> length.
	 *
	 * @param b
	 *            the <i>byte[]</i> buffer to be written.
	 *
	 * @param off
	 *            the offset in <i>b</i> to start writting.
	 *
	 * @param len
	 *            the length of data to write.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public void write(byte[] b, int off, int len)
		throws IOException
	{
		checkStatus(EA_WRITE);
		writeStream.write(b, off, len);
	}


	/**
	 * <i>reset</i> not supported. Throws an IOException.
	 *
	 * @exception IOException
	 *                thrown indicating the esecption.
	 *
	 * @see DataAccessor
	 */
	public void reset()
		throws IOException
	{
		throw new IOException();
	}


	/**
	 * <i>skip</i> skips n number of bytes. This can only be done in the read
	 * state. The number of bytes skipped are returned.
	 *
	 * @param n
	 *            the number of bytes to skip
	 *
	 * @return the long total bytes skipped.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public long skip(long n)
		throws IOException
	{
		byte[] b = new byte[(int)((n < 0 ? 0 : n) & ~0x10000000L)] ;
		// Bytes are skipped by reading them into a temporary array, so the result is read's count,
		// or 0 once the stream has ended.
		int count = read(b);
		return count == -1 ? 0 : count;
	}


	/**
	 * <i>length</i> returns the lenght of the stream.
	 *
	 * @return <i>long</i> the length of the stream.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 *
	 * @see DataAccessor
	 */
	public long length()
		throws IOException
	{
		checkStatus(EA_READ) ;
		// totalReadSize is set only by the first native read, so when nothing has been read yet
		// one byte is read here to learn the size.
		if(totalReadSize == 0)
		{
			byte[] b = new byte[1] ;
			if(read(b) != -1)
			{
				// The byte read ahead is parked in save with savedByteValid set, and readBytes
				// hands it out first, so calling length() loses no data.
				save = b[0] ;
				savedByteValid = true ;
			}
		}
		return totalReadSize ;
	}


	/**
	 * <i>seek</i> not supported. Always throws an IOException.
	 *
	 * @param pointer
	 *            the offset to move to.
	 *
	 * @return <i>long</i> never returns normally.
	 *
	 * @exception IOException
	 *                always thrown.
	 *
	 * @see DataAccessor
	 */
	public long seek(long pointer)
		throws IOException
	{
		throw new IOException();
	}


	/**
	 * <i>setLength</i> not supported. Always throws an IOException.
	 *
	 * @param length
	 *            the <i>long</i> argument which defines the new length of the
	 *            stream.
	 *
	 * @exception IOException
	 *                always thrown.
	 *
	 * @see DataAccessor
	 */
	public void setLength(long length)
		throws IOException
	{
		throw new IOException();
	}


	/**
	 * <i>checkStatus</i> on first use puts the accessor into <i>newState</i>
	 * and sets up its buffers; afterwards it makes sure the accessor is still
	 * in <i>newState</i>, other-wise it throws an IOException.
	 *
	 * @exception IOException
	 *                thrown when an error in operation results.
	 */
	private synchronized void checkStatus(int newState)
		throws IOException
	{
		// The first call decides the mode, which can never change afterwards: mixing reads and
		// writes throws, and after close both throw, because EA_CLOSED matches neither mode.
		if( state > EA_INIT )
		{
			if(state != newState)
				throw new IOException();
		}
		else
		{
			//initialize buffers...
			if( newState == EA_READ)
				readBuf = new byte[EA_BUF_SIZE * 2] ;
			else if(newState == EA_WRITE)
				writeStream = new ByteArrayOutputStream();
			// Buffers are made only for the mode chosen: readBuf is twice EA_BUF_SIZE, and
			// writeStream exists only in write mode, so write calls can't reach a null stream.
			state = newState ;
		}
	}

}

/*
 * Wraps, as an NOutputStream, the QMSAccessor that a DataAccessable opens with mode 2, and aborts
 * through that same accessor.
 */
package com.novell.service.qms;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.NOutputStream;

import java.io.IOException;

public class QMSOutputStream 
        extends NOutputStream
{
    private QMSAccessor qmsDA;
        
    public QMSOutputStream(DataAccessable da, Object aux)
        throws IOException
    { 
        qmsDA = 
            (QMSAccessor)da.openStream(2, aux);
		// A null accessor fails construction with IOException before any accessor is installed.
		if (qmsDA==null) { 
		    throw new IOException(); 
		}
        setDataAccessor(qmsDA);
    }
    
    public void abort()
        throws java.io.IOException
    {
        qmsDA.abort();
    }
}

/*
 * Buffers the whole input stream in memory and serves it as decoded characters through a lookahead
 * window of up to 100 characters. getNextValue hands out characters one by one, taking them from
 * the window first. getLookupString moves the window's unread part to its start, tops it up from
 * the reader and returns it as a NUL-padded string. After that, callers may set lookupCount to
 * mark a prefix as consumed. resetEncoding re-decodes the saved bytes and resumes at the same
 * character count.
 */
package com.novell.pi;

import com.novell.nps.debug.Debug;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/* Cacheing code
 *  This class is used to implement character cacheing on a bufferedReader
 */

public class PILookupArray {
    int LOOKUP_SIZE = 100;   
    private BufferedReader in;
    /**
     * Index of the next unread window character. A value at or beyond bufferSize means the window
     * is empty and reads go to the reader.
     */
    public int lookupCount = LOOKUP_SIZE;
    public int value;
    public char [] lookupValues = new char[LOOKUP_SIZE];
    /**
     * Number of valid characters in lookupValues; the slots after them hold NUL.
     */
    int bufferSize = LOOKUP_SIZE;
    byte [] origData;
	String currentEncoding;
    /**
     * Counts every result getNextValue hands out, including skipped NULs and end-of-input results.
     * resetEncoding skips this many characters in the new reader.
     */
    int currentPosition = 0;
    public PILookupArray(InputStream theInput, String encoding) {
        ByteArrayOutputStream bytesOut;
        byte[] lookup = new byte[1024];
        int result = 0;
        bytesOut = new ByteArrayOutputStream();
        try {
            // The whole stream is read up front so resetEncoding can decode the bytes again. A
            // read error is logged, and the bytes read so far are kept.
            result = theInput.read(lookup);
            while (result != -1) {
                bytesOut.write(lookup, 0, result);
                result = theInput.read(lookup);
            }
        } catch (Exception e) {
            Debug.log("Parser Error", e);
        }
        origData = bytesOut.toByteArray();
        // If the named charset is rejected, the platform default charset is used and
        // currentEncoding stays null.
        try {
            in =  new BufferedReader(new InputStreamReader(new ByteArrayInputStream(origData), encoding));
			currentEncoding = encoding;
        }
        catch (Exception e) {
	        in =  new BufferedReader(new InputStreamReader(new ByteArrayInputStream(origData)));
        } 
    }

    public int getNextValue() throws IOException
    {
        // NUL characters are skipped, so they never reach the parser. The window's NUL padding is
        // never handed out, because window reads stop at bufferSize.
        do {
        if (lookupCount < bufferSize) {
            value = lookupValues[lookupCount];
            lookupCount++;
        }
        else {            
            value = in.read();
        }
        currentPosition++;
        } while (value == 0);
        return(value);
    }

    public String getLookupString()
    {
        String testString = null;
        int oldSize = bufferSize;
        try {
            // Shifts the unread characters to the front. An empty window is reset instead, so the
            // read below fills all 100 slots.
            if (lookupCount < LOOKUP_SIZE && lookupCount < bufferSize) { //have valid values
                int count = lookupCount;
                int i = 0;
                while (count < bufferSize) {
                    lookupValues[i] = lookupValues[count];
                    count++;
                    i++;
                }
            } else {
                bufferSize = LOOKUP_SIZE;
                lookupCount = LOOKUP_SIZE;
            }
            // Example: with bufferSize 100 and lookupCount 97, three characters move to indexes
            // 0-2 and up to 97 more are read at index 3. If 40 arrive, bufferSize becomes 43 and
            // indexes 43-99 are filled with NUL.
            int size = in.read(lookupValues, bufferSize - lookupCount, LOOKUP_SIZE - (bufferSize - lookupCount));
            // At end of input, only the kept characters remain valid.
            if (size == -1) {
                bufferSize -= lookupCount;
                for(int i = bufferSize; i< LOOKUP_SIZE;  i++) {
                    lookupValues[i] = '\0';
                }
            } else {
                bufferSize = size + bufferSize - lookupCount;
                for(int i = bufferSize; i< LOOKUP_SIZE;  i++) {
                    lookupValues[i] = '\0';
                }
            }
            if(bufferSize > 100) {
                System.out.println("test");
            }
            // lookupValues[i] is now the i-th character after the last one handed out, which is
            // what callers index with cp.
            lookupCount = 0;
            testString = new String(lookupValues);
        } catch (IOException io) {}
        return testString;
    }
    
    /**
     * Returns true only when the encoding actually changes. A null or unchanged name does nothing,
     * and a failure is logged and returns false.
     */
    public boolean resetEncoding(String encoding) {
        if(encoding != null && !encoding.equals(currentEncoding)) {
            try {
                in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(origData), encoding));
				// Skipping currentPosition characters lines the new reader up with the last
				// character handed out. Emptying the window makes the next read come from that
				// reader.
				for(int i = 0; i < currentPosition; i++) {
					in.read();
				}
				lookupCount = LOOKUP_SIZE;
                currentEncoding = encoding;
            } catch (Exception e) {
                Debug.log("Parser error", e);
                return false;
            }      
            return true;
        }
        return false;
     }
}

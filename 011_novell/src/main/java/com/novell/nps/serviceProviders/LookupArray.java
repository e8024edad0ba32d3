/*
 * Stores a whole input stream as raw bytes and decodes it as characters, which getNextValue hands
 * out one at a time. getLookupString refills a 100-char lookahead window, and later getNextValue
 * calls drain that window before reading further from the reader. Zero chars are skipped, and the
 * count of chars handed out lets resetEncoding re-decode the saved bytes with another charset and
 * resume at the same place.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.debug.Debug;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LookupArray {

    int LOOKUP_SIZE = 100; 
    private BufferedReader in;
    public int lookupCount = LOOKUP_SIZE;
    public int value;
    public char[] lookupValues = new char[LOOKUP_SIZE];
    int bufferSize = 100;
    byte[] origData;
    String currentEncoding;
    int currentPosition = 0;
    /**
     * Reads the stream to its end first; a read failure is logged and the bytes already read are
     * kept. If defaultEncoding is rejected, the reader uses the platform charset and
     * currentEncoding stays null.
     */
    public LookupArray(InputStream inStream, String defaultEncoding){
        byte[] byteBuf = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int bytesRead = inStream.read(byteBuf);
            while ( bytesRead != -1 ) {
                outputStream.write(byteBuf, 0, bytesRead);
                bytesRead = inStream.read(byteBuf);
            }
        } catch (Exception e){
          Debug.log("Parser Error", e);
        }
        origData = outputStream.toByteArray();
        try {
            in = new BufferedReader (
                    new InputStreamReader (
                            new ByteArrayInputStream(origData),defaultEncoding));
            currentEncoding = defaultEncoding;
        } catch (Exception e){
            in = new BufferedReader (
                    new InputStreamReader (
                            new ByteArrayInputStream(origData)));
        }

    }
    
    /**
     * Window chars from lookupCount up to bufferSize-1 come first, then the reader; at end of
     * input the reader's -1 is returned.
     */
    public int getNextValue() throws java.io.IOException {
        do {
        if (lookupCount  < bufferSize   ){
            value = lookupValues[lookupCount];
            lookupCount++;
            
        } else {
            value = in.read();
        }
        // A zero is skipped by reading again, and each read bumps currentPosition, so skipped zeros
        // still count.
        currentPosition++;
        } while ( value == 0 );
        return value;
    }

    
    public String getLookupString() {
        String stuff = null;
        int oldBufferSize = bufferSize;
        try {
            int i = 0;
            // Moves the unread tail to the front: with bufferSize 100 and lookupCount 60, slots
            // 60..99 go to 0..39. With nothing unread, both counters become 100 so the read fills
            // the array from slot 0.
            if ( lookupCount < LOOKUP_SIZE && lookupCount < bufferSize ) {
                for ( int j = lookupCount; j < bufferSize; j++, i++) {
                    lookupValues[i] = lookupValues[j];
                }
            } else {
                bufferSize = LOOKUP_SIZE;                
                lookupCount = LOOKUP_SIZE;
            }
            // In that example up to 60 chars are read at offset 40; if 25 arrive, bufferSize =
            // 100+25-60 = 65.
            int numNewCharsRead = in.read (lookupValues, bufferSize - lookupCount, LOOKUP_SIZE - (bufferSize - lookupCount ) );
            if (numNewCharsRead == -1 ){
                    // At end of input the rest of the array is zeroed, and getNextValue skips
                    // those zeros.
                    bufferSize -= lookupCount;
                    for (int j = bufferSize; j < LOOKUP_SIZE;j++){
                        lookupValues[j] = 0;
                    }
            }
            else 
                    bufferSize = (bufferSize + numNewCharsRead ) - lookupCount;
            // A short read leaves stale chars from earlier reads past bufferSize; zero them too.
            for (int j = bufferSize; j < LOOKUP_SIZE;j++){
                lookupValues[j] = 0;
            }
            if (bufferSize > 100 ){
                System.out.println("test");
            }
            lookupCount = 0;
            stuff = new String(lookupValues );
            
        } catch (IOException e){
        }
        return stuff;
    }

    public boolean resetEncoding(String newEncoding){
        if (newEncoding != null && !newEncoding.equals(currentEncoding)){
            try {
                in = new BufferedReader (
                        new InputStreamReader (
                                new ByteArrayInputStream(origData),newEncoding));
                // Skips the chars already handed out; resetting lookupCount drops the window, so
                // read-ahead chars are decoded again.
                for (int i = 0;i<currentPosition;i++){
                    in.read();
                }
                lookupCount = LOOKUP_SIZE;
                currentEncoding = newEncoding;
                return true;

            } catch (Exception e){
                Debug.log("Parser error", e);              
            }
        }
        return false;
    }

}

package com.novell.nps.serviceProviders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LookupArray
{
   int LOOKUP_SIZE = 100;
   private BufferedReader in;
   int        lookupCount;
   public int value;
   char[]     lookupValues;
   int        bufferSize;

public LookupArray(InputStream theInput, String encoding) {
   lookupCount = LOOKUP_SIZE;
   lookupValues  = new char[LOOKUP_SIZE];
   bufferSize = LOOKUP_SIZE;

   try{
      in = new BufferedReader(new InputStreamReader(theInput, encoding));
   } catch (Exception e) {
      // Fall back to the platform encoding
      in = new BufferedReader(new InputStreamReader(theInput));
   }
}

/**
 * Returns the next value in the HTML Stream.
 *
 * @return The next character in the html stream.
 * @exception IOException when we fail to get the character.
 */
public int getNextValue() throws IOException {
   if( lookupCount < bufferSize ) {
      value = lookupValues[lookupCount];
      lookupCount++;
   } else {
      value = in.read();
   }

   if( value == '\0' )
      value = getNextValue();

   return value;
}

/**
 * If we have to verify the next values are good then this method
 * will read up to 100 values from the stream into the lookupValues
 * buffer.
 *
 * @return A string object representing the contents
 *         of the lookupValues buffer.
 */
public String getLookupString() {
   String  testString = null;
   int oldSize = bufferSize;

   try {
      if( (lookupCount < LOOKUP_SIZE) && (lookupCount < bufferSize) ) {
         int count = lookupCount, i = 0;
         // Shift the remaining values left
         while( count < bufferSize ){
            lookupValues[i] = lookupValues[count];
            count++;
            i++;
         }

      } else {
         bufferSize = LOOKUP_SIZE;
         lookupCount = LOOKUP_SIZE;
      }

      int size = in.read(lookupValues, bufferSize - lookupCount, LOOKUP_SIZE - (bufferSize - lookupCount));

      //if size is -1 then we have read in all the data. So set the bufferSize
      //to the correct value.
      if( size != -1 )
         bufferSize = (size + bufferSize) - lookupCount;
      else bufferSize = bufferSize - lookupCount;

      if (bufferSize > 100) System.out.println("test");

      lookupCount = 0;
      // Blank the stale values past bufferSize; callers take fixed-length substrings
      for (int j = bufferSize; j < LOOKUP_SIZE; j++)
         lookupValues[j] = '\0';
      testString = new String(lookupValues);
   } catch (IOException e) {
      // Keep the already shifted values readable by getNextValue
      bufferSize = bufferSize - lookupCount;
      lookupCount = 0;
   }

      return testString;
   }
}

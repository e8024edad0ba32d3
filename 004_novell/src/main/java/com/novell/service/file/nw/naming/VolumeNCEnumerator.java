/*
 * Produces name/class pairs for a server's volumes without creating any contexts; every pair names
 * VolumeDirContext as its class. It makes two passes over the volumes, first giving the bare
 * volume names and then one volume+namespace name for each entry in that volume's name space list.
 * volNames and volNameSpaces are parallel by volume index, and counter, counterNS and the two
 * flags carry the position between calls.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.file.nw.NameSpace;
import com.novell.service.jncp.NSIException;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This Class represents the enumeration of the name/class pairs of the
 * volumes, first by volume name alone and then once per volume name space.
 */
class VolumeNCEnumerator implements NamingEnumeration
{

   /**
    * Every pair reports this class name, in both passes.
    */
   private static String     className = "com.novell.service.file.nw.naming.VolumeDirContext";

   private String[]          volNames;

   private int[][]           volNameSpaces;

   private int               counter;

   private int               counterNS;

   private boolean           doneNoNSScan = false;

   private boolean           done;

   public VolumeNCEnumerator(String[] vols, int[][] ns)
         throws NamingException
   {
      volNames = vols;
      volNameSpaces = ns;

      // vol array is empty, so we are done
      done = vols.length == 0;
   }

   public boolean hasMoreElements()
   {
      if (done)
         return false;
      return true;
   }

   public boolean hasMore() throws NamingException
   {
      return hasMoreElements();
   }

   public Object nextElement()
   {
      try
      {
         return next();
      }
      catch (NamingException ne)
      {
         // save rootCause so that the cause of the first exception is not lost
         Throwable rootCause = ne.getRootCause();

         // An NSIException is rethrown unchanged, as an unchecked exception; any other failure
         // keeps only its message in a RuntimeException.
         if (rootCause instanceof NSIException)
            throw (NSIException) rootCause;

         // if its not a NSI exception throw out a general runtime exception
         // with the associated message
         throw new RuntimeException(ne.getMessage());
      }
   }

   public Object next() throws NamingException
   {
      if (done)
         throw new NoSuchElementException();
      String name;

      // first pass: one pair per volume, named by the volume alone
      // this section returns nameClassPairs of <volName, VolumeDirContext>
      if (!doneNoNSScan)
      {
         name = volNames[counter++];
      }
      // enables us to list all the ncpairs of with the associated name spaces
      // it will list the same volume more than once if the volume has more
      // than one name space
      // <volNameSpace, volDirContext> list :
      // temp.dir+DOS, temp.dir+MAC, temp.dir+Unix, temp.dir+LONG, etc
      else
      {
         // For example, volume A with two name spaces yields A+first, then A+second; counter moves
         // on only after counterNS reaches the length of A's list.
         name = new StringBuffer(String.valueOf(volNames[counter])).append("+").append(
               NameSpace.numberToName(volNameSpaces[counter][counterNS++]))
               .toString();
         if (counterNS >= volNameSpaces[counter].length)
         {
            counterNS = 0;
            counter++;
         }
      }

      // Passing the last volume the first time starts the name space pass at volume 0; passing it
      // the second time sets done, so hasMore returns false and next throws
      // NoSuchElementException.
      if (counter >= volNames.length)
      {
         if (!doneNoNSScan)
         {
            doneNoNSScan = true;
            counter = 0;
         }
         else
          done = true;
      }
      return (new NameClassPair(name, className, true));

   }

   public void close() throws NamingException
   {
   }

}

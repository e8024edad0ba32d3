/*
 * Produces JNDI bindings for a server's volumes in two passes over the same arrays. The first pass
 * gives one binding per volume, named by the volume alone and opened in that volume's default name
 * space. The second pass gives one binding per volume and name space, named volume+namespace.
 * volNames, volNameSpaces and defaultNameSpaces are parallel by volume index. Each bound object is
 * a new volume context created through ContextFactoryImpl from a fresh FSEnvironment that holds
 * the shared table, the server name, the name space and the volume.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.file.nw.NameSpace;
import com.novell.service.jncp.NSIException;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class VolumeBindingEnumerator implements NamingEnumeration
{
   private String[]   volNames;

   private int[][]    volNameSpaces;

   private int[]      defaultNameSpaces;

   private String     serverName;

   private Hashtable  env;

   private int        counter;

   private int        counterNS;

   /**
    * Marks that the first pass is finished and next now walks volNameSpaces.
    */
   private boolean    doneNoNSScan = false;

   private boolean    done;

   public VolumeBindingEnumerator(String[] volName, int[][] volNS,
         int[] defaultNS, String serverName, Hashtable env)
   {
      this.volNames = volName;
      this.volNameSpaces = volNS;
      this.defaultNameSpaces = defaultNS;
      this.serverName = serverName;
      this.env = env;

      // vol array is empty, so we are done
      done = volName.length == 0;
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

         // An NSIException is rethrown unchanged; it must be unchecked, since nextElement declares
         // no exceptions. Any other failure is replaced by a RuntimeException that keeps only its
         // message.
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
      String volName = volNames[counter];
      String nsName;
      String bindingName;

      // first pass: one binding per volume in its default name space
      // this section returns bindings of <volumeName, Context>
      if (!doneNoNSScan)
      {
         // counter is advanced here, right after its default name space is read, so the
         // end-of-array check below sees the next volume index.
         nsName = NameSpace.numberToName(defaultNameSpaces[counter++]);
         bindingName = volName;
      }
      // enables us to list all the bindings of with the associated name spaces
      // it will list the same volume more than once if the volume has more
      // than one name space
      // <volumeName+namespace, volContext> list :
      // temp.dir+DOS, temp.dir+MAC, temp.dir+Unix, temp.dir+LONG, etc
      else
      {
         nsName = NameSpace
               .numberToName(volNameSpaces[counter][counterNS++]);
         bindingName = new StringBuffer(String.valueOf(volName)).append("+").append(nsName)
               .toString();
         // counterNS steps through this volume's name spaces, and counter moves to the next volume
         // only after the last one is used.
         if (counterNS >= volNameSpaces[counter].length)
         {
            counterNS = 0;
            counter++;
         }
      }

      // For example, with volume A holding two name spaces and B holding one, the calls yield A,
      // B, A+first, A+second, B+first. After B the first pass resets counter to 0, and after
      // B+first done is set, making five bindings.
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
      // Each binding gets its own FSEnvironment, so setting the name space and volume here never
      // changes the table or any earlier binding's context.
      FSEnvironment fsEnv = new FSEnvironment(env, serverName);
      fsEnv.setNSandVolume(nsName, volName);
      VolumeDirContext value = (VolumeDirContext) (ContextFactoryImpl.getContextInstance(null,
            null, fsEnv, ContextFactoryImpl.CREATE_VOLUME_CONTEXT));
      return new Binding(bindingName, value, true);
   }

   public void close() throws NamingException
   {
   }

}

/*
 * Keeps a page of named JNDI Reference objects in a Hashtable and moves the page to and from byte
 * streams with Java object serialization. A page is filled by the stream constructor or by
 * readFromSource, edited in memory with putReference and removeReference, and written out only
 * when flush is called after setDestination has supplied the output stream. The stream format is
 * an int count followed by that many pairs, each a UTF name and a serialized Reference. Reading
 * admits only classes that pass isReferenceClass.
 */
package com.novell.service.file.nw.naming;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.RefAddr;
import javax.naming.Reference;

/**
 * An implementation of ReferencePage which keeps its references in memory
 * and reads and writes them using Java object serialization.
 */
public class ReferencePageImpl implements ReferencePage {


   // Container for the References in the page
   Hashtable hash = new Hashtable();


   /**
    * Set by setDestination and read only by flush; while it is null, flush fails with the
    * NullPointerException thrown by writeToStream.
    */
   OutputStream dest;


   public ReferencePageImpl() {
   }

   public ReferencePageImpl(InputStream source) throws IOException,
                                                       ClassNotFoundException {
      // The page starts empty, so the entries in the stream become its whole content.
      readFromStream(source);
   }


   /**
    * Return the number of reference table entries in this page.
    */
   public int size() {
      return hash.size();
   }


   /**
    * Check whether this page is empty.
    */
   public boolean isEmpty() {
      return hash.isEmpty();
   }


   /**
    * Enumerate the reference names.
    *
    * <pre>
    *    For each valid name in the page, return an
    *    <tt>String</tt> object representing that
    *    reference name.
    * </pre>
    */
   public Enumeration names() {
      // Names come back in Hashtable order, not in the order they were added or read.
      return new StringEnumerator(hash.keys());
   }


   /**
    * Enumerate the references.
    *
    * <pre>
    *    For each valid name in the page, return a
    *    <tt>Reference</tt> object.
    * </pre>
    */
   public ReferenceEnumeration references() {
      return new ReferenceEnumerator(hash.elements());
   }


   /**
    * Get the <tt>Reference</tt> object associated with
    * <code>refname</code> name in the page.
    * <br>Returns <code>null</code> if <code>refname</code> does not have
    * an associated reference in the page.
    *
    * <pre>
    * The reference is returned as a <tt>Reference</tt>
    * object representing the named entry as being a reference.
    * </pre>
    *
    * @param refname the name of the entry, as an <code>String</code>
    */
   public Reference getReference(String refname) {
      // Returns null for an unknown name; Hashtable rejects a null refname with
      // NullPointerException.
      return (Reference)  hash.get(refname);
   }


   /**
    * Add a reference to the page.
    * <u>The references will not be added to the persistent image unless
    * it is flushed using <tt>{@link #flush()}</tt></u>
    *
    * <pre>
    * Adding references to the in-memory collection does not affect the source
    * backing this handle.  The new references are added to the collection;
    * existing references are replaced.
    * </pre>
    *
    * @param name the entry name of the object, as an <code>String</code>
    * @param obj the reference used to resolve the named entry in the file system
    */
   public Reference putReference(String name,Reference obj){
      // Returns the Reference previously stored under name, or null; a null name or obj makes the
      // Hashtable throw NullPointerException.
      return (Reference) hash.put(name,obj);
   }




   /**
    * Delete a reference from the page.
    * <u>The change will not be added to the persistent image unless
    * it is flushed using <tt>{@link #flush()}</tt></u>
    *
    * <pre>
    * Removing references from the in-memory collection does not affect the
    * persistent image of the source backing this handle.  The removed
    * references are dropped from the collection.
    * </pre>
    *
    * @param name the entry name of the object, as an <code>String</code>
    */
   public Reference removeReference(String name) {
      // Returns the removed Reference, or null if name had no entry.
      return (Reference) hash.remove(name);
   }



   /**
    * Read the page from a source using Java object serialization.
    *
    * <pre>
    * The references are added to any existing reference table entries
    * in the page.
    * </pre>
    *
    * @param source the <code>InputStream</code> that supplies the data that
    *               constitutes the non-transient state and value of this
    *               handle
    *
    * @see #writeToStream(java.io.OutputStream)
    * @see #putReference(String, Reference)
    */
   public void readFromSource(InputStream source)
      throws IOException, ClassNotFoundException {
         // Merges into the current page: names read from the source replace entries with the same
         // name, and other entries stay.
         readFromStream(source);
   }


   /**
    * Set the OutputStream used by flush.
    */
   public void setDestination(OutputStream stream) {
      dest = stream;
   }


   /**
    * Write the page to the destination stream.
    *
    * @see #readFromSource(java.io.InputStream)
    */
   public void flush() throws IOException {
      writeToStream(dest);
      // Each flush writes the complete page with a new serialization header, then flushes the
      // destination stream itself.
      dest.flush();
   }


   // Utility methods

   /**
    * Read the page from a source using Java object serialization.
    */
   protected synchronized void readFromStream(InputStream source)
               throws IOException, ClassNotFoundException {
      // resolveClass runs for every class description in the stream, including those of objects
      // nested inside a Reference, so any class failing isReferenceClass ends the read with
      // InvalidClassException before an instance is created.
      ObjectInputStream os;
      try {
         os = new ObjectInputStream(source) {
         protected Class resolveClass(ObjectStreamClass desc)
               throws IOException, ClassNotFoundException {
            Class cl = super.resolveClass(desc);
            if (!isReferenceClass(cl)) {
               throw new InvalidClassException(desc.getName(),
                  "class not permitted in a reference page");
            }
            return cl;
         }
         };
      } catch(EOFException e) {
         // No data in source.
         return;
      }
      Reference       obj;
      String          name;
      int             size;

      size = -1;
      try {

         // Read in the number of references
         size = os.readInt();

      } catch(EOFException e) {
         // No data in source.
         return;
      }

      // The post-decrement runs the loop exactly size times, and a zero or negative count reads
      // nothing; for example, a count of 2 reads two name and object pairs.
      while (size-- > 0) {
         name = os.readUTF();
         // An object that is not a Reference fails this cast with ClassCastException after it has
         // been read.
         obj  = (Reference)os.readObject();
         hash.put(name,obj);
      }
   }


   /**
    * Check whether a class may appear in the serialized form of a page.
    */
   private static boolean isReferenceClass(Class cl) {
      // Array types are unwrapped to their element type, so String[][] is judged as String.
      while (cl.isArray()) {
         cl = cl.getComponentType();
      }
      // Admits primitives, Object, String, Vector and any subclass of Reference or RefAddr; a
      // StringRefAddr passes the RefAddr test, while a Hashtable is rejected.
      return cl.isPrimitive()
         || cl == Object.class
         || cl == String.class
         || cl == Vector.class
         || Reference.class.isAssignableFrom(cl)
         || RefAddr.class.isAssignableFrom(cl);
   }


   /**
    * Write the page to a source using Java object serialization.
    */
   protected synchronized void writeToStream(OutputStream sink)
      throws IOException  {
      // Rejects a missing sink before any bytes are written; this is the failure flush reports
      // when setDestination was never called.
      if (sink == null) {
         throw new NullPointerException();
      }
      ObjectOutputStream os = new ObjectOutputStream(sink);
      Enumeration e = hash.keys();
      Reference obj;
      String    name;

      // The count comes first so readFromStream knows how many pairs follow.
      os.writeInt(hash.size());

      while (e.hasMoreElements()) {
         name = (String)e.nextElement();
         obj = (Reference)hash.get(name);
         os.writeUTF(name);
         os.writeObject(obj);
      }
   }

}

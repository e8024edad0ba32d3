/*
 * Holds session environment settings as a String-keyed table that is copied only when written.
 * clone hands the same Hashtable to both copies and marks both shared. The first mutating call on
 * either one (add, put, remove, clear, single-key modify, merge) runs copyWhenShared, which swaps in a
 * private clone of the table before writing, so the other copy keeps the old entries. Reads go
 * straight to whatever table is current. Every access to the table reference goes through the
 * synchronized getEnvironment and setEnvironment.
 */
package com.novell.service.session;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SessionEnv implements Cloneable, Serializable
{
   
   private static final boolean    DEBUG = false;
   private static final boolean  I_DEBUG = false;
   private static final boolean  S_DEBUG = false;

   public static final String INITIAL_SESSION_FACTORY = "com.novell.service.session.spi.InitialSessionFactory";
   public static final String SESSION_MANAGER_URL = "com.novell.service.session.spi.SessionManagerService";
   public static final String SESSION_MANAGER_SERVICE = "com.novell.service.session.spi.SessionManagerService";
   public static final String ALLOW_BACKGROUND_VALIDATION = "com.novell.service.session.spi.SessionManagerServiceDaemon";
   public static final String PRIVATE_SCOPE = "com.novell.service.session.PrivateScope";


   /**
    * The live key/value table, which may be the same object as another SessionEnv's until
    * copyWhenShared replaces it.
    */
   private Hashtable environment;
   /**
    * True when the table may also be referenced elsewhere, so it must be cloned before a write; it
    * starts true, so even a new env copies its empty table on the first write.
    */
   protected boolean shared = true;

   public SessionEnv()
   {
      setEnvironment(new Hashtable());
   }

   /**
    * Adopts the caller's table directly with shared false, so later writes through this env land
    * in that same Hashtable object.
    */
   protected SessionEnv(Hashtable m)
   {
      this.shared = false;
      setEnvironment(m);
   }

   /**
    * Inserts only new keys: if the key already has a value, EntryInUseException is thrown and the
    * table is unchanged. A null key or value makes the Hashtable throw NullPointerException.
    */
   public void add(String key, Object o) throws SessionException
   {
     this.copyWhenShared();

     if (this.getEnvironment().get(key) != null)
       throw  new EntryInUseException(key.toString());
     else
       getEnvironment().put(key, o);
   }

   public void clear()
   {
     this.copyWhenShared();
     getEnvironment().clear();
   }

   /**
    * Shallow copy that shares the table; setShared on both sides defers the real table copy until
    * one of them writes. Hashtable.clone is itself shallow, so the values stay shared objects even
    * after that copy.
    */
   public Object clone()
   {
     try {
       SessionEnv c = (SessionEnv)super.clone();
       c.setEnvironment(this.getEnvironment());
       this.setShared();
       c.setShared();

       return c;
     }
     catch (CloneNotSupportedException e) {
       // Cannot occur because the class implements Cloneable; it becomes an Error so clone
       // declares no checked exception.
       throw new InternalError();
     }
   }

   public boolean contains(Object o)
   {
     return getEnvironment().contains(o);
   }

   public boolean containsKey(String key)
   {
     return getEnvironment().containsKey(key);
   }

   public Enumeration elements()
   {
     return getEnvironment().elements();
   }

   public Object get(String key)
   {
     return getEnvironment().get(key);
   }

   public boolean isEmpty()
   {
     return getEnvironment().isEmpty();
   }

   public Enumeration keys()
   {
     return getEnvironment().keys();
   }

   /**
    * True when every key in testEnv maps to an equal value here; an empty testEnv matches
    * anything. Example: this {a=1,b=2} with testEnv {a=1} gives true, with {a=1,c=3} gives false.
    * Any exception, such as from a non-String key, yields false instead of propagating.
    */
   public boolean matchesSubset(SessionEnv testEnv)
   {
     boolean match = true;

     Enumeration enum_ = testEnv.keys();
     try {
       while(enum_.hasMoreElements())
       {
         String key = (String) (enum_.nextElement());
         // A key absent from this env gives null here, which no value equals, so the match fails.
         if( ! ((testEnv.get(key)).equals(this.getEnvironment().get(key))) )
         {
           match = false;
           break;
         }
       } // while
     } catch (Exception e) {
         match = false;
     }
     return match;
   }

   /**
    * Adds only the entries of e whose keys are not present yet; add throws EntryInUseException for
    * the others, and that is swallowed. Example: this {a=1} merged with {a=9,b=2} becomes
    * {a=1,b=2}.
    */
   public void merge(SessionEnv e) throws SessionException
   {
      this.copyWhenShared();

      Enumeration enum_ = e.keys();
      while(enum_.hasMoreElements())
      {
         String key = (String) enum_.nextElement();
         try {
            this.add(key, e.get(key));
         }
         catch (EntryInUseException exc) { }
      }
   }

   /**
    * Same keep-existing rule for a Properties source; a non-String key makes the cast throw
    * ClassCastException.
    */
   public void merge(Properties p) throws SessionException
   {
     this.copyWhenShared();

     Enumeration enum_ = p.keys();
     while(enum_.hasMoreElements())
     {
       String key = (String) enum_.nextElement();
       try {
        this.add(key, p.get(key));
       }
       catch (EntryInUseException exc) { }
     }
   }

   /**
    * Inserts or overwrites, returning the previous value, or null if the key was new.
    */
   public Object modify(String key, Object o)
   {
     this.copyWhenShared();
     return this.getEnvironment().put(key, o);
   }

   /**
    * Overwrites with every entry of e, so unlike merge the incoming values win; the table copy
    * happens in the first single-key modify.
    */
   public void modify(SessionEnv e)
   {
      Enumeration enum_ = e.keys();
      while(enum_.hasMoreElements())
      {
         String key = (String) enum_.nextElement();
         this.modify(key, e.get(key));
      }
   }

   public void modify(Properties p)
   {
     Enumeration enum_ = p.keys();
     while(enum_.hasMoreElements())
     {
       String key = (String) enum_.nextElement();
       this.modify(key, p.get(key));
     }
   }

   /**
    * Like get, but an absent key is an error: throws EntryNotFoundException naming the key instead
    * of returning null.
    */
   public Object mustGet(String key) throws EntryNotFoundException
   {
     Object result = this.getEnvironment().get(key);

     if (result != null)
       return result;
     else
       throw  new EntryNotFoundException(key);
   }

   public Object put(String key, Object value)
   {
     this.copyWhenShared();

     return getEnvironment().put(key, value);
   }

   public Object remove(String key)
   {
     this.copyWhenShared();

     return this.getEnvironment().remove(key);
   }

   /**
    * Returns the number of entries in this SessionEnv.
    */
   public int size()
   {
     return getEnvironment().size();
   }

   public String toString()
   {
     return getEnvironment().toString();
   }

  /**
   * Marks the table as possibly referenced by another env; clone calls it on both the original and
   * the copy.
   */
  protected final synchronized void setShared()
   {
     this.shared = true;
     return;
   }

   /**
    * Replaces a shared table with a private clone and clears the flag, so later writes in this env
    * skip the copy.
    */
   private final void copyWhenShared()
   {
     if (shared == true)
     {
       this.setEnvironment((Hashtable) getEnvironment().clone());
       shared = false;
     }

     return;
   }

   protected synchronized void setEnvironment(Hashtable environment)
   {
     this.environment = environment;

     return;
   }

   protected synchronized Hashtable getEnvironment()
   {
     return environment;
   }
}

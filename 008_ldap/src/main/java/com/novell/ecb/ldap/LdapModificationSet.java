package com.novell.ecb.ldap;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.directory.Attribute;
import javax.naming.directory.ModificationItem;

/**
 * A set of modifications to perform on an LDAP directory.
 *
 */

public final class LdapModificationSet {

   // The modification items.
   private ArrayList list = new ArrayList();

   /**
    * Constructs an instance of an <code>LdapModificationSet</code>.
    */
   public LdapModificationSet() {
   }

   /**
    * Add a new modification item to this set of modifications.
    *
    * @param mod_op the type of modification.  May be
    * <code>DirContext.ADD_ATTRIBUTE</code>, <code>DirContext.REPLACE_ATTRIBUTE</code>,
    * <code>DirContext.REMOVE_ATTRIBUTE</code>
    * @param attr the attribute to modify.
    */
   public void add(int mod_op,Attribute attr) {

        list.add(new ModificationItem(mod_op,attr));
   }


   /**
    * Returns the modification item from this set at the given index
    *
    * @param index the index of the modification to return.
    */
   public ModificationItem elementAt(int index) {

        return (ModificationItem)list.get(index);
   }

   /**
    * Returns the modification set as an array of modifications.
    */
   ModificationItem[] elements() {

        ModificationItem[] result =  new ModificationItem[list.size()];

        list.toArray(result);

        return result;
   }


   /**
    * Removes the first modification concerning the given attribute from this set.
    *
    * @param attr the attribute in the modification to be removed.
    */
   public void remove(String attr) {

        // iterate looking for a match and remove it.
        for(Iterator i = list.iterator(); i.hasNext();) {

            ModificationItem item = (ModificationItem)i.next();

            if (attr.equals(item.getAttribute().getID())) {

                i.remove();
                return;
            }
        }
   }

   /**
    * Removes the modification at the given index
    *
    * @param index the index of the modification to remove.
    */
   public void removeElementAt(int index) {

        list.remove(index);
   }

   /**
    * Returns the number of modification items in this set.
    */
   public int size() {
        return list.size();
   }
}

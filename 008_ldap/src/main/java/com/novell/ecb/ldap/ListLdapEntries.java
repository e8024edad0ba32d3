package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The class definition for listing LdapEntries.
 *
 */

public class ListLdapEntries extends LdapEntryBean {

   // The name to list.
   private String name;

   // The list of results.
   private ArrayList results;

   /**
    * Constructs an instance of <code>ListLdapEntries</code>.
    */
   public ListLdapEntries(){
        this.setName("");
   }


   /**
    * Constructs an instance of <code>ListLdapEntries</code>.
    *
    * @param connection an <code>LdapConnection</code>, which
    * provides the command with a connection to use.
    */
   public ListLdapEntries(LdapConnection connection){
        super(connection);

        this.setName("");
   }


   /**
    * Constructs an instance of <code>ListLdapEntries</code>.
    *
    * @param connection an <code>LdapConnection</code>, which
    * provides the command with a connection to use.
    * @param name the name of the context to list.
    */
   public ListLdapEntries(LdapConnection connection,
                          String name){
        super(connection);

        this.setName(name);
   }

   /**
    * Gets the name of the context to list.
    *
    * @return the name of the context to list.
    */
   public String getName() {
        return this.name;
   }

   /**
    * Sets the name of the context to list.
    *
    * @param name the name of the context to list.
    */
    public void setName(String name){

        this.name = name;
    }

   /**
    * Gets the number of entries returned by the list.
    *
    * @return the number of entries.
    */
    public int getCount(){

        return this.results.size();
    }

    /**
    * Gets an array of entry names from the list operation.
    *
    * @return an array of entry names.
    */
    public String[] getNames(){

        String[] result = new String[this.results.size()];
        int i = 0;

        // get the names from the list.
        for(Iterator values = this.results.iterator();
            values.hasNext();
            i++){

            result[i] = ((NameClassPair)values.next()).getName();
        }

        return result;
    }

    /**
    * Enumerates the entries returned by the list operation.
    *
    * @return an <code>Iterator</code> of <code>NameClassPair</code>s.
    */
    public Iterator getNameClassPairs(){

        return this.results.iterator();
    }

   /**
    * Does the command have enough information to successfully execute.
    * The <code>LdapConnection</code> and name the be listed must be set
    * for the command to be ready.
    *
    * @return <code>true</code> if the command has enough information;
    * <code>false</code> otherwise.
    */
   public boolean isReady() {

        // have you a connection and name to list?
        if ((connection != null) && (this.name != null)) {
            return true;
        }

        return false;
   }


   /**
    * Executes a list operation.
    *
    * @see ListLdapEntries#listEntries
    */
   public void execute() throws CommandException {
        listEntries();
   }


   /**
    * Resets the command to it's start status, allowing the
    * information to be reset and the command to be re-executed.
    */
   public void reset() {
        this.results = null;
   }


   /**
    * Iterates though the name enumeration
    * of the list execution result collecting the entries obtained.
    *
    * @see ListLdapEntries#execute
    */
   private void listEntries() throws CommandException {

        try{
            // do the list.
            NamingEnumeration list = connection.list(this.name);

            // initialize the results.
            this.results = new ArrayList();
            
            // iterate through the entries
            while (list.hasMore()) {

                this.results.add(list.next());

            }

        }
        catch(NamingException e) {
            throw new CommandException(e.getMessage(), e);
        }
   }
}

package com.novell.ecb.ldap;

import com.novell.ecb.Connection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * A wrapper class for a context class.
 *
 **/

public final class LdapConnection implements Cloneable, Serializable, Connection {

   // The socket factory environment entry.
   public static final String SOCKET_FACTORY = "java.naming.ldap.factory.socket";

   // Standard and Novell SSL socket factories.
   public static final String SUN_SSL_SOCKET_FACTORY =
      "javax.net.ssl.SSLSocketFactory";
   public static final String NOVELL_SSL_SOCKET_FACTORY =
      "com.novell.service.security.net.ssl.SSLSocketFactory";

   // The bind controls environment entry.
   private static final String BIND_CONTROLS =
      "java.naming.ldap.control.connect";

   // The ldap context factory for a new context.
   private static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

   private static LdapExceptionFactory factory = new LdapExceptionFactory();

   private boolean shared = false;
   private transient LdapContext context;
   private transient HashMap environment = new HashMap();

   /**
    * Constructs an instance of <code>LdapConnection</code>.
    */
   public LdapConnection(){
   }


   /**
    * Constructs an instance of <code>LdapConnection</code>.
    *
    * @param socketFactory the class name to add to the
    * <code>java.naming.ldap.factory.socket</code>
    * environment entry.
    */
   public LdapConnection(String socketFactory){
        // save the socket factory.
        environment.put(SOCKET_FACTORY, socketFactory);
   }


   /**
    * Constructs an instance of <code>LdapConnection</code>.
    *
    * @param context the context to wrap.
    */
   public LdapConnection(LdapContext context){

        // save the context.
        this.shared = true;
        this.context = context;
   }

   /**
    * Creates and returns a copy of this <code>LdapConnection</code>.
    * If this <code>LdapConnection</code> is authenticated its context
    * is shared with the copy.
    */
   public synchronized Object clone(){

        LdapConnection newLdapConnection;

        try {
            // clone the ldap connection.
            newLdapConnection = (LdapConnection)super.clone();

            // share the context.
            newLdapConnection.context = this.context;

            // note they are now sharing.
            this.shared = true;
            newLdapConnection.shared = true;

            // copy the environment
            newLdapConnection.environment = (HashMap)this.environment.clone();

        }
        catch(CloneNotSupportedException e) {
            // should never happen
            throw new InternalError();
        }

        return newLdapConnection;
   }


   /**
    * Add a new entry to the directory.
    *
    * @param entry an <code>LdapEntry</code> object to add to the directory.
    */
   public void add(LdapEntry entry) throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {
            // get the entries name and attributes.
            String name = entry.getDN();
            Attributes attributes = entry.getAttributes();

            // add the entry.
            context.createSubcontext(name, attributes);

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }

    /**
    * Bind to the Directory Service.
    *
    * @param name The name of the JNDI principal.
    * @param password the JNDI principal's password.
    */
   public void bind(String name,
                    String password) throws LdapException {

        try {
            // we are binding so save the entry and password.
            addToEnvironment(Context.SECURITY_PRINCIPAL, name);
            addToEnvironment(Context.SECURITY_CREDENTIALS, password);

            // create a context.
            replaceContext(new InitialLdapContext(getEnvironment(), null));

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Bind to the Directory Service.
    *
    * @param name The name of the JNDI principal.
    * @param password the JNDI principal's password.
    * @param bindControls the controls used for authentication.
    */
   public void bind(String name,
                    String password,
                    Control[] bindControls) throws LdapException {

        try {
            // we are binding so save the entry, password, and controls.
            addToEnvironment(Context.SECURITY_PRINCIPAL, name);
            addToEnvironment(Context.SECURITY_CREDENTIALS, password);
            addToEnvironment(BIND_CONTROLS, bindControls);

            // create a context.
            replaceContext(new InitialLdapContext(getEnvironment(), null));

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Compares the value of an entry's attribute to the given value.
    * Not implemented; always returns <code>false</code>.
    *
    * @param name the DN of the entry to compare.
    * @param attribute the attribute for comparison.
    * @return <code>false</code>.
    */
   public boolean compare(String name,
                          Attribute attribute) throws LdapException {

        return false;

   }


   /**
    * Connects to a Directory Service.
    *
    * @param url a string of the form ldap://host:port, ldap://host, or ldap:///.
    * If no hostname is supplied the "default" LDAP server is used.
    * If no port number is given the IANA-assigned port 389 is used.
    */
   public void connect(String url) throws LdapException {

        try {
            // add the ldap provider factory to the environment.
            addToEnvironment(Context.INITIAL_CONTEXT_FACTORY,
                             LDAP_CONTEXT_FACTORY);

            // save the url
            addToEnvironment(Context.PROVIDER_URL, url);

            // no authentication, this will cause an anonymous bind
            addToEnvironment(Context.SECURITY_PRINCIPAL, "");

            // create the context.
            replaceContext(new InitialLdapContext(getEnvironment(), null));
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Connects to a Directory Service.
    *
    * @param url a string of the form ldap://host:port, ldap://host, or ldap:///.
    * If no hostname is supplied the "default" LDAP server is used.
    * If no port number is given the IANA-assigned port 389 is used.
    * @param connectControls the controls to use during the connect.
    */
   public void connect(String url,
                       Control[] connectControls) throws LdapException {

        try {
            // add the ldap provider factory to the environment.
            addToEnvironment(Context.INITIAL_CONTEXT_FACTORY,
                             LDAP_CONTEXT_FACTORY);

            // save the url.
            addToEnvironment(Context.PROVIDER_URL, url);

            addToEnvironment(Context.SECURITY_PRINCIPAL, "");
            addToEnvironment(BIND_CONTROLS, connectControls);

            // create the context.
            replaceContext(new InitialLdapContext(getEnvironment(), null));
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Connects to a Directory Service.
    *
    * @param url a string of the form ldap://host:port, ldap://host, or ldap:///.
    * If no hostname is supplied the "default" LDAP server is used.
    * If no port number is given the IANA-assigned port 389 is used.
    * @param name the distinguished name (DN) of the principal to connect as.
    * @param password the password to use as a credential.
    */
   public void connect(String url,
                       String name,
                       String password) throws LdapException {

        try {
            // add the ldap provider factory to the environment.
            addToEnvironment(Context.INITIAL_CONTEXT_FACTORY,
                             LDAP_CONTEXT_FACTORY);

            // save the url.
            addToEnvironment(Context.PROVIDER_URL, url);
            addToEnvironment(Context.SECURITY_PRINCIPAL, name);
            addToEnvironment(Context.SECURITY_CREDENTIALS, password);

            // create the context.
            replaceContext(new InitialLdapContext(getEnvironment(), null));
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Connects to a Directory Service.
    *
    * @param url a string of the form ldap://host:port, ldap://host, or ldap:///.
    * If no hostname is supplied the "default" LDAP server is used.
    * If no port number is given the IANA-assigned port 389 is used.
    * @param name the distinguished name (DN) of the principal to connect as.
    * @param password the password to use as a credential.
    * @param connectControls the controls to use during the connect.
    */
   public void connect(String url,
                       String name,
                       String password,
                       Control[] connectControls) throws LdapException {

        try {
            // add the ldap provider factory to the environment.
            addToEnvironment(Context.INITIAL_CONTEXT_FACTORY,
                             LDAP_CONTEXT_FACTORY);

            // save the url.
            addToEnvironment(Context.PROVIDER_URL, url);
            addToEnvironment(Context.SECURITY_PRINCIPAL, name);
            addToEnvironment(Context.SECURITY_CREDENTIALS, password);
            addToEnvironment(BIND_CONTROLS, connectControls);

            // create the context.
            replaceContext(new InitialLdapContext(getEnvironment(), null));
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Deletes the named entry from the Directory Service.
    *
    * @param name the name of the entry to destroy.
    */
   public void delete(String name) throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {
            context.destroySubcontext(name);
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


    /**
    * Disconnect from the directory service.
    */
   public void disconnect() throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try{

            // if the context is shared
            // copy the context before disconnecting
            copyWhenShared();

            context.close();
            context = null;

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Performs an extended operation on this
    * <code>LdapContext</code>.
    *
    * @param request the extended request to be performed.
    * @return an <code>ExtendedResponse</code> object containing
    * the response to the given request.
    */
   public ExtendedResponse extendedOperation(ExtendedRequest request)
        throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        ExtendedResponse response;

        try{

            // perform the extended operation
            response = context.extendedOperation(request);

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return response;
   }


   /**
    * Enumerates the names and class names of the entries
    * at the given name.
    *
    * @param name the name of the context to list.
    * @return an enumeration of <code>NameClassPair</code>s.
    */
   public NamingEnumeration list(String name) throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }
        NamingEnumeration result = null;

        try {

            // list the entries.
            result = context.list(name);

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
   }


   /**
    * Modify the designated entry,  according to the
    * modification item.
    *
    * @param name the DN of the entry to modify.
    * @param mod the modification to perform.
    */
   public void modify(String name,
                      ModificationItem mod) throws LdapException {

       // modify called with one modification item.
       if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
       }

       try {
            // modify the entry
            context.modifyAttributes(name, new ModificationItem[]{mod});
       }
       catch(NamingException e) {
            throw factory.getExceptionInstance(e);
       }
    }


   /**
    * Modify the designated entry,  according to the
    * modification set.
    *
    * @param name the DN of the entry to modify.
    * @param mod the set of modifications to perform.
    */
   public void modify(String name,
                      LdapModificationSet mod) throws LdapException {

       if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
       }

       try {

            // modify the entry.
            context.modifyAttributes(name, mod.elements());

       }
       catch(NamingException e) {
            throw factory.getExceptionInstance(e);
       }
    }


   /**
    * Retrieves the named entry from the directory.
    *
    * @param name the name of the entry to read.
    * @return an <code>LdapEntry</code> object that holds all the
    * attributes of the named entry.
    */
   public LdapEntry read(String name) throws LdapException {

        LdapEntry entry;

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {

            // read the entry.
            Attributes attributes = context.getAttributes(name);

            entry = new LdapEntry(name, attributes);

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return entry;
    }


   /**
    * Retrieves the named entry from the directory, returning only the
    * given attributes.
    *
    * @param name the name of the entry to read.
    * @param attrs an array of attributes to retrieve.
    * @return an <code>LdapEntry</code> object that holds the requested
    * attributes of the named entry.
    */
   public LdapEntry read(String name,
                         String[] attrs) throws LdapException {

        LdapEntry entry;

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {

            // read specific attributes of the entry.
            Attributes attributes = context.getAttributes(name, attrs);

            // create an entry.
            entry = new LdapEntry(name, attributes);

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return entry;
    }


   /**
    * Modifies the name of an entry in the directory.
    * Not implemented; does nothing.
    *
    * @param oldName the old name of the entry.
    * @param newName the new name of the entry.
    * @param recursive the flag specifying if all children of the
    * specified entry are to be renamed.
    */
   public void rename(String oldName,
                      String newName,
                      boolean recursive) throws LdapException{

   }


   /**
    * Modifies the name and location of an entry in the directory.
    * Not implemented; does nothing.
    *
    * @param oldName the old RDN of the entry.
    * @param newRdnAttr the new naming attribute of the entry.
    * @param newParent the new parent of the entry.
    * @param recursive the flag specifying if all children of the
    * specified entry are to be renamed.
    */
   public void rename(String oldName,
                      String newRdnAttr,
                      String newParent,
                      boolean recursive) throws LdapException{

   }

   /**
    * Searches in a single subtree of the directory
    * for Attributes collection.
    *
    * @param baseName the name of the entry to which the search should be applied.
    * @param matchingAttrs the attributes to search for. If empty or null,
    * all objects in the target subtree are returned.
    * @return an <code>NamingEnumeration</code> of SearchResult objects.
    */

   public NamingEnumeration search(String baseName,
                                   Attributes matchingAttrs) throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        NamingEnumeration result = null;

        try{

            // search the entry.
            result = context.search(baseName, matchingAttrs);

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
   }


   /**
    * Searches in a single subtree of the directory
    * for specific Attributes.
    *
    * @param baseName the name of the entry to which the search should be applied.
    * @param matchingAttrs the attributes to search for. If empty or null,
    * all objects in the target subtree are returned.
    * @param attributesToReturn the attributes to return.
    * @return an <code>NamingEnumeration</code> of SearchResult objects.
    */
   public NamingEnumeration search(String baseName,
                                   Attributes matchingAttrs,
                                   String[] attributesToReturn) throws LdapException {

       if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
       }

       NamingEnumeration result = null;

       try{

            // search for specific attributes.
            result = context.search(baseName,
                                    matchingAttrs,
                                    attributesToReturn);

       }
       catch(NamingException e) {
            throw factory.getExceptionInstance(e);
       }

        return result;
   }


   /**
    * Searches in a single subtree of the directory.
    * Constructs the search filter by substituting the filter
    * arguments into the filter expression.
    *
    * @param name the name of the entry to which the search should be applied.
    * @param filter a <code>String</code> containing the filter expression,
    * using '?' to indicate where the filter args are substituted into the
    * expression.
    * @param filterArgs an array of filter args to substitute (filter args
    * may be any subclass of java.lang.Object).
    * @param constraints the controls to be used during the operation.
    * May be null.
    * @return an <code>NamingEnumeration</code> of SearchResult objects.
    */
   public NamingEnumeration search(String name,
                                   String filter,
                                   Object[] filterArgs,
                                   SearchControls constraints) throws LdapException {

         if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
         }

         NamingEnumeration result = null;

         try{
            // perform the search.
            result = context.search(name, filter, filterArgs, constraints);

         }
         catch(NamingException e) {
            throw factory.getExceptionInstance(e);
         }

         return result;
   }


   /**
    * Searches in a single subtree of the directory.
    *
    * @param name the name of the entry to which the search should be applied.
    * @param filter a <code>String</code> containing the filter expression.
    * @param constraints the controls to be used during the operation.
    * May be null.
    * @return an <code>NamingEnumeration</code> of SearchResult objects.
    */
   public NamingEnumeration search(String name,
                                   String filter,
                                   SearchControls constraints) throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        NamingEnumeration result = null;

        // just pass the call to the context.
        try {
            result = context.search(name, filter, constraints);
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
   }


   /**
    * Adds a new JNDI environment property to those if any in your
    * previous connection.  If the property already exists, its value is
    * overwritten
    *
    * @param propertyName - String containing the property to add.
    * @param propertyValue - Object containing the value of the property.
    */
    public Object addToEnvironment(String propertyName,
                                   Object propertyValue) throws LdapException {

        Object previousValue;

        if (propertyValue == null) {
            // remove the property
            previousValue = removeFromEnvironment(propertyName);
        } else {
            try {
                if (isAuthenticated()) {
                    // add the property to the environment.
                    // if the context is shared, copy it.
                    environment.put(propertyName, propertyValue);
                    copyWhenShared();
                    previousValue = context.addToEnvironment(propertyName,
                                                             propertyValue);
                } else {
                    previousValue = environment.put(propertyName, propertyValue);
                }
            }
            catch(NamingException e){
                throw factory.getExceptionInstance(e);
            }
        }

        return previousValue;
    }


   /**
    * Removes a JNDI environment property from this directory connections
    * environment.
    *
    * @param propertyName the name of the property to remove.
    */
    public Object removeFromEnvironment(String propertyName)
        throws LdapException {

        Object previousValue;

        try {

            if (isAuthenticated()){

                // remove the property from our environment.
                // if the context is shared, copy it.
                environment.remove(propertyName);
                copyWhenShared();
                previousValue = context.removeFromEnvironment(propertyName);

            }
            else {
                previousValue = environment.remove(propertyName);
            }
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return previousValue;
    }


   /**
    * Gets all environment properties for this connection.
    * This includes both the ones passed in when the context was created and
    * any later added.  The environment is returned as a <code>Hashtable</code>.
    */
    public Hashtable getEnvironment() throws LdapException {

        Hashtable result;

        try {

            if (isAuthenticated()){
                // return the contexts environment.
                result = context.getEnvironment();
            }
            else{
                result = new Hashtable(environment);
            }
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
    }


   /**
    * Returns the URL for the ldap Directory Service.
    */
   public String getURL() {

        String result = null;

        try {

            result = (String)getFromEnvironment(Context.PROVIDER_URL);

        }
        catch(LdapException e){

        }


        return result;
   }

   /**
    * Set the URL for the Directory Service to use.
    *
    * @param url must be set before connecting.
    */
   public void setURL(String url) throws LdapException {

        // if the context is shared, copy the context before updating.
        copyWhenShared();

        addToEnvironment(Context.PROVIDER_URL, url);
    }


   /**
    * Returns the security protocol that will be used for communication with the
    * Directory Service on a call to connect().
    */
   public String getProtocol() {

        String result = null;

        try {

            result = (String)getFromEnvironment(Context.SECURITY_PROTOCOL);

        }
        catch(LdapException e){

        }

        return result;
    }


   /**
    * Set the protocol to use in communicating with the Directory Service.
    *
    * @param protocol the protocol string.
    */
   public void setProtocol(String protocol) throws LdapException{

        // if the context is shared, copy before updating.
        copyWhenShared();

        addToEnvironment(Context.SECURITY_PROTOCOL, protocol);
    }


   /**
    * Returns the class name of the socket factory being used.
    * A null reference means the Java usual socket implementation is being used.
    */
   public String getSocketFactory() {

        String socketFactoryClass = null;

        try {
          socketFactoryClass = (String)getFromEnvironment(SOCKET_FACTORY);
        }
        catch(LdapException e) {

        }

        return socketFactoryClass;
   }


   /**
    * Sets the class name of the socket factory to use.
    *
    * @param socketFactoryClass the socket factory class name.
    */
   public void setSocketFactory(String socketFactoryClass)
        throws LdapException {

        // if the context is shared, copy the context before updating.
        copyWhenShared();

        addToEnvironment(SOCKET_FACTORY, socketFactoryClass);
   }


   /**
    * Gets the request controls of the context.
    */
   public Control[] getRequestControls() throws LdapException {

        Control[] result = null;

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {
            // get the request controls.
            result = context.getRequestControls();
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
   }


   /**
    * Sets the controls to be sent with the next operation(s).
    * If the context is shared, a new context is created with the controls.
    */
    public void setRequestControls(Control[] controls) throws LdapException {

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {

            if (this.shared){
                // if shared create a new context.
                this.context = context.newInstance(controls);
                this.shared = false;
            }
            else {
                this.context.setRequestControls(controls);
            }

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }


   /**
    * Returns the Principal or Distinguished name used while
    * binding to the Directory Service.
    */
   public String getPrincipal() {

        String result = null;

        try {

            result = (String)getFromEnvironment(Context.SECURITY_PRINCIPAL);

        }
        catch(LdapException e){

        }

        return result;
   }


   /**
    * Obtains the connect controls of this context.
    */
   public Control[] getConnectControls() throws LdapException {

        Control[] result = null;

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {

            // get the connect controls.
            result = context.getConnectControls();

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
   }


   /**
    * Obtains the response controls
    * generated by the LDAP operation performed under this
    * context.
    */
   public Control[] getResponseControls() throws LdapException {

        Control[] result = null;

        if (!isAuthenticated()) {
            throw new LdapAuthenticationException("isAuthenticated() == false");
        }

        try {

            // get the response controls.
            result = context.getResponseControls();

        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return result;
   }


   /**
    * Queries the connection status.
    */
    public boolean isAuthenticated() {

        boolean result = false;

        if (context != null) {
            result = true;
        }
            
        return result;
    }


   /**
    * Retrieves the value associated with a single environment property.
    *
    * @param propertyName the name of the property to query.
    */
    private Object getFromEnvironment(String propertyName) throws LdapException {

        Object propertyValue;

        try {
            if (isAuthenticated()) {
                // get the property from the context.
                propertyValue = context.getEnvironment().get(propertyName);
            } else {
                propertyValue = environment.get(propertyName);
            }
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }

        return propertyValue;
    }


   /**
    * Copies the context when shared by the clone() method.
    */
    private synchronized void copyWhenShared() throws LdapException {

        try {
            if (this.shared && this.context != null){
                this.context = this.context.newInstance(null);
                this.shared = false;
            }
        }
        catch(NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }

   /**
    * Installs a new context and closes the previous one if it is not shared.
    */
    private void replaceContext(LdapContext newContext) {

        LdapContext previous = this.context;
        this.context = newContext;

        if (previous != null && previous != newContext && !this.shared) {
            try {
                previous.close();
            }
            catch(NamingException e) {
            }
        }
    }

   /**
    * Restores the transient environment after deserialization.
    */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        in.defaultReadObject();
        environment = new HashMap();
    }
}

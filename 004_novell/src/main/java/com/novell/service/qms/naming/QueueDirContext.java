/*
 * Exposes one QMS queue as a JNDI directory context whose entries are its jobs, and as a data
 * source whose output stream creates a queue file. Each constructor asks the environment's calls
 * service for whichever of the queue's name and object ID it was not given. The AtomicDirContext
 * toolkit splits names with c_parseComponent and then calls the a_ methods. An empty name means
 * the queue itself, and any other name is resolved by a_lookup to a job context that takes over
 * attribute and search work. Binding, renaming, subcontext and schema operations all end in
 * NotSupported.
 */
package com.novell.service.qms.naming;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.NoSubordinateAccessException;
import com.novell.java.io.spi.DataAccessor;
import com.novell.service.bindery.BinderyUtil;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QMSAccessor;
import com.novell.service.qms.QMSJob;
import com.novell.service.qms.QMSQueue;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.novell.utility.naming.directory.SearchFilterFactory;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
    QueueDirContext does not support directories, but does
    support the traversal of its QMS job records.
 */
public class QueueDirContext extends AtomicDirContext implements QMSQueue, DataAccessable
{
    /**
     * Shared by every instance: c_parseComponent splits names with it and a_getNameParser hands
     * out this same object, so it must not hold per-context state.
     */
    private static NameParser nameParser = new QMSNameParser();
    /**
     * Created by each constructor from the caller's Hashtable plus the session; every server call
     * in this class goes through its calls service, and addToEnvironment, removeFromEnvironment
     * and getEnvironment all act on this one object.
     */
    protected  QMSEnvironment environment;

    /**
     * Server object ID of the queue; getState, setState, openStream and the QMSAccessor that
     * openStream builds all address the queue by this value.
     */
    private int queueID;
    /**
     * Returned unchanged by getNameInNamespace; the first constructor sets it directly and the
     * second fetches it from the server.
     */
    private String queueName;

    /**
    * Construct a QueueDirContext.
    *
    * @param env Hashtable containing the JNDI environment information.
    *
    * @param session The session object.
    *
    * @param queueName String containing the name of the queue.
    *
    * @param queueID Object type passed (byte swapped) to the object ID lookup.
    */
    protected QueueDirContext(Hashtable env, Session session, String queueName, int queueID) throws NamingException
    {
      // Output buffer that getObjectID fills with the queue's object ID.
      com.novell.java.lang.IntegerBuffer id = 
        new com.novell.java.lang.IntegerBuffer(0);

        // Set environment
        environment = new QMSEnvironment(env);
        // The session is stored under this key before the calls service is fetched in the try
        // below.
        environment.addToEnvironment("java.naming.session", session);

        // Set properties from input arguments
        this.queueName = queueName;

        // Set queue ID
        try {
            // The queueID argument is not kept: it is byte-swapped with BinderyUtil.byteswapID and
            // passed with the name to getObjectID, and only the ID written back into id becomes
            // this.queueID.
            environment.getCallsService().getObjectID(this.queueName, BinderyUtil.byteswapID(queueID), id);
            this.queueID = id.intValue();
        }
        catch (SessionException ex) {
            // A SessionException from the lookup is reported as NameNotFoundException, while the
            // catch below turns any other failure into a plain NamingException; both keep the
            // original exception as root cause.
            NamingException nex = new NameNotFoundException();
            nex.setRootCause(ex);
            throw nex;
        }
        catch (Exception ex) {
            NamingException nex = new NamingException();
            nex.setRootCause(ex);
            throw nex;
        }
    }

    /**
    * Construct a QueueDirContext.
    *
    * @param env Hashtable containing the JNDI environment information.
    *
    * @param session The session object.
    *
    * @param queueID Server assigned object ID of the queue.
    */
    protected QueueDirContext(Hashtable env, Session session, int queueID) throws NamingException
    {
      // Second output argument of getObjectName; its value is not read afterwards.
      com.novell.java.lang.IntegerBuffer id = 
        new com.novell.java.lang.IntegerBuffer(0);

        // Set environment
        environment = new QMSEnvironment(env);
        environment.addToEnvironment("java.naming.session", session);

        // Set queue ID
         this.queueID = queueID;

        // Set queue name
        try {
            // Reverse of the other constructor: the ID is kept as given and the name is fetched
            // from the server, with the same exception mapping.
            this.queueName = environment.getCallsService().getObjectName(this.queueID, id);
        }
        catch (SessionException ex) {
            NamingException nex = new NameNotFoundException();
            nex.setRootCause(ex);
            throw nex;
        }
        catch (Exception ex) {
            NamingException nex = new NamingException();
            nex.setRootCause(ex);
            throw nex;
        }
    }

    /**
    * Retrieves the name of the queue in namespace.
    *
    * @return Name of the queue in namespace.
    *
    * @exception NamingException A naming exception was encountered.
    *
    * @see Context#getNameInNamespace()
    */
    public String getNameInNamespace() throws NamingException
    {
        // Only the bare queue name is returned; no parent components are added in front of it.
        return queueName;
    }


    /**
    * Adds a new environment property to the
    * environment of this context.
    * If the property already exists its value is replaced.
    *
    * @param key   Name of property to add.
    * @param value Value of property to add.
    *
    * @return Original value of property.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see Context#addToEnvironment(String, Object)
    */
    public Object addToEnvironment(String key, Object value) throws NamingException
    {
        // Changes land in the environment object that every later server call in this class also
        // reads from.
        return environment.addToEnvironment(key, value);
    }

    /**
    * Removes an environment property from the
    * environment of this context.
    *
    * @param key Name of property to remove.
    *
    * @return Original value of property.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see Context#removeFromEnvironment(String)
    */
    public Object removeFromEnvironment(String key) throws NamingException
    {
        // Like addToEnvironment, this edits the environment used by every later call, and it can
        // remove the session entry stored by the constructor.
        return environment.removeFromEnvironment(key);
    }

    /**
    * Retrieves the environment in effect for this context.
    *
    * @return Environment in effect for this context.
    *         See description in Context#getEnvironment.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see Context#getEnvironment()
    */
    public Hashtable getEnvironment() throws NamingException
    {
       // a_lookup passes this result to the reference factory and to QMSContextFactory when it
       // builds the object for a name.
       return environment.getEnvironment(true);
    }

    /**
    * Closes this context.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see Context#close()
    */
    public void close() throws NamingException
    {
        // Nothing to do.
        return;
    }

    /**
     * Splits the name into its first component and the remaining name.
     *
     * @param name to parse
     * @param continuation filled in with the exception should parsing fail
     * @return the head and tail of the name
     * @exception NamingException if a naming exception is encountered.
     */
    protected StringHeadTail c_parseComponent(String name,Continuation continuation)throws NamingException
    {
      CompoundName tmpName;

      try
      {
         // The cast relies on QMSNameParser returning a CompoundName; a parse failure lands in the
         // catch below and is reported through the continuation.
         tmpName = (CompoundName)nameParser.parse(name);

         // With a null tail the toolkit treats the whole string as the final atomic name. A name
         // of three components instead splits into the first component as head and the other two
         // as tail.
         if (tmpName.isEmpty() || (tmpName.size() == 1))
         {
            // No path so the entire name is one component
            return new StringHeadTail(name, null);
         }

         // First component and the rest of the name
         return new StringHeadTail(tmpName.getPrefix(1).toString(),tmpName.getSuffix(1).toString());
      }
      catch(NamingException exc){
         throw continuation.fillInException(exc);
      }
    }

    /**
    * Retrieves the named object.
    *
    * @param name String containing the name of the object.
    *
    * @return When name is an empty string a copy of this context object
    *         is returned.
    *
    *         When an object exists for the given name, an object
    *         is returned by the QMS context factory.
    *
    * @exception NamingException A naming exception occured, or no object
    *            exists for the given name.
    *
    * @see DirContext#lookup(String)
    * @see AtomicDirContext#a_lookup(String, Continuation)
    */
    protected Object a_lookup(String name,Continuation continuation) throws NamingException 
    {
        // A new factory is built on every call; nothing is cached between lookups.
        QMSContextFactory factory;
        Object retObject;

        // Create our own context factory.
        factory = new QMSContextFactory();
        retObject = null;

        // A null argument is interpreted as an empty string.

        if (isEmpty(name))
        {
            // Set requested success status.
            continuation.setSuccess();
           
            // Return a reference.
            Reference ref =
                new ReferenceFactoryImpl().createReference(getEnvironment());
            // The factory receives only the reference and the environment, not this instance. Any
            // failure is replaced by a bare NameNotFoundException, and the original cause is
            // dropped.
            try {
                retObject = factory.getObjectInstance(ref, null,
                                                      null, getEnvironment());
            }
            catch (Exception ex)
            {
               // Set requested status.
               continuation.setError(this,name);

               // Return.
               throw continuation.fillInException(new NameNotFoundException());
            }
        }
        else
        {
            // Lookup the object based on name (job number).
            try
            {
                // The name string itself is the object handed to the factory. Every exception is
                // collapsed into NameNotFoundException without its cause, and a null result below
                // is reported the same way.
                retObject = factory.getObjectInstance(name, null, null, getEnvironment());
            }
            catch (Exception ex)
            {
               // Set requested status.
               continuation.setError(this,name);

               // Return.
               throw continuation.fillInException(new NameNotFoundException());
            }
        }

        // Check to see if we have a valid object.
        if (retObject == null)
        {
           // Set requested status.
           continuation.setError(this,name);

           // Return.
           throw continuation.fillInException(new NameNotFoundException());
        }

        // Set requested status.
        continuation.setSuccess();

        // return the object
        return retObject;
    }

    /**
    * Retrieves the named object.
    *
    * This method is the same as a_lookup.
    *
    * @param name String containing the name of the object.
    *
    * @return Object referenced by name.
    *         See a_lookup for a more detailed description.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#lookup(String)
    * @see AtomicDirContext#a_lookupLink(String, Continuation)
    * @see #a_lookup(String, Continuation)
    */
    protected Object a_lookupLink(String name,Continuation continuation) throws NamingException 
    {
        // This context holds no links, so following or not following them gives the same result.
        return a_lookup(name, continuation);
    }

    /**
    * Enumerates the names and the class names of
    * the contexts in this context.
    *
    * This operation returns a set of queue jobs or queue job number (RDNs)
    *
    * @return An enumeration of the jobs on this queue.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#list(String)
    * @see AtomicDirContext#a_list(Continuation)
    */
    protected NamingEnumeration a_list(Continuation continuation) throws NamingException 
    {
        // set requested status.
        continuation.setSuccess();

        // return jobs as a name class enumeration.
        return new QueueNameClassEnumerator(this);
    }

    /**
    * Enumerates the names and the objects in this context.
    *
    * This operation returns a set current queue jobs.
    *
    * @return Returns the queue jobs as bindings.
    *
    * @exception NamingException when the target context can't be open or created.
    *
    * @see DirContext#listBindings(String)
    * @see AtomicDirContext#a_listBindings(Continuation)
    * @see javax.naming.Binding
    */
    protected NamingEnumeration a_listBindings(Continuation continuation) throws NamingException 
    {
        // set requested status.
        continuation.setSuccess();

        // return jobs  as a binding enumeration.
        return new QueueBindingEnumerator(this);
    }

    /**
    * Binds a name to an object.
    *
    * Bind operations are not implemented by this service.
    *
    * @param name String representing the name of the object.
    *
    * @param obj Object to bind.
    *
    * @exception NamingException Always thrown; the operation is not supported.
    *
    * @see Context#bind(String, Object)
    * @see AtomicDirContext#a_bind(String, Object, Continuation)
    */
    protected void a_bind(String name, Object obj, Continuation continuation) throws NamingException 
    {
        // NotSupported always throws, so this operation never reaches the toolkit's success path;
        // the same holds for every method below that calls it.
        NotSupported(continuation);
    }

    /**
    * Rebinds a name to an object.
    *
    * Bind operations are not implemented by this service.
    *
    * @param name String representing the name of the object.
    *
    * @param obj Object to bind.
    *
    * @exception NamingException Always thrown; the operation is not supported.
    *
    * @see Context#rebind(String, Object)
    * @see AtomicDirContext#a_rebind(String, Object, Continuation)
    */
    protected void a_rebind(String name, Object obj, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
    }

    /**
    * Unbinds the named object.
    *
    * Unbind operations are not implemented by this service.
    *
    * @param name String representing the name of the object to unbind.
    *
    * @exception NamingException Always thrown; the operation is not supported.
    *
    * @see Context#unbind(String)
    * @see AtomicDirContext#a_unbind(String, Continuation)
    */
    protected void a_unbind(String name, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
    }

    /**
    * Renames an object.
    *
    * Rename operations are not implemented by this service.
    *
    * @param oldName String representing the current name of the object.
    *
    * @param newName Name representing the new name of the object.
    *
    * @exception NamingException Always thrown; the operation is not supported.
    *
    * @see Context#rename(String, Name)
    * @see AtomicDirContext#a_rename(String, Name, Continuation)
    */
    protected void a_rename(String oldName, Name newName, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
    }

    /**
    * Destroys the named queue specified by name.
    *
    * Sub queues are not supported by QMS.
    *
    * @param name String specifying the name of the queue to be destroyed.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#destroySubcontext(String)
    * @see AtomicDirContext#a_destroySubcontext(String, Continuation)
    */
    protected void a_destroySubcontext(String name, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
    }

    /**
    * Creates and binds a new context with the given name.
    *
    * Sub queues are not supported by QMS.
    *
    * @param name String specifying the name to bind to this context.
    *
    * @return The subcontext created.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#createSubcontext(String)
    * @see AtomicDirContext#a_createSubcontext(String, Continuation)
    */
    protected Context a_createSubcontext(String name, Continuation continuation) throws NamingException 
    {
        // NotSupported always throws; this return exists only to satisfy the compiler, as do the
        // null returns in the schema and attribute-taking createSubcontext methods.
        NotSupported(continuation);
        return null;
    }

    /**
    * Gets the name parser associated with the named context.
    *
    * @return name parser for this directory context.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see javax.naming.Context#getNameParser(String)
    * @see DirContext#getNameParser(String)
    * @see AtomicDirContext#a_getNameParser(Continuation)
    */
    protected NameParser a_getNameParser(Continuation continuation) throws NamingException  
    {
        // set requested status.
        continuation.setSuccess();
        // The same static parser is returned for every name, so all names in this context follow
        // QMSNameParser syntax.
        return nameParser;
    }

    /**
    * Returns a directory context containing the schema objects
    * for this directory context.
    *
    * @return Directory context containing schema objects.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#getSchema(String)
    * @see AtomicDirContext#a_getSchema(Continuation)
    */
    protected DirContext a_getSchema(Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
        return null;
    }

    /**
    * Returns the schema class definitions for this schema.
    *
    * @return Directory context containing schema class definitions.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#getSchemaClassDefinition(String)
    * @see AtomicDirContext#a_getSchemaClassDefinition(Continuation)
    */
    protected DirContext a_getSchemaClassDefinition(Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
        return null;
    }

    /**
    * Retrieves selected attributes for this context.
    *
    * @param name String naming this queue relative to the initial connection.
    *             This method calls a_lookup on the JobID, if a name is
    *             present.
    *             QMSQueueAttributes is returned for empty strings.
    *
    * @param ids String[] containing the optional list of attributes to be
    *            retrieved.
    *
    * @return Retrieved Attributes.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#getAttributes(String, String[])
    * @see AtomicDirContext#a_getAttributes(String, String[], Continuation)
    * @see Attributes
    * @see QMSQueueAttributes
    */
    protected Attributes a_getAttributes(String name, String[] ids, Continuation continuation) throws NamingException  
    {
        QueueJobDirContext ap;

        // Set source
        if ( !isEmpty(name) )
        {
            // Get specified attributes by jobid (if specified in name).
            ap = (QueueJobDirContext) a_lookup(name, continuation);
            // The looked-up object must be a QueueJobDirContext or the cast above fails. The job
            // context is then asked for its own attributes with an empty name, reusing the
            // caller's continuation.
            return ap.a_getAttributes("", ids, continuation);
        }
        else
        {
            // Get general attributes for the queue.
            // set requested status.
            continuation.setSuccess();
            // With an empty name the attributes describe the queue itself, and ids goes to
            // QMSQueueAttributes as is; searchObject reaches this branch through getAttributes
            // with an empty name.
            return new QMSQueueAttributes(this, ids);
        }
    }

    /**
    * Modifies attributes for this context.
    *
    * @param name String naming this queue relative to the initial connection.
    *             This method calls a_lookup on the JobID, if a name
    *             is present.
    *
    * @param mod_op int specifying an ldap spec specific modification operator.
    *
    * @param attrs Attributes to be modified.
    *              For a null or empty name only the State attribute can be
    *              replaced; every other modification is reported as unexecuted.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#modifyAttributes(String, int, Attributes)
    * @see AtomicDirContext#a_modifyAttributes(String, int, Attributes, Continuation)
    * @see Attributes
    * @see QMSQueueAttributes
    */
    protected void a_modifyAttributes(String name, int mod_op, Attributes attrs, Continuation continuation) throws NamingException 
    {
        QueueJobDirContext ap;

        // Set source
        if ( !isEmpty(name) )
        {
            // Get specified attributes by jobid (if specified in name).
            ap = (QueueJobDirContext) a_lookup(name, continuation);
            // The job context receives the caller's name, mod_op and attrs unchanged and does all
            // of the work; the loop below runs only for the queue itself.
            ap.a_modifyAttributes(name, mod_op, attrs, continuation);
        }
        else
        {
            // Set general attributes for the queue.

            // Setup a vector to contain errors
            Vector vErr = new Vector();
            // errFlag is set exactly when vErr gains an entry, so it is equivalent to vErr being
            // non-empty.
            boolean errFlag = false;

            // Enumerate through the modification items and execute each of them
            NamingEnumeration ne = attrs.getAll();
            // Every attribute is processed even after a failure, and modifications that succeed
            // are not undone when the exception is thrown at the end.
            while (ne.hasMoreElements())
            {
                Attribute attr = (Attribute)ne.next();

                // Only replacing the State attribute is supported
                if (!attr.getID().equals("State"))
                {
                    // Any attribute other than State is recorded as unexecuted, whatever the
                    // operation.
                    vErr.addElement(new ModificationItem(mod_op, attr));
                    errFlag = true;
                    continue;
                }
                // State is accepted only with REPLACE_ATTRIBUTE; ADD_ATTRIBUTE or REMOVE_ATTRIBUTE
                // on it is recorded as unexecuted without contacting the server.
                if (mod_op != DirContext.REPLACE_ATTRIBUTE)
                {
                    vErr.addElement(new ModificationItem(mod_op, attr));
                    errFlag = true;
                    continue;
                }

                // Each value of State is sent to the server in turn, so a multi-valued State
                // results in one setState call per value, in enumeration order.
                Enumeration values = attr.getAll();
                while (values.hasMoreElements())
                {
                    try
                    {
                        // A value that is not an Integer throws ClassCastException, which the
                        // catch records like a server failure. Each failing value adds another
                        // entry for the same attribute, so one attribute can appear several times
                        // in the unexecuted list.
                        setState((Integer)values.nextElement());
                    }
                    catch (Exception ex)
                    {
                        vErr.addElement(new ModificationItem(mod_op, attr));
                        errFlag = true;
                    }
                }
            }

            // If there are any modification items that were not completed then we will
            // throw an AttributeModificationException
            if (errFlag)
            {
                // Example: replacing State with Integer 1 together with an attribute named Owner
                // makes one setState(1) call and then throws with a single unexecuted item for
                // Owner.
                AttributeModificationException amex = new AttributeModificationException();
                // vErr is copied into an array because setUnexecutedModifications takes a
                // ModificationItem array.
                int n = vErr.size();
                ModificationItem[] umods = new ModificationItem[n];
                for (int i=0;i<n;i++)
                    umods[i]=(ModificationItem)vErr.elementAt(i);

                amex.setUnexecutedModifications(umods);
                continuation.setError(this,name);
                throw continuation.fillInException(amex);
            }
        }
}

    /**
    * Modifies attributes for this context.
    *
    * @param name String naming this queue relative to the initial connection.
    *
    * @param mods[] ModificationItem specifying the attributes to be modified.
    *               These attributs are then added, replaced, or deleted depending
    *               on the modification operator.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#modifyAttributes(String, ModificationItem[])
    * @see AtomicDirContext#a_modifyAttributes(String, ModificationItem[], Continuation)
    * @see Attributes
    * @see ModificationItem
    */
    protected void a_modifyAttributes(String name, ModificationItem[] mods, Continuation continuation) throws NamingException 
    {
        QueueJobDirContext ap;

        // Set source
        if ( !isEmpty(name) )
        {
	       // Get specified attributes by jobid (if specified in name).
	       ap = (QueueJobDirContext) a_lookup(name, continuation);
	       // The whole array is passed to the job context in one call; the per-item loop below
	       // runs only for the queue itself.
	       ap.a_modifyAttributes(name, mods, continuation);
        }
        else
        {
	       // Set general attributes for the queue.
	       Attributes attrs;

	       // Create an attributes element
	       attrs = new BasicAttributes();

	       // Enumerate through the modification items and execute each of them
	       for (int i = 0; i < mods.length; i++)
	       {
		      // Each item is applied on its own through the mod_op overload above by placing its
		      // single attribute into attrs, so a later item may change the same attribute again.
		      Attribute attr = mods[i].getAttribute();
		      attrs.put(attr);

		      try
		      {
		         // Any NamingException from the overload, including its own
		         // AttributeModificationException, becomes the root cause of the new one built
		         // here. Items applied before the failure stay applied.
		         a_modifyAttributes(name, mods[i].getModificationOp(), attrs, continuation);
		      }
		      catch (NamingException ex)
		      {
		         ModificationItem[] umods;

		         AttributeModificationException amex = new AttributeModificationException();
		         amex.setRootCause(ex);
		         // Example: with four items and a failure at index 1, three remain, so umods holds
		         // items 1 to 3, including the failing one.
		         if (mods.length - i > 0)
		         {
		            umods = new ModificationItem[mods.length - i];
		            // i is advanced along with j; the throw below ends the outer loop, so the
		            // changed i is never read again.
		            for (int j = 0; i < mods.length; j++, i++)
		            {
			           umods[j] = mods[i];
		            }
		            amex.setUnexecutedModifications(umods);
		         }
		         continuation.setError(this,name);
		         throw continuation.fillInException(amex);
		      }

		      // Although we are saving just the last attribute changed in the
		      // ModificationItem, the next use of this attribute will put it
		      // into the attributes, so we need to remove it after each put.
		      attrs.remove(attr.getID());
	       }

	       return;
        }
    }

    /**
    * Binds a name to an object along with associated attributes.
    *
    * @param name String containing the name of the object.
    *
    * @param obj Object to bind to this context.
    *
    * @param attrs Attributes to be bound along with the object.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#bind(String, Object, Attributes)
    * @see AtomicDirContext#a_bind(String, Object, Attributes, Continuation)
    * @see Attributes
    */
    protected void a_bind(String name, Object obj, Attributes attrs, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
    }

    /**
    * Binds a name to an object along with associated attributes,
    * overwriting any existing binding.
    *
    * @param name String containing the name of the object.
    *
    * @param obj Object to bind to this context.
    *
    * @param attrs Attributes to be bound along with the object.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#rebind(String, Object, Attributes)
    * @see AtomicDirContext#a_rebind(String, Object, Attributes, Continuation)
    * @see Attributes
    */
    protected void a_rebind(String name, Object obj, Attributes attrs, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
    }

    /**
    * Creates a new context with the given name and attributes.
    *
    * @param name String containing the name of the context to be created.
    *
    * @param attrs Attributes to be bound along with the context.
    *
    * @return New subcontext.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#createSubcontext(String, Attributes)
    * @see AtomicDirContext#a_createSubcontext(String, Attributes, Continuation)
    * @see Attributes
    */
    protected DirContext a_createSubcontext(String name, Attributes attrs, Continuation continuation) throws NamingException 
    {
        NotSupported(continuation);
        return null;
    }

    /**
    * Searches in this context for objects that have attributes that match
    * the attributes given in matchingAttributes.
    *
    * The search uses the attribute values provided matchingAttributes.
    *
    * @param attrs Attributes used as match criteria.
    *
    * @return All the attributes of every matching entry in a NamingEnumeration
    *         of SearchResult objects.
    *
    * @param retAttrs String[] specifying the IDs of the attributes to return.
    *                 If null, return all attributes.
    *                 If an empty list, return no attributes.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#search(Attributes, String[])
    * @see AtomicDirContext#a_search(Attributes, String[], Continuation)
    * @see Attributes
    * @see NamingEnumeration
    * @see SearchResult
    * @see SearchFilterFactory
    */
    protected NamingEnumeration a_search(Attributes attrs, String[] retAttrs,Continuation continuation) throws NamingException 
    {
        // A null or empty attribute set matches every job, and the queue's own entry is never
        // included on this path.
        if ((attrs == null) || (attrs.size() == 0))
        {
            //Enumerate the entries in this context and return all attribute values in a SearchResult

            Vector vEntries = new Vector();
            // listBindings goes back through the toolkit to a_listBindings, so each binding holds
            // a job object, which must be a DirContext for the cast below.
            NamingEnumeration ne =  listBindings ("");


            while (ne.hasMoreElements())
            {
                Binding b = (Binding)ne.next();
                Object o = b.getObject();
                DirContext ctx = (DirContext)o;
                Attributes ats = ctx.getAttributes("", retAttrs);
                String name = b.getName();
                String className = b.getClassName();
                // Each result carries the binding's relative name and class name, but never the
                // bound object itself.
                SearchResult result = new SearchResult(name, className,null, ats);
                vEntries.addElement(result);
            }
            // set requested status.
            continuation.setSuccess();

            return new SearchEnumerator(vEntries);
        }

        // Otherwise the attributes are turned into a filter expression with numbered arguments and
        // run through the full search below.
        SearchFilterFactory sff = new SearchFilterFactory(attrs);
        // A fresh SearchControls uses ONELEVEL_SCOPE with no count or time limit, so only jobs are
        // matched, each against its own attributes.
        SearchControls sc = new SearchControls();
        sc.setReturningAttributes(retAttrs);

        return a_search ("", sff.getExpression(), sff.getArgs(), sc, continuation);
    }

    /**
    * Searches in this context for objects that match
    * in filter expression.
    *
    * The search is controlled by the SearchControls parameter.
    *
    * @param filter String describing the filter to be applied to the search.
    *
    * @param searchControls SearchControls specifying the controls to apply
    *                       to the search.
    *
    * @return All the attributes of every matching entry in a NamingEnumeration
    *         of SearchResult objects.
    *
    * @exception NamingException A naming exception occured.
    *
    * @see DirContext#search(String, String, SearchControls)
    * @see AtomicDirContext#a_search(String, String, SearchControls, Continuation)
    * @see NamingEnumeration
    * @see SearchResult
    * @see SearchControls
    */
    protected NamingEnumeration a_search(String name, String filter,
        SearchControls searchControls, Continuation continuation) throws NamingException 
    {
        // Runs the same search with filterArgs set to null.
        return a_search(name, filter, null, searchControls, continuation);
    }

    /**
    * Searches in a single context for objects that match
    * in filter expression.
    *
    * The search is controlled by the SearchControls parameter.
    *
    * @param filter String containing the underlying LDAP filter expression.
    *
    * @param filterArgs Object[] containing any values that replace {#} expressions.
    *
    * @param name String naming this context where the search will begin.
    *
    * @param cons SearchControls specifying the controls to apply
    *             to the search.
    *
    * @return All the attributes of every matching entry in a NamingEnumeration
    *         of SearchResult objects.
    *
    *         <h3>Note:</h3>
    *         An InvalidSearchFilterException is thrown if the filter expression
    *         cannot be parsed.
    *   
    * @exception NamingException A naming exception occured.
    *
    * @see java.util.Enumeration
    * @see SearchControls
    */
    protected NamingEnumeration a_search(String name, String filter,
                                         Object[] filterArgs, SearchControls cons,
                                         Continuation continuation) throws NamingException 
    {
        NamingEnumeration ne;
        Rfc1960Parser p;
        SearchResult result = null;

        String name2;

        // A non-empty name selects a job: the search is handed to that job context with the same
        // name, filter and controls, and nothing of the queue itself is searched.
        if ( !isEmpty(name) )
        {
	       QueueJobDirContext ap = (QueueJobDirContext) a_lookup(name, continuation);
	       return (ap).a_search(name, filter, filterArgs, cons, continuation);
        }

        // Valid controls?
        if (cons == null)
        {
	       // Default controls mean ONELEVEL_SCOPE with no count or time limit.
	       cons = new SearchControls();
        }

        int deadlineOffset;
        long deadline = 0;
        long remaining;
        long countLimit;
        boolean hasTimeLimit, hasCountLimit;
        int scope;

        // A time or count limit of 0 means no limit. The time limit is in milliseconds and is
        // turned into an absolute deadline below.
        deadlineOffset = cons.getTimeLimit();
        countLimit = cons.getCountLimit();
        hasTimeLimit = (deadlineOffset != 0);
        hasCountLimit = (countLimit != 0);
        scope = cons.getSearchScope();

        // Example: a 5000 ms limit that starts at time T gives a deadline of T+5000.
        if (hasTimeLimit)
            deadline = System.currentTimeMillis() + deadlineOffset;

        try
        {
            // The parser is built before any entry is examined. If it rejects the filter with
            // IllegalArgumentException, the catch below reports this as
            // InvalidSearchFilterException.
            p = new Rfc1960Parser (filter);
            Vector vEntries = new Vector();

		      // Iterate over the base object if SCOPE_OBJECT or SCOPE_SUBTREE
		      if (scope != SearchControls.ONELEVEL_SCOPE)
		      {
			      // The queue itself is tested only for OBJECT_SCOPE and SUBTREE_SCOPE.
			      // searchObject consumes the parser p, which is why the jobs below get the raw
			      // filter string instead.
			      result = searchObject(p, cons, filterArgs);
			      if (result != null)
			      {
				      vEntries.addElement(result);
			      }
		      }

		      // check for object scope
		      if (scope == SearchControls.OBJECT_SCOPE)
		      {
			      // set requested status.
			      continuation.setSuccess();
			      return new SearchEnumerator(vEntries);
		      }

		      // scopes SCOPE_SUBTREE, SCOPE_ONELEVEL
		      int constraintScope = ((scope == SearchControls.ONELEVEL_SCOPE) ? SearchControls.OBJECT_SCOPE : scope);
		      // For ONELEVEL_SCOPE each job is searched with OBJECT_SCOPE, so only the job itself
		      // is matched, while SUBTREE_SCOPE is passed on unchanged. This one constraint object
		      // is reused for every job, and its limits are overwritten before each search.
		      SearchControls constraint =
						      new SearchControls(constraintScope, countLimit,
											      deadlineOffset, cons.getReturningAttributes(),
											      cons.getReturningObjFlag(), cons.getDerefLinkFlag());

		      // Loop through subordinate contexts
		      for (ne = listBindings(""); ne.hasMoreElements();)
		      {
			      // Example: with 5000 ms allowed and 3000 ms already spent, the next job gets a
			      // 2000 ms limit. Once nothing remains, the loop stops and the results so far are
			      // returned without error.
			      if (hasTimeLimit)
			      {
				      remaining = deadline-System.currentTimeMillis();
				      if (remaining <= 0)
					      break;// time is up
				      constraint.setTimeLimit((int)remaining);
			      }

			      // countLimit drops by one for every job result added, so a limit of 10 with 4
			      // results from the first job leaves 6 for the next. The entry from searchObject
			      // is not subtracted.
			      if (hasCountLimit)
			      {
				      if (countLimit <= 0)
					      break;
				      constraint.setCountLimit(countLimit);
			      }

			      Binding binding = (Binding)ne.next();
			      name2 = binding.getName();
			      DirContext ctx = (DirContext)binding.getObject();

			      // The job's own search applies the filter and arguments itself and returns names
			      // relative to the job.
			      NamingEnumeration en = ctx.search("", filter, filterArgs, constraint);  // returns SearchResult items

			      while (en.hasMoreElements())
			      {
				      SearchResult bentry = (SearchResult)en.next();

				      // prepend "relative dn" of current element to dn of child
				      String name3 = bentry.getName(); 
				      // Names are joined without a separator, so a result whose own name is empty
				      // takes the job's binding name as it is.
				      String newName = name2 + name3;
				      bentry.setName(newName);

				      vEntries.addElement(bentry);

				      if (hasCountLimit)
					      --countLimit;	// count the child
			      }
		      }

		      // set requested status.
		      continuation.setSuccess();

		      return new SearchEnumerator(vEntries);
	       }
	       catch (IllegalArgumentException ex)
	       {
            // Set requested status
            continuation.setError(this,name);

	         // Only IllegalArgumentException is turned into InvalidSearchFilterException.
	         // NamingExceptions from the jobs or from searchObject are passed on as they are once
	         // the continuation is marked failed.
	         NamingException nex = new InvalidSearchFilterException();
	         nex.setRootCause(ex);
	         throw continuation.fillInException(nex);
	       }
        catch (NamingException ex)
        {
            // Set requested status
            continuation.setError(this,name);
            throw continuation.fillInException(ex);
        }
    }

    // Local methods for attribute modification
    /*
    *  QueueDirContext getState
    */
    public int getState() throws NSIException
    {
        // Only the queue status is returned; the job count, server count and server lists filled
        // by readQueueCurrentStatus2 are discarded.
        com.novell.java.lang.IntegerBuffer queueStatus = 
          new com.novell.java.lang.IntegerBuffer(0);
        com.novell.java.lang.IntegerBuffer jobCount = 
          new com.novell.java.lang.IntegerBuffer(0);
        com.novell.java.lang.IntegerBuffer currentServers = 
          new com.novell.java.lang.IntegerBuffer(0);
        // Server ID and status lists hold up to 25 entries
        int serverIDList[] = new int[25];
        int serverStatusList[] = new int[25];

        try {
            environment.getCallsService().readQueueCurrentStatus2(queueID, queueStatus, jobCount, currentServers, serverIDList, serverStatusList);
        } catch (Exception ex) {
            // Any failure, checked or unchecked, is rebuilt as an NSIException.
            throw NSIExceptionBuilder.build(ex);
        }


        return queueStatus.intValue();
    }

    /*
    *  QueueDirContext setState
    */
    public void setState(int state) throws NSIException {
        try {
            // The state goes straight to the server and nothing is cached, so getState always asks
            // the server again.
            environment.getCallsService().setQueueCurrentStatus2(queueID, state);
        } catch (Exception ex) {
            throw NSIExceptionBuilder.build(ex);
        }

    }

    /*
    *  QueueDirContext getID
    */
    public int getID()
    {
        // Returns the ID resolved at construction, which for the first constructor is not the
        // argument it was given.
        return queueID;
    }

    /**
    * Returns an enumeration of all jobs on this queue.
    *
    * @return an Enumeration object.
    */

    public Enumeration listJobs()
    {
        // The enumerator is given this queue; the job list itself comes from QMSEnumerator.
        return new QMSEnumerator(this);
    }

    /**
    *  Creates a job on this queue.
    *
    *  @return a Job object for setting additional attributes, or null if
    *          the job could not be created.
    */

    public QMSJob createJob()
    {
        QueueJobDirContext icjob = null;

        // Open a queue job on this queue
        try
        {
            // A NamingException from the job constructor is swallowed, so callers must treat a
            // null result as failure, with no cause available.
            icjob = new QueueJobDirContext(this);
        }
        catch (NamingException ex)
        {
        }

        return icjob;
    }

    /**
    *  Creates a job on this queue.
    *
    *  @param jobNumber an integer representing the position of the job on the queue.
    *  @return a QMSJob object for setting additional attributes, or null if
    *          the job could not be created.
    */

    public QMSJob createJob(int jobNumber)
    {
        QueueJobDirContext icjob = null;

        // Open a queue job on this queue
        try
        {
            // Same as createJob() except that jobNumber is passed to the job constructor.
            icjob = new QueueJobDirContext(this, jobNumber);
        }
        catch (NamingException ex)
        {
        }

        return icjob;
    }

    /**
    *  Gets a new open accessor for this queue.
    *
    *  @param mode Either  DataAccessor.WRITE_ONLY or
    *        DataAccessor.READ_WRITE.
    *
    * @return An open jns accessor to this queue.				
    *
    * @exception IOException A IO exception occured.
    */
    public DataAccessor openStream(int mode) throws IOException {
        // A null attrs makes the other overload create a default NWQueueJob; mode is not checked
        // here.
        return openStream(mode, null);
    }

    /**
    *  Gets a new open accessor for this queue.
    *
    *  @param access Either  DataAccessor.WRITE_ONLY or
    *                        DataAccessor.READ_WRITE.
    *  @param attrs An optional NWQueueJob describing the job to create.
    *
    *  @return An open jns accessor to this queue. 
    *
    *  @exception IOException A IO exception occured.
    */
    public DataAccessor openStream(int access, Object attrs) throws IOException {

        // Output buffer that createQueueFile2 fills with the handle of the new queue file.
        com.novell.java.lang.IntegerBuffer handle = 
          new com.novell.java.lang.IntegerBuffer(0);
     
        // A non-null attrs must be an NWQueueJob. This cast runs outside the try, so a wrong type
        // surfaces as ClassCastException rather than IOException.
        NWQueueJob nwqueuejob =
                (attrs != null) ? (NWQueueJob)attrs : new NWQueueJob();

        try {
            // The queue file is created first, and the job number is read from nwqueuejob only
            // afterwards, so the accessor gets whatever value the call left in that object.
            environment.getCallsService().createQueueFile2(queueID, nwqueuejob, handle);
            return new QMSAccessor(handle.intValue(),
                    environment.getSession(), queueID, nwqueuejob.getJobNumber());
        } catch(Exception ioex) {
            // Only the message survives; the original exception is not attached as a cause.
            throw new IOException(ioex.getMessage());
        }
    }

    /**
    *  Gets a new attached open accessor for a queue.
    *
    *  <p>NetWare Queue Service only defines the top level queue object.
    *
    *  @param name The name of the subordinate object.
    *
    *  @param access Either DataAccessor.READ_ONLY,  DataAccessor.WRITE_ONLY or
    *                       DataAccessor.READ_WRITE.
    *
    *  @exception NoSubordinateAccessException
    *     Subordinate access is not supported.
    *
    *  @exception IOException A IO exception occured.
    */
    public DataAccessor openStream(String name, int access) throws IOException 
    {
        // No subordinate objects exist, so both name-based overloads always throw, whatever the
        // name and access.
        throw new NoSubordinateAccessException();
    }    

    /**
    *  Gets a new open accessor for a queue.
    *
    *  <p>NetWare Queue Service only defines the top level queue object.
    *  
    *  @param name The name of the subordinate object.
    *  
    *  @param access Either DataAccessor.READ_ONLY,  DataAccessor.WRITE_ONLY or
    *                       DataAccessor.READ_WRITE.
    *  
    *  @param attrs A caller defined data object that is passed to the method.
    *
    *  @exception NoSubordinateAccessException
    *     Subordinate access is not supported.
    *
    *  @exception IOException A IO exception occured.
    *
    */
    public DataAccessor openStream(String name, int access,
                                   Object attrs) throws IOException {

        throw new NoSubordinateAccessException();
    }


    /**
    * Support for random access.
    *
    * @return true if the object supports random access.
    */
    public boolean supportsRandomAccess() { return false; }

    /**
    * Support for random access to sub objects.
    *
    * @return true if the  object supports subordinate random access.
    */
    public boolean supportsSubordinateRandomAccess() { return false; }

    /**
    * Support for input streams.
    *
    * @return true if the object supports an input stream.
    */
    public boolean supportsInputStream() { return false; }

    /**
    * Support for output streams.
    *
    * @return true if the  object supports an output stream.
    */
    public boolean supportsOutputStream() { return true; }

    /**
    * Support for subordinate input streams.
    *
    * @return true if the container supports input streams for its sub-objects.
    */
    public boolean supportsSubordinateInputStream() { return false; }

    /**
    * Support for subordinate output streams.
    *
    * @return true if the container supports output streams for its sub-objects.
    */
    public boolean supportsSubordinateOutputStream() { return false; }

    /**
    *
    *  Setup the exception for a functionality that is not supported.
    *  
    */
    private void NotSupported(Continuation continuation) throws NamingException
    {
        // set requested status.
        continuation.setError(this,"");

        // return error status.
        throw continuation.fillInException(new OperationNotSupportedException());
    }

    /**
    *
    *  Evaluates the filter against the attributes of this queue and
    *  returns a search result for it when it matches.
    *  
    */
    private SearchResult searchObject(Rfc1960Parser p, SearchControls cons, Object[] filterArgs) throws NamingException
    {
        String[] retAttrs;
        Attributes attributes;

        // Read before evaluation: when it is null, the attributes fetched for matching are
        // returned whole; otherwise they are fetched again, limited to these IDs.
        retAttrs = cons.getReturningAttributes();

        // Lookup just the attributes (in "" context)
        try
        {
	        // Fetches all queue attributes through the public path, which reaches the empty-name
	        // branch of a_getAttributes.
	        attributes = getAttributes("");

	        // Evaluate the filter
	        while (p.hasMoreElements())
	        {
		       SearchStringComponent component = p.next();
		       Attribute objAttr = attributes.get(component.getAttributeId());

		       // A missing attribute makes the component false rather than raising an error.
		       if (objAttr == null)
		       {
		          // attribute does not exist
		          p.setCompareResult(component, false);

		          continue;
		       }

		       // Operation type 4 only tests for presence of the attribute
		       if (component.getOperationType() == SearchStringComponent.PRESENT)
		       {
		          p.setCompareResult(component, true);
		          continue;
		       }

		       // Compare operand to attribute value
		       boolean flag = compareInteger(objAttr, component, filterArgs);

		       // The parser stores each component's result, and compared() then combines them into
		       // the filter's overall outcome.
		       p.setCompareResult(component, flag);
	        }

	        // A false overall result means the queue does not match, so no entry is produced.
	        if (!p.compared())
	        {
		       return null;
	        }
        }
        catch (InvalidSearchFilterException e)
        {
	        // Filter errors from compareInteger must reach the caller, so they are rethrown before
	        // the general catch turns any other NamingException into no match.
	        throw e;
        }
        catch (NamingException ex)
        {
	        return null;	// couldn't find specified entry
        }

        //
        // Return the specified attributes
        //
        if (retAttrs != null)
        {
	        attributes = getAttributes("", retAttrs);
        }

		  Object tmpObj = null;
		  if (cons.getReturningObjFlag())
		  {
			  // With the object flag set, the result carries the object that a_lookup yields for
			  // the empty name, not this instance.
			  tmpObj = lookup("");
		  }

        // The name is empty because this entry is the search base itself; the entries from jobs
        // get the names of their jobs instead.
        return new SearchResult("", this.getClass().getName(), tmpObj, attributes);
    }

    /**
    *
    * Compares the integer value of an attribute against a filter component
    *  
    */
    private boolean compareInteger(Attribute objAttr,
                                   SearchStringComponent component, Object[] filterArgs) throws NamingException
    {
        int operation = component.getOperationType();
        // Operation types 1 and 5 are not supported by QMS
        if (operation == SearchStringComponent.APPROXIMATE)
        {
            // Component operation types 1 and 5 never match here, whatever the values.
            return false;
        }
        if (operation == SearchStringComponent.SUBSTRING)
        {
            return false;
        }

        Enumeration e;
        try
        {
            // If the values cannot be enumerated, the component counts as not matching.
            e = objAttr.getAll();
        }
        catch (Exception ex)
        {
            return false;
        }

        boolean flag = false;

        // Get the attribute value in integer form
        Integer value = (Integer)e.nextElement();
        // Only the first value is compared, and it must be an Integer; any further values of a
        // multi-valued attribute are ignored.
        int intVal = value.intValue();

        int filterVal;

        // Handle replacement operands...
        if (component.operandReplacement())
        {
            // Replacement...
            try
            {
                // A replacement operand takes its value from filterArgs at the component's index.
                // An index outside the array is a filter error, but an argument that is not an
                // Integer simply gives no match.
                int index = component.getReplacementIndex();
                Integer obj = (Integer)filterArgs[index];
                filterVal = obj.intValue();
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
                NamingException nex = new InvalidSearchFilterException();
                nex.setRootCause(ex);
                throw nex;
            }
            catch (ClassCastException ex)
            {
                return false;
            }
        }
        else
        {
            // Not replacement...
            try
            {
                // A literal operand is parsed as a decimal int; anything else, including a number
                // beyond int range, is a filter error.
                filterVal = Integer.parseInt(component.getOperand());
            }
            catch (NumberFormatException ex)
            {
                NamingException nex =
                            new InvalidSearchFilterException();
                nex.setRootCause(ex);
                throw nex;
            }
        }

        // Operation type 0 is equality, 3 is less-or-equal, others greater-or-equal
        if (operation == 0)
        {
            // Example: with attribute value 3 and operand 2, type 0 gives false, type 3 gives
            // false, and any other type gives true.
            flag = (intVal == filterVal) ? true : false;
        }
        else
        {
            if (operation == 3)
            {
                flag = (intVal <= filterVal) ? true : false;
            }
            else
            {
                flag = ((intVal >= filterVal)) ? true : false;
            }
        }

        return flag;
    }

}

/*
 * Maps a directory object's base class name to a wrapper context class and builds that wrapper by
 * reflection. A lookup by name goes first to a transport-specific factory obtained from the shared
 * builder, and that factory's result is passed to the single-argument getContextInstance.
 * getClassName picks the wrapper class from the static table and falls back to NdsDirContext; the
 * constructor receives the accessor and the accessor's own environment. getObjectInstance is the
 * entry point for references, name strings and compound names, and it returns null instead of
 * throwing on naming errors.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDataAccessor;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.NdsName;
import com.novell.service.nds.naming.NetSyntax;
import com.novell.service.nds.naming.TransportContextFactoryBuilder;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ContextFactory;
import com.novell.utility.naming.spi.ContextFactoryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * The <code>NdsContextFactory</code> class is a factory class used
 * to instantiate the correct <code>NdsDirContext</code> implementation for
 * a particular NDS object. This factory acts as an intermediary between
 * name consuming applications and the appropriate class specific wrapper
 * context.
 *
 */
public final class NdsContextFactory implements ContextFactory {

// constants
    private static ContextFactoryBuilder    builder = new TransportContextFactoryBuilder();
    /**
     * Fallback that getClassName returns when a base class has no entry in the table.
     */
    private static String                   defaultClass = "com.novell.service.nds.naming.local.NdsDirContext";
    /**
     * Maps base class name to wrapper class name; it is filled once when the class loads and
     * shared by every factory instance. Keys are matched exactly and case-sensitively, and each
     * must equal the string the named wrapper returns from getBaseClass.
     */
    private static Properties               wrapperClasses = new Properties();
    
    static {
        // Each named class must declare a constructor taking exactly (NdsDirContextWrappable,
        // NdsEnvironment); the protected ones can be called by reflection here only because they
        // are in the same package as the factory.
        wrapperClasses.put("AFP Server","com.novell.service.nds.naming.local.AFPServerDirContext");
        wrapperClasses.put("Alias","com.novell.service.nds.naming.local.AliasDirContext");
        wrapperClasses.put("Bindery Object","com.novell.service.nds.naming.local.BinderyObjectDirContext");
        wrapperClasses.put("Bindery Queue","com.novell.service.nds.naming.local.BinderyQueueDirContext");
        wrapperClasses.put("Computer","com.novell.service.nds.naming.local.ComputerDirContext");
        wrapperClasses.put("Country","com.novell.service.nds.naming.local.CountryDirContext");
        wrapperClasses.put("Directory Map","com.novell.service.nds.naming.local.DirectoryMapDirContext");
        wrapperClasses.put("Group","com.novell.service.nds.naming.local.GroupDirContext");
        wrapperClasses.put("List","com.novell.service.nds.naming.local.ListDirContext");
        wrapperClasses.put("Locality","com.novell.service.nds.naming.local.LocalityDirContext");
        wrapperClasses.put("Message Routing Group","com.novell.service.nds.naming.local.MessageRoutingGroupDirContext");
        wrapperClasses.put("Messaging Server","com.novell.service.nds.naming.local.MessagingServerDirContext");
        wrapperClasses.put("NCP Server","com.novell.service.nds.naming.local.NCPServerDirContext");
        wrapperClasses.put("Organization","com.novell.service.nds.naming.local.OrganizationDirContext");
        wrapperClasses.put("Organizational Role","com.novell.service.nds.naming.local.OrganizationalRoleDirContext");
        wrapperClasses.put("Organizational Unit","com.novell.service.nds.naming.local.OrganizationalUnitDirContext");
        wrapperClasses.put("Print Server","com.novell.service.nds.naming.local.PrintServerDirContext");
        wrapperClasses.put("Printer","com.novell.service.nds.naming.local.PrinterDirContext");
        wrapperClasses.put("Profile","com.novell.service.nds.naming.local.ProfileDirContext");
        wrapperClasses.put("Queue","com.novell.service.nds.naming.local.QueueDirContext");
        wrapperClasses.put("Top","com.novell.service.nds.naming.local.TopDirContext");
        wrapperClasses.put("Unknown","com.novell.service.nds.naming.local.UnknownDirContext");
        wrapperClasses.put("User","com.novell.service.nds.naming.local.UserDirContext");
        wrapperClasses.put("Volume","com.novell.service.nds.naming.local.VolumeDirContext");
    }
    
//-- constructor

    public NdsContextFactory() {
        
    }
    
    /**
     * The environment argument is ignored; the factory keeps no per-instance state.
     */
    public NdsContextFactory(
                NdsEnvironment i_environment) {
        
    }

    
//-- ContextFactory Interface --

    /**
     * Returns a <code>Context</code> instance from a reference, a name
     * string or a compound name, or null.
     *
     * @return  A <code>Context</code> instance corresponding to the class
     *          of object passed in, otherwise null. Naming errors also
     *          yield null.
     */
    public Object getObjectInstance(
                    Object                      i_object,
                    Name                        i_name,
                    Context                     i_context,
                    Hashtable                   i_environment)
                throws Exception {
        // Stays null when i_object is none of the three handled types or when a NamingException is
        // raised; i_name and i_context are never consulted.
        Object              result = null;
        Environment         environment;
        
        try {
            // The caller's hashtable becomes an NdsEnvironment so that the provider URL can be
            // added to it below.
            environment = new NdsEnvironment(i_environment);
            if (i_object instanceof Reference) {
                StringRefAddr addr;
                URLParser parser;
                // Only the reference's first address is read, and it must be a StringRefAddr
                // holding a string; otherwise a ClassCastException leaves the method, because only
                // NamingException is caught.
                addr = (StringRefAddr)((Reference)i_object).get(0);
                parser = new URLParser((String)addr.getContent());
                // The parser's URL becomes the provider URL for this lookup, and its path is
                // turned into a canonical NDS name before the context is looked up.
                environment.addToEnvironment(Context.PROVIDER_URL,parser.getURL());
                result = getContextInstance(getCanonicalName(parser.getPath()),environment);
            } else if (i_object instanceof String) {
                // Plain strings are used as the entity name without being canonicalised.
                result = getContextInstance((String)i_object,environment);
            } else if (i_object instanceof CompoundName) {
                // A CompoundName is passed in its string form, also without being canonicalised.
                result = getContextInstance(i_object.toString(),environment);
            }
        } catch (NamingException e) {
        }
        
        return(result);
    }

    /**
     * Resolves a name in two stages. The builder chooses a factory suited to the entity and
     * environment, and that factory produces the raw object. The single-argument overload then
     * wraps it, which requires the raw object to be an NdsDataAccessor.
     */
    public Context getContextInstance(
                    String                      i_entity,
                    Environment                 i_environment)
                throws NamingException {
        NdsEnvironment          environment;
        
        // Both stages receive the same NdsEnvironment, which is reused as-is when the caller
        // already passed one.
        environment = getEnvironmentInstance(i_environment);
        // the transport specific factory supplies the object, which is then wrapped
        return(getContextInstance(builder.createContextFactory(i_entity,environment)
                .getContextInstance(i_entity,environment)));
    }

    public Context getContextInstance(
                    String                      i_entity,
                    Object                      i_attrs,
                    Environment                 i_environment)
                throws NamingException {
        // This factory does not offer creating a context with attributes; every call throws.
        throw(new OperationNotSupportedException());
    }

    /**
     * Returns the a <code>Context</code> instance for a particular
     * <code>NdsDataAccessor</code> object.
     *
     * @return  A <code>Context</code> instance for the entity passed in.
     * @exception   NamingException if the object is not an
     *              <code>NdsDataAccessor</code> or the wrapper context
     *              cannot be created.
     */
    public Context getContextInstance(
                    Object                      i_accessor) 
                throws NamingException {
        Context                 result;
        NdsDataAccessor         accessor;
        
        // Anything other than an NdsDataAccessor, including null, is rejected with a bare
        // NamingException.
        if (i_accessor instanceof NdsDataAccessor) {
            accessor = (NdsDataAccessor)i_accessor;
            try {
                Class[] parmTypes = new Class[2];
                Object[] args = new Object[2];
                // Chooses the wrapper from the accessor's base class. For example, an accessor
                // reporting "Printer" yields PrinterDirContext, and one reporting an unlisted
                // class yields plain NdsDirContext.
                Class impl = Class.forName(getClassName(accessor));
                parmTypes[0] = Class.forName("com.novell.service.nds.naming.NdsDirContextWrappable");
                parmTypes[1] = Class.forName("com.novell.service.nds.naming.NdsEnvironment");
                // getDeclaredConstructor needs an exact match of parameter types, so a wrapper
                // whose constructor takes a SchemaDirContextWrappable is not found here.
                Constructor ctor = impl.getDeclaredConstructor(parmTypes);
                // The accessor itself becomes the wrapped object, so it must also be an
                // NdsDirContextWrappable, or newInstance throws IllegalArgumentException.
                args[0] = accessor;
                // The wrapper gets the accessor's own environment, not one supplied by the caller.
                args[1] = accessor.getEnvironmentInstance();
                result = (Context)ctor.newInstance(args);
            } catch (ClassNotFoundException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            } catch (SecurityException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            } catch (NoSuchMethodException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            } catch (InstantiationException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            } catch (IllegalAccessException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            } catch (IllegalArgumentException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            } catch (InvocationTargetException e) {
                NamingException ne = new NamingException();
                ne.setRootCause(e);
                throw(ne);
            }
        } else {
            throw(new NamingException());
        }
        
        return(result);
    }

    /**
     * Returns the fully qualified wrapper class name corresponding to an
     * object or string that represents the base class of an NDS object.
     *
     * @param   i_object  The <code>NdsDataAccessor</code> or base class name
     *                    for which the wrapper class name is being requested.
     * @return  A <code>String</code> naming the wrapper class, or the default
     *          class if the base class has no specific wrapper.
     * @exception   NamingException if a naming exception is encountered.
     */
    public String getClassName(
                    Object                      i_object) 
                throws NamingException {
        String              baseClass;
        String              className;
        
        try {
            if (i_object instanceof NdsDataAccessor) {
                // Asking the accessor may raise NSIException, which is turned into a
                // NamingException without a root cause.
                baseClass = ((NdsDataAccessor)i_object).getBaseClass();
            } else if (i_object instanceof String) {
                baseClass = (String)i_object;
            } else {
                // Null and other types cannot name a base class.
                throw (new NamingException());
            }

            // Worked case: "Volume" maps to VolumeDirContext, while "volume" finds no key because
            // matching is case-sensitive, so it returns defaultClass.
            className = wrapperClasses.getProperty(baseClass,defaultClass);
        } catch (NSIException e) {
            throw (new NamingException());
        }
        
        return (className);
    }

// private instance methods
    
    private NdsEnvironment getEnvironmentInstance(Environment i_environment)
            throws NamingException {
        NdsEnvironment        result;
        
        // An NdsEnvironment is returned as the same object, so changes made through it are seen by
        // the caller; any other Environment is converted through the NdsEnvironment constructor.
        if (i_environment instanceof NdsEnvironment) {
            result = (NdsEnvironment)i_environment;
        } else {
            result = new NdsEnvironment(i_environment);
        }
        
        return(result);
    }

    private String getCanonicalName(String i_path)
            throws NamingException {
        // A null path becomes the empty string before parsing, and the path is parsed under
        // NetSyntax rules into the canonical form.
        return(new NdsName(i_path==null?"":i_path,new NetSyntax()).getCanonicalString());
    }

}

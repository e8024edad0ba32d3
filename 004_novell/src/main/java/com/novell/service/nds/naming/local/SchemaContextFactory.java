/*
 * Turns raw NDS schema contexts into the wrapper subclass that matches their base class name.
 * Every path ends in getContextInstance(Object). The JNDI entry point getObjectInstance turns a
 * Reference, String or CompoundName into a DN, and getContextInstance(String...) resolves that DN
 * through a transport factory. The resulting NdsDataAccessor is then mapped by getClassName
 * through the static wrapperClasses table and built reflectively. The builder and the table are
 * static and shared by all instances, and the table is filled once when the class is initialized.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDataAccessor;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.TransportContextFactoryBuilder;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.spi.ContextFactory;
import com.novell.utility.naming.spi.ContextFactoryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
* Novell's implementation of
* {@link com.novell.utility.naming.spi.ContextFactory ContextFactory} used to
* instantiate objects representing objects in the NDS
* Schema
*/
public class SchemaContextFactory implements ContextFactory {

/**
 * An implementation of ContextFactoryBuilder to aid in the 
 * creation of objects which extend Context.
 */
	private static ContextFactoryBuilder builder = new TransportContextFactoryBuilder();
	
/**
 * The default class loaded to represent objects in an
 * NDS Schema which have not been given more custom
 * implementations	
 */
	private static String defaultClass = "com.novell.service.nds.naming.local.SchemaDirContext";

/**
* A Properties set that maps the base class for each object in the NDS Schema to
* a corresponding custom implementation. 
* <p>
* Note that the
* value and key pairs in this Properties set are set up on a manual
* basis.
* <p>
* Note, also, that it is not an error if there is not an implementation in  
* this Properties set for a particular base class; the default class
* is used instead.
*/
	private static Properties wrapperClasses = new Properties();
	
/**
 * Initialization block.
 * maps base classes to their implementations
 */	
	static {
		// Keys must match the strings NdsDataAccessor.getBaseClass returns exactly, and each value
		// names a class in this package with a protected (SchemaDirContextWrappable,
		// NdsEnvironment) constructor, which getContextInstance looks up reflectively.
		wrapperClasses.put("Attribute Container","com.novell.service.nds.naming.local.AttributeContainerDirContext");
		wrapperClasses.put("Class Container","com.novell.service.nds.naming.local.ClassContainerDirContext");
		wrapperClasses.put("Schema Attribute","com.novell.service.nds.naming.local.SchemaAttributeDirContext");
		wrapperClasses.put("Schema Class","com.novell.service.nds.naming.local.SchemaClassDirContext");
		wrapperClasses.put("Schema Container","com.novell.service.nds.naming.local.SchemaContainerDirContext");
		wrapperClasses.put("Schema Syntax","com.novell.service.nds.naming.local.SchemaSyntaxDirContext");
		wrapperClasses.put("Syntax Container","com.novell.service.nds.naming.local.SyntaxContainerDirContext");
	}
/**
* Creates an object using the location or reference information specified in the arguments and using environment properties (if any).
*/
	public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable environment) throws Exception {
		
		// Wraps the caller's Hashtable as the environment used by every branch below.
		NdsEnvironment env = new NdsEnvironment(environment);
		if (refObj instanceof Reference) {
			Reference ref = (Reference)refObj;
			// Only the first address of the Reference is read, and it must be a StringRefAddr or
			// the cast throws ClassCastException.
			StringRefAddr addr = (StringRefAddr)ref.get(0);
			// The content is parsed as a composite name of two components: for content X/Y, X
			// becomes the provider URL and Y the DN to open. With fewer than two components,
			// get(1) throws ArrayIndexOutOfBoundsException.
			CompositeName contextNameList = new CompositeName((String) addr.getContent());
			environment.put(Context.PROVIDER_URL, contextNameList.get(0)); 
			return getContextInstance(contextNameList.get(1), env);
		}
		else if(refObj instanceof String) {
			// A String is taken as the DN itself.
			return getContextInstance((String)refObj,env);
		}
		else if (refObj instanceof CompoundName)
			return getContextInstance(refObj.toString(),env);
		else throw new Exception();
	}
	
/**
* Creates a context for the given distinguished name using the given environment.
* 
*/

	public Context getContextInstance(String dn, Environment environment) throws NamingException {
		// Delegates to the three-argument form with null as the second argument.
		return getContextInstance(dn, null, environment);
	}
	
	public Context getContextInstance(String dn, Object override, Environment environment) throws NamingException {
		// An environment that is already an NdsEnvironment is reused; any other environment is
		// wrapped in a new one.
		NdsEnvironment env = getEnvironmentInstance(environment);
		// The builder picks a context factory suited to this DN and environment, and that factory
		// produces the raw, unwrapped context.
		ContextFactory  factory = builder.createContextFactory(dn, env);
		Context context = factory.getContextInstance(dn,env);

		// The raw context must be an NdsDataAccessor, or the final wrapping step throws
		// NamingException.
		return getContextInstance(context);
	}

	
	public Context getContextInstance(Object ndsDataAccessor) throws NamingException {	
		// Anything that is not an NdsDataAccessor, null included, is rejected with a
		// NamingException that has no message.
		if ( !(ndsDataAccessor instanceof NdsDataAccessor) )
			throw new NamingException();
                    
      NdsDataAccessor dataAccessor = (NdsDataAccessor)ndsDataAccessor;      
      try {
          // For example, a base class of Schema Class loads SchemaClassDirContext, while a base
          // class missing from the table loads the default SchemaDirContext.
          Class c = Class.forName(getClassName(dataAccessor));
          
          Class[] args1 = new Class[2];
          args1[0] = Class.forName("com.novell.service.nds.naming.SchemaDirContextWrappable");
          args1[1] = Class.forName("com.novell.service.nds.naming.NdsEnvironment");
          
          Object[] args2 = new Object[2];
          
          // getDeclaredConstructor finds the protected constructor, and newInstance may call it
          // because this factory is in the same package as every mapped class.
          Constructor con = c.getDeclaredConstructor(args1);
          // The accessor itself becomes the wrapped impl, so it must also implement
          // SchemaDirContextWrappable or newInstance throws IllegalArgumentException.
          args2[0] = dataAccessor;
          args2[1] = dataAccessor.getEnvironmentInstance();
          
          
          return (Context)con.newInstance(args2);
      } catch (ClassNotFoundException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;
      } catch (SecurityException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;                    
      } catch (NoSuchMethodException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;
      } catch (InstantiationException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;
      } catch (IllegalAccessException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;
      } catch (IllegalArgumentException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;
      } catch (InvocationTargetException e) {
          NamingException e2 = new NamingException();
          e2.setRootCause(e);
          throw e2;
      }
	 }

	public String getClassName(Object ndsDataAccessor) throws NamingException {
		String baseClass;
		
		try  {
			if ( ndsDataAccessor instanceof NdsDataAccessor) {
				// Asking the accessor for its base class can throw NSIException, which the catch
				// below converts.
				baseClass = ((NdsDataAccessor)ndsDataAccessor).getBaseClass();
			}
			else if  ( ndsDataAccessor instanceof String )
				baseClass = (String)ndsDataAccessor;
			else throw new NamingException();
			
			// getProperty falls back to defaultClass for any base class without an entry, so an
			// unmapped class never fails at this step.
			return (wrapperClasses.getProperty(baseClass, defaultClass));
		}
		catch (NSIException e) {
			// The NSIException is not attached as root cause, unlike the reflective failures in
			// getContextInstance.
			throw new NamingException();
		}
	}
	
	private NdsEnvironment getEnvironmentInstance(Environment environment) throws NamingException {
		// An environment of the right type is returned as it is, so it is not wrapped a second
		// time.
		if(environment instanceof NdsEnvironment)
			return (NdsEnvironment)environment;
		else return new NdsEnvironment(environment);
	}
}

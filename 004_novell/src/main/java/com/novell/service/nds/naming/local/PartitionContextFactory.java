/*
 * Builds partition-related directory contexts. `getObjectInstance` reduces a Reference, String or
 * CompoundName to a name and environment. The static builder then creates a transport factory,
 * whose context for that name must be an NdsDataAccessor. `getContextInstance(Object)` picks a
 * wrapper class from the accessor's base class via `wrapperClasses` and constructs it reflectively
 * with (PartitionDirContextWrappable, NdsEnvironment). The builder and class table are static and
 * shared by every instance.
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
import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class PartitionContextFactory implements ContextFactory {
	
	private static ContextFactoryBuilder builder = new TransportContextFactoryBuilder();

	/**
	 * Used whenever a base class has no entry in `wrapperClasses`.
	 */
	private static String defaultClass = "com.novell.service.nds.naming.local.PartitionDirContextWrapper";
	/**
	 * Maps a base class name to a wrapper class name; it is filled once by the static block below.
	 */
	private static Properties wrapperClasses = new Properties();
		
	static {
		
		wrapperClasses.put("Partition Root",	"com.novell.service.nds.naming.local.PartitionRootDirContext"	);
		wrapperClasses.put("Partition",			"com.novell.service.nds.naming.local.PartitionDirContext"		);
		wrapperClasses.put("Replica",			"com.novell.service.nds.naming.local.ReplicaDirContext"			);
	}

	/**
	 * Returns null for unsupported object types and whenever a NamingException occurs. Any other
	 * exception propagates, as the `throws Exception` clause allows.
	 */
	public Object getObjectInstance(Object obj, Name name, Context context, Hashtable env) throws Exception {
	
		try {
					
			Environment environment = new NdsEnvironment(env);
			
			if (obj instanceof Reference) {
			
				// Only the Reference's first address is read, and it must be a StringRefAddr
				// holding a URL string. That URL becomes the provider URL, and its path is
				// canonicalised into the name.
				StringRefAddr address = (StringRefAddr)((Reference)obj).get(0);
				URLParser url = new URLParser((String)address.getContent());
				environment.addToEnvironment("java.naming.provider.url", url.getURL());
				
				return getContextInstance(getCanonicalName(url.getPath()), environment);
			
			} else if (obj instanceof String) {

				return getContextInstance((String)obj, environment);

			} else if (obj instanceof CompoundName) {

				return getContextInstance(obj.toString(), environment);
					
			} else {
				
				return null;
			}

		} catch (NamingException nex) {
			
			return null;
		}
	}
	
	public Context getContextInstance(String canonicalName, Environment env) throws NamingException {
		
		return getContextInstance(canonicalName, null, env);
	}
	
	public Context getContextInstance(String canonicalName, Object context, Environment env) throws NamingException {
		
		NdsEnvironment environment = getEnvironmentInstance(env);
		// Two steps: the builder creates a transport-specific factory for the name, and that
		// factory's context is passed to `getContextInstance(Object)` to be wrapped. The context
		// must therefore be an NdsDataAccessor.
		return getContextInstance(builder.createContextFactory(canonicalName, environment).getContextInstance(canonicalName, environment));
	}
	
	public Context getContextInstance(Object accessor) throws NamingException {
		
		// A non-accessor is rejected with a NamingException that has no message.
		if (!(accessor instanceof NdsDataAccessor))
			throw new NamingException();
			
		NdsDataAccessor dataAccessor = (NdsDataAccessor)accessor;
		
		try {

			// Example: base class "Replica" loads ReplicaDirContext; any unlisted base class loads
			// `defaultClass`.
			Class className = Class.forName(getClassName(dataAccessor));
			Class[] argTypes = new Class[2];
			Object[] arguments = new Object[2];
			 
			argTypes[0] = Class.forName("com.novell.service.nds.naming.PartitionDirContextWrappable");
			argTypes[1] = Class.forName("com.novell.service.nds.naming.NdsEnvironment");
		
			// The wrapper must declare a constructor with exactly these two parameter types.
			// `getDeclaredConstructor` also finds protected ones, such as PartitionDirContext's,
			// and `newInstance` can call them because this factory is in the same package.
			Constructor construct = className.getDeclaredConstructor(argTypes);
	
			arguments[0] = dataAccessor;
			// The wrapper's environment comes from the accessor, not from the environment the
			// caller passed in.
			arguments[1] = dataAccessor.getEnvironmentInstance();

			return (Context)construct.newInstance(arguments);

		} catch (ClassNotFoundException clnf) {

			NamingException nex = new NamingException();
			nex.setRootCause(clnf);
			
			throw nex;

		} catch (SecurityException scex) {

			NamingException nex = new NamingException();
			nex.setRootCause(scex);
			
			throw nex;
			
		} catch (NoSuchMethodException nsme) {

			NamingException nex = new NamingException();
			nex.setRootCause(nsme);
			
			throw nex;

		} catch (InstantiationException ixe) {

			NamingException nex = new NamingException();
			nex.setRootCause(ixe);
			
			throw nex;

		} catch (IllegalAccessException illae) {

			NamingException nex = new NamingException();
			nex.setRootCause(illae);
			
			throw nex;

		} catch (IllegalArgumentException illae) {

			NamingException nex = new NamingException();
			nex.setRootCause(illae);
			
			throw nex;

		} catch (InvocationTargetException itex) {

			NamingException nex = new NamingException();
			nex.setRootCause(itex);
			
			throw nex;
		}
	}
	
	/**
	 * Accepts either an accessor, whose base class is read, or a base class string used as-is. Any
	 * other type, or an NSIException from the accessor, becomes a NamingException.
	 */
	public String getClassName(Object obj) throws NamingException {
		
		String classname = "";
		
		try {

			if (obj instanceof NdsDataAccessor)
				classname = ((NdsDataAccessor)obj).getBaseClass();
				
			else if (obj instanceof String)
				classname = (String)obj;

			else
				throw new NamingException();
				
		} catch (NSIException nsie) {

			throw new NamingException();
		}
		
		// A table miss, including the initial empty string, returns `defaultClass`.
		return wrapperClasses.getProperty(classname, defaultClass);
	}

	private NdsEnvironment getEnvironmentInstance(Environment env) throws NamingException {
		
		// Reuses an NdsEnvironment unchanged; any other Environment is wrapped in a new one.
		return(env instanceof NdsEnvironment) ? (NdsEnvironment)env : new NdsEnvironment(env);
	}
	
	private String getCanonicalName(String s) throws NamingException {
		
		// A null path is treated as an empty name. The path is parsed with NetSyntax and returned
		// in canonical string form.
		NdsName ndsname = new NdsName((s == null) ? "" : s, new NetSyntax());
		return ndsname.getCanonicalString();		
	}
}

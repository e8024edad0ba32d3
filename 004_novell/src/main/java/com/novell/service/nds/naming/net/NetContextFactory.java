/*
 * Makes the directory context of a tree object for the ncp transport: the object's information
 * (read from the directory service when not given) names its base class, and the base class picks
 * the context class (aliases, queues, directory maps, volumes have their own; every other class
 * gets NetDirContext). Each context class has a (String, NdsObjectInfo, NetEnvironment)
 * constructor.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetObjectInfo;
import com.novell.service.nds.NdsObjectInfo;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.spi.ContextFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Builds a context by reflection from an object's base class, and serves both as a JNDI object
 * factory and as a ContextFactory. When only a name is given, getContextInstance first reads the
 * object information from the service and then calls the three-argument overload, which looks up
 * the class name and invokes that class's constructor.
 */
public class NetContextFactory implements ContextFactory
{
	/**
	 * Fallback class name, used for every base class that has no entry in netContexts.
	 */
	private static String defaultContext = "com.novell.service.nds.naming.net.NetDirContext";
	/**
	 * Maps a base class name to a context class name; the Properties lookup matches the key
	 * exactly, with case, so "volume" would get the default class.
	 */
	private static Properties netContexts = new Properties();
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

	static
	{
		netContexts.put("Alias", "com.novell.service.nds.naming.net.NetAliasDirContext");
		netContexts.put("Queue", "com.novell.service.nds.naming.net.NetQueueDirContext");
		netContexts.put("Directory Map", "com.novell.service.nds.naming.net.NetDirectoryMapDirContext");
		netContexts.put("Volume", "com.novell.service.nds.naming.net.NetVolumeDirContext");
	}

	public Object getObjectInstance(Object obj, Name name, Context context, Hashtable environment)
		throws Exception
	{
		// Only a String or a Name is turned into a context, a Name through its toString; any other
		// object returns null, which under the JNDI object factory convention leaves it to other
		// factories. Each call wraps the raw environment in a new NetEnvironment.
		if (obj instanceof String || obj instanceof Name)
			return getContextInstance(obj.toString(), new NetEnvironment(environment));
		return null;
	}

	/**
	 * Reads the object's information from the directory service, then makes its context.
	 */
	public Context getContextInstance(String distinguishedName, Environment environment)
		throws NamingException
	{
		NetEnvironment env = getEnvironmentInstance(environment);
		NetObjectInfo info = new NetObjectInfo();
		try
		{
			// The service fills info; the fresh StringBuffer is not read afterwards. An
			// NSIException is mapped to its matching NamingException, and a SessionException is
			// wrapped with its root cause.
			env.getService().readObjectInfo(distinguishedName, new StringBuffer(), info);
		}
		catch (NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
		catch (SessionException e)
		{
			NamingException ne = new NamingException();
			ne.setRootCause(e);
			throw ne;
		}
		// env is already a NetEnvironment, so the overload reuses it instead of wrapping it again.
		return getContextInstance(distinguishedName, info, env);
	}

	public Context getContextInstance(String distinguishedName, Object objectInfo, Environment environment)
		throws NamingException
	{
		NetEnvironment env = getEnvironmentInstance(environment);
		try
		{
			// getClassName casts objectInfo to NdsObjectInfo, so an info of any other type throws
			// ClassCastException here, and the generic catch below wraps it.
			Class contextClass = Class.forName(getClassName(objectInfo));
			Constructor constructor = contextClass.getDeclaredConstructor(
				new Class[] {String.class, NdsObjectInfo.class, NetEnvironment.class});
			// Needed because the context constructors can be protected, as NetVolumeDirContext's
			// is.
			constructor.setAccessible(true);
			return (Context)constructor.newInstance(new Object[] {distinguishedName, objectInfo, env});
		}
		catch (InvocationTargetException e)
		{
			// Unwraps the reflection wrapper so that a NamingException thrown by the constructor
			// reaches the caller unchanged; any other cause becomes the root cause of a plain
			// NamingException.
			if (e.getTargetException() instanceof NamingException)
				throw (NamingException)e.getTargetException();
			NamingException ne = new NamingException();
			ne.setRootCause(e.getTargetException());
			throw ne;
		}
		catch (Exception e)
		{
			// Catches ClassNotFoundException, NoSuchMethodException, a failed cast and the other
			// reflection errors, and wraps each as the root cause of a NamingException.
			NamingException ne = new NamingException();
			ne.setRootCause(e);
			throw ne;
		}
	}

	public Context getContextInstance(Object accessor)
		throws NamingException
	{
		// A context can't be made from an accessor alone; only a name or object information is
		// accepted.
		throw new OperationNotSupportedException();
	}

	public String getClassName(Object objectInfo)
	{
		// Example: a base class of "Volume" gives NetVolumeDirContext, while "User" has no entry
		// and gives NetDirContext.
		return netContexts.getProperty(((NdsObjectInfo)objectInfo).getBaseClass(), defaultContext);
	}

	private NetEnvironment getEnvironmentInstance(Environment environment) throws NamingException
	{
		// Reuses a NetEnvironment as it is, so the made context shares the caller's instance; any
		// other Environment is wrapped.
		if (environment instanceof NetEnvironment)
			return (NetEnvironment)environment;
		return new NetEnvironment(environment);
	}
}

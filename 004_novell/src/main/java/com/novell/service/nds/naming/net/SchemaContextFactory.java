/*
 * Turns a schema distinguished name into a directory context. getContextInstance(String,
 * Environment) first asks getSchemaInfo to classify the name by its component count and keywords.
 * Container names yield a type string, while class and attribute names are read from the server
 * through the NetService into info objects. The three-argument getContextInstance then builds the
 * matching context, directly for info objects or by reflection through the netContexts table for
 * type strings.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAttrInfo;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetClassInfo;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetReadAttrDefBuffer;
import com.novell.service.jncpv2.net.NetReadClassDefBuffer;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.spi.ContextFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public final class SchemaContextFactory
  implements ContextFactory
{
  private static NameParser parser = new NdsNameParser();
  private static String defaultContext;
  /**
   * Maps each type string that getSchemaInfo can return to the context class that
   * getContextInstance creates for it.
   */
  private static Properties netContexts = new Properties();
  private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
  
  static
  {
    netContexts.put("Schema Container",
      "com.novell.service.nds.naming.net.NetSchemaRootDirContext");
    netContexts.put("Attribute Container",
      "com.novell.service.nds.naming.net.NetAttributeDefinitionsDirContext");
    netContexts.put("Class Container",
      "com.novell.service.nds.naming.net.NetClassDefinitionsDirContext");
    netContexts.put("Syntax Container",
      "com.novell.service.nds.naming.net.NetSyntaxDefinitionsDirContext");
    netContexts.put("Schema Attribute",
      "com.novell.service.nds.naming.net.NetAttributeDefinitionDirContext");
    netContexts.put("Schema Class",
      "com.novell.service.nds.naming.net.NetClassDefinitionDirContext");
    netContexts.put("Schema Syntax",
      "com.novell.service.nds.naming.net.NetSyntaxDefinitionDirContext");
  }
  
  public Object getObjectInstance( Object obj, Name name, Context context, Hashtable environment )
    throws Exception
  {
    // A String is taken as the distinguished name, and a CompoundName is used through its toString
    // form; any other object type yields a plain Exception.
    NetEnvironment env = new NetEnvironment(environment);
    if (obj instanceof String)
      return getContextInstance((String)obj, env);
    if (obj instanceof CompoundName)
      return getContextInstance(obj.toString(), env);
    throw new Exception();
  }
  
  public Context getContextInstance(String distinguishedName, Environment environment)
    throws NamingException
  {
    NetEnvironment env = getEnvironmentInstance(environment);
    // getSchemaInfo returns a type string or an info object, or else throws NameNotFoundException,
    // so an unrecognised name never reaches context construction.
    Object obj = getSchemaInfo(distinguishedName, env);
    return getContextInstance(distinguishedName, obj, env);
  }
  
  public Context getContextInstance(String distinguishedName, Object contextInfo, Environment environment)
    throws NamingException
  {
    NetEnvironment env = getEnvironmentInstance(environment);
    // Info objects read from the server go straight to their own context classes; only type
    // strings take the reflective path below.
    if (contextInfo instanceof NetAttrInfo)
      return new NetAttributeDefinitionDirContext(distinguishedName, (NetAttrInfo)contextInfo, env);
    if (contextInfo instanceof NetClassInfo)
      return new NetClassDefinitionDirContext(distinguishedName, (NetClassInfo)contextInfo, env);
    if ((contextInfo instanceof String))
    {
      try
      {
        Class[] paramTypes = new Class[3];
        Object[] args = new Object[3];
        // The class named in netContexts must declare a constructor taking (String, String,
        // NetEnvironment), which receives the distinguished name, the type string itself and the
        // environment; for example "Class Container" creates NetClassDefinitionsDirContext.
        Class contextClass = Class.forName(getClassName((String)contextInfo));
        paramTypes[0] = Class.forName("java.lang.String");
        paramTypes[1] = Class.forName("java.lang.String");
        paramTypes[2] = Class.forName("com.novell.service.nds.naming.net.NetEnvironment");
        Constructor constructor = contextClass.getDeclaredConstructor(paramTypes);
        args[0] = distinguishedName;
        args[1] = contextInfo;
        args[2] = env;
        return (Context)constructor.newInstance(args);
      }
      catch (ClassNotFoundException e)
      {
        // Each reflective failure, including an exception thrown inside the target constructor, is
        // rethrown as a NamingException that keeps the original as its root cause.
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
      catch (SecurityException e)
      {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
      catch (NoSuchMethodException e)
      {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
      catch (InstantiationException e)
      {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
      catch (IllegalAccessException e)
      {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
      catch (IllegalArgumentException e)
      {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
      catch (InvocationTargetException e)
      {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
    }
    throw new NamingException();
  }
  
  public Context getContextInstance(Object distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public String getClassName(Object contextType)
  {
    String str = (String)contextType;
    return netContexts.getProperty(str, defaultContext);
  }
  
  private Object getSchemaInfo(String distinguishedName, NetEnvironment environment)
    throws NamingException
  {
    NetService service = environment.getService();
    // Matching runs on a lowercase copy so keywords match in any case, but the server reads below
    // still get the original name.
    String lowerName = distinguishedName.toLowerCase();
    Name name = parser.parse(lowerName);
    int clInt;
    // Only names of one, two or three components are classified; any other size, or a component
    // that fails its test, falls through to NameNotFoundException.
    switch (name.size())
    {
    case 1: 
      String rootName = name.get(0);
      // The keyword must begin within the first four characters of the component: "cn=schema"
      // gives index 3 and passes, while "abcd=schema" gives 5 and fails.
      if ((clInt = rootName.indexOf("schema")) != -1) {
        if (clInt <= 3) {
          return "Schema Container";
        }
      }
      break;
    case 2: 
      String containerName = name.get(1);
      // The tests form an else-if chain on the first keyword found, so a component containing
      // "classes" past index 3 is rejected without checking the other keywords.
      if ((clInt = containerName.indexOf("classes")) != -1)
      {
        if (clInt <= 3) {
          return "Class Container";
        }
      }
      else if ((clInt = containerName.indexOf("attributes")) != -1)
      {
        if (clInt <= 3) {
          return "Attribute Container";
        }
      }
      else if ((clInt = containerName.indexOf("syntaxes")) != -1)
      {
        if (clInt <= 3) {
          return "Syntax Container";
        }
        // As with the other keywords, "syntaxes" found past index 3 fails.
        break;
      }
      break;
    case 3: 
      // With three components the decision again rests on the component at index 1, while the last
      // component names the class, attribute or syntax looked up on the server.
      String parentName = name.get(1);
      if ((clInt = parentName.indexOf("classes")) != -1)
      {
        if (clInt <= 3) {
          return getClassInfo(distinguishedName, service, environment);
        }
      }
      else if ((clInt = parentName.indexOf("attributes")) != -1)
      {
        if (clInt <= 3) {
          return getAttrInfo(distinguishedName, service, environment);
        }
      }
      else if (((clInt = parentName.indexOf("syntaxes")) != -1) &&
        (clInt <= 3)) {
        // A syntax has no info object here; the name counts as found only if the server read
        // succeeds, otherwise NameNotFoundException follows.
        if (schemaSyntaxExists(distinguishedName, service)) {
          return "Schema Syntax";
        }
      }
      break;
    }
    throw new NameNotFoundException();
  }
  
  protected Object getClassInfo(String distinguishedName, NetService service, NetEnvironment environment)
    throws NamingException
  {
    try
    {
      NdsNameParser nameParser = new NdsNameParser();
      Name name = nameParser.parse(distinguishedName);
      String className = name.get(name.size() - 1);
      // The same value 15 goes to both the iteration handle and the input buffer, and the
      // environment's class-attributes level goes to both the result buffer and readClassDef.
      NetIterationHandle iterHandle = new NetIterationHandle(service, 15);
      NetBuffer buffer = new NetBuffer(service, 15, 4096);
      NetReadClassDefBuffer classDefBuffer = new NetReadClassDefBuffer(service, environment.getClassAttributesLevel(), environment.getBatchSize());
      buffer.putClassName(className);
      service.readClassDef(environment.getClassAttributesLevel(), false, buffer.getHandle(), iterHandle, classDefBuffer);
      // Only the first entry of the result buffer is returned; it becomes the info object handed
      // to getContextInstance.
      return classDefBuffer.getEntries().nextElement();
    }
    catch (NSIException e)
    {
      // NSI errors are mapped to a naming exception by the shared factory, while session errors
      // are wrapped with their cause kept.
      throw exceptionFactory.getNamingException(e);
    }
    catch (SessionException e)
    {
      NamingException ne = new NamingException();
      ne.setRootCause(e);
      throw ne;
    }
  }
  
  protected Object getAttrInfo(String distinguishedName, NetService service, NetEnvironment environment)
    throws NamingException
  {
    try
    {
      Name name = parser.parse(distinguishedName);
      String attrName = name.get(name.size() - 1);
      NetIterationHandle iterHandle = new NetIterationHandle(service, 12);
      NetBuffer buffer = new NetBuffer(service, 12, 4096);
      // Follows getClassInfo with the value 12 for the handle and the input buffer, and a fixed
      // level 1 for both the result buffer and readAttrDef; the first entry read is the
      // attribute's info object.
      NetReadAttrDefBuffer attrDefBuffer = new NetReadAttrDefBuffer(service, 1, environment.getBatchSize());
      buffer.putAttributeName(attrName);
      service.readAttrDef(1, false, buffer.getHandle(), iterHandle, attrDefBuffer);
      return attrDefBuffer.getEntries().nextElement();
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
  }
  
  protected boolean schemaSyntaxExists(String distinguishedName, NetService service)
    throws NamingException
  {
    try
    {
      Name name = parser.parse(distinguishedName);
      String syntaxName = name.get(name.size() - 1);
      NetIterationHandle iterHandle = new NetIterationHandle(service, 40);
      NetBuffer inBuffer = new NetBuffer(service, 40, 4096);
      NetBuffer outBuffer = new NetBuffer(service);
      // Text up to and including the first '=' is dropped, so "cn=foo" sends "foo"; a name without
      // '=' is sent whole.
      int eqIndex = syntaxName.indexOf('=');
      if (eqIndex != -1) {
        syntaxName = syntaxName.substring(eqIndex + 1);
      }
      inBuffer.putSyntaxName(syntaxName);
      // Success is judged only by this call returning without throwing.
      service.readSyntaxes(0, false, inBuffer.getHandle(), iterHandle, outBuffer.getHandle());
      return true;
    }
    catch (NSIException e) {}catch (SessionException e)
    {
      NamingException ne = new NamingException();
      ne.setRootCause(e);
      throw ne;
    }
    // An NSIException from any step above ends here as false, while a SessionException is still
    // rethrown as a NamingException.
    return false;
  }
  
  private NetEnvironment getEnvironmentInstance(Environment environment)
    throws NamingException
  {
    // An environment that is already a NetEnvironment is used as it is; any other environment is
    // wrapped in a new one.
    if ((environment instanceof NetEnvironment)) {
      return (NetEnvironment)environment;
    }
    return new NetEnvironment(environment);
  }
}

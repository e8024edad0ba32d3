/*
 * Builds JNDI References that point back to a server and path in this file system. Each reference
 * carries one string address, the composite name of server and path, and names ContextFactoryImpl
 * as its factory. The public overloads work out server and path from an environment's provider
 * URL, from the root context, or by walking a directory entry up its parent chain. All of them end
 * in the private createReference.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 *
 * <p>Interface for creators of JNDI references for this specific namespace</p>
 *
 */
public class ReferenceFactoryImpl implements ReferenceFactory {

  public static final String refAddrName = "com.novell.service.file.ServerPathRefAddr";

  public Reference createReference(Hashtable env) throws NamingException {
    // A null environment, or a provider URL with no host, yields null instead of throwing. A
    // missing path is treated as the empty path.
    if (env == null) {
      return null;
    }
    Object obj = null;
    String fname = null;

    // Parse host and path out of the provider URL
    URLParser urlparser = new URLParser((String) env.get(Context.PROVIDER_URL));

    // get host from parser
    String server = urlparser.getHost();

    // get Name from parser
    String name = urlparser.getPath();
    if (name == null) {
      name = "";
    }

    if (server == null) {
      return null;
    }
    return createReference(server, name, env);
  }

  public Reference createReference(String server, String name, Hashtable env) throws NamingException {
    Object obj = null;

    try {
      // The object the reference will describe is created first; checked exceptions other than
      // NamingException are wrapped with the original as root cause.
      obj = ContextFactoryImpl.getObjectInstance(server, name, env);
    } catch (NamingException e) {
      throw e;
    } catch (Exception e) {
      NamingException nex = new NamingException();
      nex.setRootCause(e);
      throw nex;
    }

    return createReference(obj, server, name);
  }

  public Reference createReference(FileSystemInitialDirContext context) throws NamingException {
    return createReference(context, context.getServerName(), "");
  }

  /**
   * Walks from the entry up through getDirectory until it reaches an entry with no parent, putting
   * each name in front. The topmost entry also gets "+" and its name space. For example, x inside
   * d inside VOL1 gives the components VOL1+ns, d, x.
   */
  public Reference createReference(DirEntryDirContext context) throws NamingException {
    // Starts from an empty name built by this context's own parser, so the final string uses that
    // parser's syntax.
    Name name = context.getNameParser("").parse("");
    DirEntryDirContext parent = context;
    DirEntryDirContext grandparent;
    do {
      String entryName = parent.getName();
      grandparent = parent.getDirectory();
      if (grandparent != null) {
        name.add(0, entryName);
      } else {
        name.add(0, (entryName + '+' + parent.getNameSpace()));
      }
      parent = grandparent;
    } while (parent != null);

    return createReference(context, context.getServerName(), name.toString());
  }

  private Reference createReference(Object obj, String server, String name) throws NamingException {
    // create reference address holding the server and path
    Object intObj;

    intObj = null;

    // The address holds two composite components, e.g. server then "VOL1+ns/d/x". A path
    // containing composite separators is kept as one component.
    Name pathName = new CompositeName();
    pathName.add(server);
    pathName.add(name);
    StringRefAddr urlPathRefAddr
            = new StringRefAddr(refAddrName, pathName.toString());

    // Get this namespace's ObjectFactory's class name
    String contextFactoryName = new ContextFactoryImpl().getClass().getName();

    // A null object yields no reference. The reference's class name is the object's runtime class.
    if ((obj == null) || (contextFactoryName == null)) {
      return null;
    }

    return new Reference(obj.getClass().getName(), urlPathRefAddr, contextFactoryName, "");
  }
}

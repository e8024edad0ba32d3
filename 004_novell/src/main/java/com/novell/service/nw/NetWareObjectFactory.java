/*
 * Maps the name strings [Root], Trees and Servers to new root, trees and servers contexts, each
 * given its own clone of the environment, and returns null for any other string. A null
 * environment is replaced by an empty table. obj must be a non-null String, or the cast or the
 * equals call throws.
 */
package com.novell.service.nw;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class NetWareObjectFactory
  implements ObjectFactory {

  public NetWareObjectFactory() {
  }

  public Object getObjectInstance(Object obj,
                                  Name name,
                                  Context nameCtx,
                                  Hashtable environment)
    throws Exception {
    String str = (String)obj;
    if(environment == null) environment = new Hashtable();
    if(str.equals("[Root]")) {
      return new NetWareInitialContext((Hashtable) environment.clone(), true);
    }
    if(str.equals("Trees")) {
      return new NetWareTreesContext((Hashtable) environment.clone());
    }
    if(str.equals("Servers")) {
      return new NetWareServersContext((Hashtable) environment.clone());
    }
    return null;
  }

}

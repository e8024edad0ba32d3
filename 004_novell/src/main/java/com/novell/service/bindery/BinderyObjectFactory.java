/*
 * Turns a JNDI Reference into a bindery directory context. The ServiceHost address picks the
 * server, and a session for that host is stored in a BinderyEnvironment built from the caller's
 * environment. A BinderyDirContext is then created over that environment. A reference whose class
 * name is BinderyDirContext yields that context itself, and any other reference is resolved by
 * looking up its ObjectName address inside it. A non-Reference, a missing ServiceHost, or a
 * missing ObjectName yields null.
 */
package com.novell.service.bindery;

import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManagerFactory;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.PartialCompositeContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class BinderyObjectFactory implements ObjectFactory
{ 
  public Object getObjectInstance( Object objRef,
                                   Name name,
                                   Context nameCtx,
                                   Hashtable env)
          throws Exception {
    
    
    AtomicDirContext adc = null; 
    Object next = null;

    if( objRef instanceof Reference)
    {
      Reference ref = (Reference)objRef; 
      BinderyEnvironment environ = new BinderyEnvironment(env);

      StringRefAddr addr = (StringRefAddr)ref.get( "ServiceHost");

      if (addr != null) {

        // Reuses a session manager already held by the environment; otherwise one is built here
        // and stored back, so later lookups through this environment share it.
        Session session = environ.getSessionManager();

        if (session == null) {
          SessionEnv se = new SessionEnv();
          java.lang.String str = "com.novell.service.session.nds.NDSInitialSessionFactory" + ":" +
          "com.novell.service.session.bindery.BinderyInitialSessionFactory";
          se.put("com.novell.service.session.spi.InitialSessionFactory", str);
          session = SessionManagerFactory.getSessionManager(se);
          environ.addToEnvironment("java.naming.session.manager",session);
        }

        // The session top for the host is stored under java.naming.session before the context is
        // built, so it is already in the environment handed to BinderyDirContext.
        Object session_env = session.getSessionTop((String)addr.getContent());
        environ.addToEnvironment("java.naming.session", session_env);

        PartialCompositeContext binderyContext = new  BinderyDirContext(environ);

        if ( ref.getClassName().equals("com.novell.service.bindery.BinderyDirContext")) {

          adc = (AtomicDirContext)binderyContext; 

        } else {

          StringRefAddr objName = (StringRefAddr)ref.get("ObjectName");

          // resolve the named object relative to the bindery context
          if ( objName != null ) {
            adc = ( BinderyObjectDirContext )
              binderyContext.lookup((String)objName.getContent());
          }
        }

        return adc;
      }
    }
    return adc;
  }
}

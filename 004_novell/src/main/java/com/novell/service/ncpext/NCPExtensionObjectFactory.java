/*
 * Turns a Reference into one of the two contexts. It reads the provider URL and an optional
 * extension name from the reference's addresses and takes the URL's host as the server address. It
 * then gives a cloned environment a session manager and that host's top session. With no
 * extension-name address it returns the root context; otherwise it adds the name and returns the
 * single-extension context. Any exception, such as a missing URL address or a refInfo that is not
 * a Reference, makes it return null.
 */
package com.novell.service.ncpext;

import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.utility.naming.URLParser;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
* ObjectFactory class used by JNDI for NCPExtension objects.
* The JNDI application will not use this class directly, instead
* use the NCPExtension Objects with JNDI then calls this.
*/
public class NCPExtensionObjectFactory implements ObjectFactory
{
  /**
  * Creates an object for a given reference and environment.
  *
  * @param refInfo      The reference object that has information
  *                     to create an object for.
  * @param name         Name of the object with respect to
  *                     an initial context.
  * @param context      Initial context.
  * @param environment  Environment associated with the initial context;
  *                     a copy of it is passed to the created context.
  *
  * @return  The created NCPExtension object; null if the
  * object cannot be created
  *
  * @throws Exception  Not thrown; failures return null.
  */
  public Object getObjectInstance(Object refInfo, Name name,
                                  Context context, Hashtable environment)
     throws Exception
  {
    try
    {
      // A null environment is allowed and replaced by an empty table.
      if (environment == null)
      {
        environment = new Hashtable();
      }

      StringRefAddr urlAddr = (StringRefAddr) ((Reference) refInfo).get("java.naming.provider.url");
      StringRefAddr ncpNameAddr = (StringRefAddr)((Reference) refInfo).get(NCPExtensionStrings.NCPEXT_NAME);

      // If the reference has no provider URL address, urlAddr is null here and the catch returns
      // null.
      String url = (String)urlAddr.getContent();
      String netaddress = new URLParser(url).getHost();

      // Changes go into a clone, so the caller's environment stays untouched; the new context
      // keeps this clone.
      Hashtable privEnv = (Hashtable)environment.clone();
      // Replaces the provider URL with just its host part.
      privEnv.put("java.naming.provider.url", netaddress);

      Session session;

      // Use the session manager from the environment, or create one.
      SessionManager manager = (SessionManager)privEnv.get("java.naming.session.manager");
      // A manager already in the environment is reused. Otherwise one is created and stored, so
      // the new context's environment carries it.
      if (manager==null)
      {
        SessionEnv env = new SessionEnv();
        // The value names two initial session factory classes, separated by a colon.
        env.put("com.novell.service.session.spi.InitialSessionFactory",
                "com.novell.service.session.nds.NDSInitialSessionFactory:com.novell.service.session.bindery.BinderyInitialSessionFactory");
        manager = SessionManagerFactory.getSessionManager(env);
        privEnv.put("java.naming.session.manager", manager);
      }

      // The top session for the host becomes the "java.naming.session" value the contexts'
      // constructors read.
      session = manager.getSessionTop(netaddress);
      privEnv.put("java.naming.session", session);

      // Without an extension name the root context is returned.
      if (ncpNameAddr == null){
        // The root context takes no name, so NCPEXT_NAME is not set on this path.
        return new NCPExtensionInitialDirContext(privEnv);
      }else{
        privEnv.put(NCPExtensionStrings.NCPEXT_NAME, ncpNameAddr.getContent());
        return new NCPExtensionDirContext(privEnv);
      }
    }
    catch (Exception e)
    {
      // Every failure, in parsing, in session setup or in a context constructor, is reported only
      // as a null result.
      return null;
    }
  }
}

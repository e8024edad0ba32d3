/*
 * Builds the initial NetWare JNDI context from the provider URL path. When no tree or server name
 * follows Trees or Servers, it looks for a session offering CallsService: first from the URL host,
 * then among the session manager's open sessions, then among the private sessions. It stores that
 * session in the properties and asks NetWareObjectFactory for [Root], Trees or Servers. When such
 * a name is present, it rewrites the provider URL and resolves a reference from the NDS or the
 * server ReferenceFactoryImpl through NamingManager.
 */
package com.novell.service.nw;

import com.novell.service.nds.naming.ReferenceFactoryImpl;
import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.utility.naming.URLParser;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

public class NetWareInitialContextFactory
  implements InitialContextFactory {

  public NetWareInitialContextFactory() {
  }

  /**
   * Fills n with the context name. For a path that carries a name, it also fills treeType with NDS
   * or Server and serverAddress with the text after the one separator character, and returns true
   * only in that case. Example: Trees/ACME gives Trees, NDS and ACME; Servers alone gives Servers
   * and false; a null path gives [Root] and false. Any other path throws InvalidNameException,
   * which getInitialContext passes on unchanged.
   */
  private boolean containsDomainName(String path, StringBuffer serverAddress,
                                     StringBuffer n, StringBuffer treeType)
                                    throws InvalidNameException
  {
    boolean flag = false;
    if(path == null) n.append("[Root]");
    else if(path.startsWith("Trees")){
      n.append("Trees");
      int i = "Trees".length();
      if(path.length() > i) {
        treeType.append("NDS");
        serverAddress.append(path.substring(i+1));
        flag = true;
      }
    }
    else if(path.startsWith("Servers")){
      n.append("Servers");
      int i = "Servers".length();
      if(path.length() > i) {
        treeType.append("Server");
        serverAddress.append(path.substring(i+1));
        flag = true;
      }
    }
    else {
      // the path names neither Trees nor Servers
      throw new InvalidNameException();
    }
    return flag;
  }

  public Context getInitialContext(Hashtable props) throws NamingException {
    Context ctx = null;
    Session s = null;
    boolean siteAddressIncluded = false;
    StringBuffer treeType = new StringBuffer();
    try {
      StringBuffer serverAddressBuffer = new StringBuffer();
      StringBuffer nameBuffer = new StringBuffer();
      Vector v = new Vector();
      // Working on a clone keeps the puts below out of the caller's table; null props start an
      // empty one.
      props = props != null ? (Hashtable)props.clone() : new Hashtable();
      URLParser urlParser = new URLParser((String)props.get("java.naming.provider.url"));
      siteAddressIncluded = containsDomainName(urlParser.getPath(), serverAddressBuffer, nameBuffer, treeType);

      if(!siteAddressIncluded) {
        SessionManager sm = (SessionManager)props.get("java.naming.session.manager");
        // A manager created here is stored back into props for the context built below.
        if(sm == null) {
          SessionEnv senv = new SessionEnv();
          sm = SessionManagerFactory.getSessionManager(senv);
          props.put("java.naming.session.manager", sm);
        }
        String saphost = urlParser.getHost();
   //There is a saphost so try to getSessionTop using this address
        if(saphost != null && saphost.length() != 0) {
          try {
            s = sm.getSessionTop(saphost);
            // This call only checks that the session provides CallsService; a SessionException
            // becomes an InvalidDomainNameException naming the host.
            s.getService("com.novell.service.session.xplat.CallsService.4461766964");
          }
          catch(SessionException sesse) {
            throw new InvalidDomainNameException("No CallsService available from saphost:"+saphost, sesse);
          }
        }
        else {
   //are there any open sessions with a CallsService available
          SessionEnumerator sessEnum = sm.search(new SessionAttrs());
          while(sessEnum.hasMoreElements()) {
            try {
              s = sessEnum.next();
              s.getService("com.novell.service.session.xplat.CallsService.4461766964");
              break;
            }
            catch(SessionException sesse) {
              // Each failure is kept so that, if no session qualifies, all of them become root
              // causes of the final exception.
              v.addElement(sesse);
              s = null;
            }
          }
   //if none, try the private sessions
          if(s == null) {
            SessionEnumerator sEnum = SessionManagerFactory.getPrivate(new SessionEnv()).search(new SessionAttrs());
   //use the domain name of each private session to get a session
            while(sEnum.hasMoreElements()) {
              try {
                Session sess = sEnum.next();
                sess.getService("com.novell.service.session.xplat.CallsService.4461766964");
          //get a Top version of this session
                s = sm.getSession(sess.getDomainName());
                s.getService("com.novell.service.session.xplat.CallsService.4461766964");
                break;
              }
              catch(SessionException sesse) {
                v.addElement(sesse);
                s = null;
              }
            }
          }
          if(s == null) {
            InvalidDomainNameException idne = new InvalidDomainNameException("Unable to obtain CallsService from any sessions in this SessionManager.");
            idne.setRootCauses(v);
            throw idne;
          }
        }
        props.put("java.naming.session", s);
        NetWareObjectFactory factory = new NetWareObjectFactory();
        ctx = (Context)factory.getObjectInstance(nameBuffer.toString(), null, null, props);
      }
      else {
        props.put("java.naming.provider.url", treeType.toString()+"://"+serverAddressBuffer.toString());
        if(treeType.toString().equals("NDS")) {
          ReferenceFactoryImpl rf = new ReferenceFactoryImpl();
          javax.naming.Reference ref = rf.createReference(props);
          ctx = (Context)NamingManager.getObjectInstance(ref, null, null, props);
        }
        else {
          com.novell.service.server.ReferenceFactoryImpl rf = new com.novell.service.server.ReferenceFactoryImpl();
          javax.naming.Reference ref = rf.createReference(props);
          ctx = (Context)NamingManager.getObjectInstance(ref, null, null, props);
        }
      }
    }
    catch (NamingException e) {
      // NamingExceptions, including the InvalidNameException from containsDomainName, pass through
      // unchanged; anything else is wrapped as a NoInitialContextException.
      throw e;
    }
    catch (Exception e) {
      NoInitialContextException nice = new NoInitialContextException();
      nice.setRootCause(e);
      throw nice;
    }
    // Ensures the result is never null, even if a factory returns null.
    if(ctx == null) {
      throw new NoInitialContextException();
    }
    return ctx;
  }
}

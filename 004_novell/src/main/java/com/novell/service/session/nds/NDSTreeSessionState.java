/*
 * Acts as the tree-level session state. It holds a directory context that is not tied to one
 * server, and it manages one child session for each server connection the requester reports for
 * the tree. getSession first refreshes the children through validateChildren, which invalidates or
 * drops children that have no live connection and adds children for connections no child claims.
 * It then reuses a cached child, or it creates one either through the tree context or by a direct
 * lookup by name. Each new child gets its own duplicated context wrapped in an
 * NDSServerSessionState. Most native or context failures turn this session invalid through
 * InvalidSessionState.makeInvalid, and the exception it returns is then thrown.
 */
package com.novell.service.session.nds;

import com.novell.java.security.Authenticator;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.AliasNetService;
import com.novell.service.jncpv2.net.BasicNetService;
import com.novell.service.session.AlreadyAuthenticatedException;
import com.novell.service.session.Authenticatable;
import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.NotAuthenticatedException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.Address;
import com.novell.service.session.xplat.Connection;
import com.novell.service.session.xplat.ConnectionEnumerator;
import com.novell.service.session.xplat.Connections;
import com.novell.service.session.xplat.DomainName;
import com.novell.service.session.xplat.NDSContext;
import com.novell.service.session.xplat.Natives;

import java.util.Vector;

/**
 * This class is the concrete SessionState implementation for a Tree of NDS.
 * (In the simplest case this is a single NDS Server)
 */
public class NDSTreeSessionState extends NDSContextSessionState
{
   private static final boolean DEBUG = false;
   private static final boolean I_DEBUG = false;
   private static final boolean S_DEBUG = false;
   private static final boolean FAIL_DEBUG = (DEBUG||false);
   private static final boolean CACHE_DEBUG = false;

   private static final boolean ERROR_ON_DEPRECATED = false;


   /**
    * Passes a null context to the parent and then makes this object the current state of the
    * session, so constructing it is enough to switch the session over.
    */
   public NDSTreeSessionState(SessionImpl session) throws SessionException
   {
      super(session, null);
      attachedSession.setState(this);
   }


   /**
    * Logs out of the tree context before the parent releases its resources. Any failure in logout
    * is swallowed, so the parent cleanup always runs.
    */
   protected void releaseResources() throws SessionException
   {
      NDSContext ctx = getContext();

      try
      {
         ctx.logout();
      }
      catch(Throwable t)
      {
         // Ignore
      }

      super.releaseResources();
   }


   /**
    * Rejects a second login with AlreadyAuthenticatedException. Otherwise it builds an identity
    * for the given name through createIdentity and hands it to Authenticator.login.
    */
   public void authenticate(String loginName) throws SessionException
   {
      if(isAuthenticated())
         throw new AlreadyAuthenticatedException();

      Authenticator.login(createIdentity(loginName));
   }

   /**
    * Allowed only while authenticated. It logs out the identity built from this session's own
    * name, not an identity stored from the login.
    */
   public void unauthenticate() throws SessionException
   {
      if(!isAuthenticated())
         throw new NotAuthenticatedException();

      Authenticator.logout(createIdentity(getName()));
   }


   /**
    * Starts from the parent's full attribute set and adds this state's SESSION_TYPE value of TREE
    * through modify.
    */
   public SessionAttrs getAttributes() throws SessionException
   {
      try
      {
         SessionAttrs attrs = super.getAttributes();
         attrs.modify(getStateAttrs(new String[] {"SESSION_TYPE"}));
         return attrs;
      } catch(NSIException e)
      {
         throw InvalidSessionState.makeInvalid(attachedSession, e);
      }
   }


   /**
    * Answers locally known keys first and asks the parent only when getStateAttrs did not cover
    * every requested key. Example: the filter {SESSION_TYPE} yields one attribute, so the count of
    * 1 equals the length of 1 and the parent is skipped; {SESSION_TYPE, X} yields 1 of 2, so the
    * parent's answer is merged in.
    */
   public SessionAttrs getAttributes(String[] filter) throws SessionException
   {
      try
      {
         SessionAttrs attrs = getStateAttrs(filter);
         if(attrs.count() != filter.length)
            attrs.merge(super.getAttributes(filter));
         return attrs;
      }
      catch(NSIException e)
      {
         throw InvalidSessionState.makeInvalid(attachedSession, e);
      }
   }

   /**
    * The only attribute this state supplies itself is SESSION_TYPE, always TREE. Other names in
    * the filter are ignored here and left for the parent.
    */
   private SessionAttrs getStateAttrs(String[] filter)
      throws SessionException
   {
      SessionAttrs attrs = new SessionAttrs();
      for(int ii=0; ii<filter.length; ++ii)
      {
         if("SESSION_TYPE".equals(filter[ii]))
         {
            attrs.modify("SESSION_TYPE", "TREE");
         }
      }
      return attrs;
   }

   /**
    * Returns true only when both arrays are non-null, have equal length and match byte by byte; a
    * null on either side gives false. Example: {1,2} against {1,2} is true, and {1,2} against
    * {1,2,3} is false at the length check.
    */
   private boolean specialCompareByteArrays(byte a1[],byte a2[]){
   if(((a1 != null)&&(a2 !=null))&&(a1.length==a2.length)){
   for(int i=0;i<a1.length;i++)
      if(a1[i] != a2[i])
   return false;
   return true;
   }
   return false;
   }
  

	   /**
	    * Opens a native connection by name from this tree's native handle, reads the address at
	    * connection info 0,0 and closes the handle. It then compares the address bytes with the
	    * cached session's CONN_SERVER_ADDRESS attribute. Any exception along the way yields false,
	    * so the caller treats an unreadable address as a mismatch.
	    */
	   private boolean specialCompareForClusterHack(String name,Session session){
	   try{
	   int handle = Natives.openConnection(this.context.getNativeHandle(),name);
	   Address a1;
	   Address a2;
	   try{
	   a1 =  Natives.getConnInfoAddress(handle,0,0);
	   a2 = (Address)session.getAttributes(new String []{"CONN_SERVER_ADDRESS"}).getValue("CONN_SERVER_ADDRESS");
	   } finally {
	   Natives.closeConnection(handle);
	   }
	   byte[] adr1 = a1.getAddress();
	   byte[] adr2 = a2.getAddress();   
  	   if(specialCompareByteArrays(adr2,adr1))
             return true;
       return false;
	   } catch(Exception e){
	   }
	   return false;
	   }
   
   /**
    * Looks up a child session by name. If the name is dotted, the cached
    * session is only used when its server matches the requested one.
    * Otherwise a new session is created.
    */
   public Session getSession(String sessionName, SessionEnv env) throws SessionException
   {
      // Lookup and creation use the upper-cased name. The caller's original spelling is kept only
      // for the dotted-name check and for the error message.
      String upperName = sessionName.toUpperCase();

      Session session = null;
      // Refreshing the children first means findSession sees only sessions whose connection the
      // requester still reports.
      validateChildren();
      session = findSession(upperName);

      // If sessionName contains a dot, compare the sessionName's server
      // component to the cached session's server.
      if((session != null)
         && ( sessionName.indexOf('.') != -1 ))
      {

         // A dotted name points at a particular server. Both the requested name and the cached
         // child's server DN are stripped of types and then compared ignoring case.
         String requestedServerName =
            DomainName.stripTypes(sessionName);

         String actualServerName =
            DomainName.stripTypes(((NDSServerSessionState)((SessionImpl)session).getState()).context.getServerDN());

         
         // A cached child whose server DN differs is still kept when its server address equals the
         // address the requested name opens to. Otherwise it is dropped and a new child is created
         // below.
         if(! actualServerName.equalsIgnoreCase(
            requestedServerName) && !specialCompareForClusterHack(upperName,session))
         {
            session = null;
         }
      }

      if(session == null)
      {
         // If we couldn't find the session by searching then try
         // to make a session

         // Save the exception so that it can be reported if invalid session
         // can't be obtained from the session name
         //
         Vector rootCauses = new Vector();


         // First resolves the name relative to the tree context; if that throws, it falls back to
         // a lookup by name under the tree's domain. Both exceptions are collected in that order
         // and attached to the InvalidDomainNameException thrown when both routes fail.
         try
         {
            session = addNewSessionByContext(upperName, env);
         }
         catch(Exception e)
         {
            rootCauses.addElement( e );

            // This can fail because the sessionName is a  server
            // that cannot be seen from the current context.
            try
            {
               session = addNewSession(upperName, env);
            }
            catch(Exception e2)
            {
               rootCauses.addElement( e2 );

               // This can fail because the name cannot be resolved.
               InvalidDomainNameException ide = new InvalidDomainNameException(sessionName);
               ide.setRootCauses(rootCauses);
               throw ide;
            }
         }
      }

      return session;
   }


   /**
    *  Check the nodes in this SessionTree to see that they are valid.
    *
    *  Invalidate any session that we don't see a connection for.
    *
    *  For each connection that we do know about, call isAuthenticated()
    *  and remove the session if that fails.
    *
    *  If the list of connxns that we see isn't fully accounted for,
    *  create a new Session for each
    */
   protected void validateChildren() throws SessionException
   {
      // Takes the requester's current connections for this tree. Each connection a child matches
      // is removed from this set, so the final loop sees only unclaimed connections.
      Connections theseCxns = xplatUtil.getTreeConnections(getDomainName());

      SessionEnumerator iter = getChildren();
      boolean foundIt;

      while( iter.hasMoreElements() )
      {
         foundIt = false;

         Authenticatable known = null;
         try
         {
            known = iter.next();

            // Each child is cast to an NDSServerSessionState. A failed cast, like any other
            // exception in this block, detaches the child in the catch below.
            Connection knownCxn = ((NDSServerSessionState)
               ((SessionImpl)known).getState()).getContext().getConnection();


            ConnectionEnumerator cxnIter = theseCxns.elements();
            while( cxnIter.hasMoreElements() )
            {
               Connection cxn = cxnIter.next();
               if( xplatUtil.equals(cxn, knownCxn) )
               {
                  foundIt = true;
                  // Removing the match is followed at once by break, so the enumerator is never
                  // advanced after the set has changed.
                  theseCxns.remove(cxn);
                  break;
               }
            }

            // A child with no matching connection is switched to the invalid state. The exception
            // makeInvalid returns is not thrown here, so the loop goes on with the next child.
            if(! foundIt)
            {
               InvalidSessionState.makeInvalid((SessionImpl)known, new SessionException(
                  "Session not found in requester" + known));
            }
            else
            {
               // This may throw an exception if not authenticated!
               known.isAuthenticated();
            }
         }
         catch(Exception ee)
         {
            // Any failure while checking a child, including a failed authentication check,
            // detaches that child from the attached session.
            attachedSession.removeChild((SessionImpl)known);
         }
      }

      // Check to see if we have instantiated all known connection.
      // (at the tree level we aren't auth'd against any)
      ConnectionEnumerator remaining = theseCxns.elements();
      // Every unclaimed connection gets a new child named after its server DN. Failures are
      // ignored, so one unresolvable connection does not stop the others or the caller's lookup.
      while( remaining.hasMoreElements() )
      {
         Connection cxn = remaining.next();
         try
         {
            // Use the target machine's server DN as the name
            String otherServer = xplatUtil.getServer(cxn).toString();
            addNewSession(cxn, otherServer, new SessionEnv());
         }
         catch(Exception e)
         {
            // This can fail because the name cannot be resolved.
            // ignore
         }
      }

   }


   /**
    * isAuthenticated is called only for its side effect: a native failure there invalidates this
    * session and throws before any service is built. The net services get a duplicate of the tree
    * context, while the other two get the attached session. Names not listed here fall through to
    * the parent outside the try, so the parent's errors are not converted.
    */
   public SessionService getService(String serviceName) throws SessionException
   {
      isAuthenticated();

      try
      {
         if(serviceName.equals("com.novell.service.jncpv2.net.BasicNetService.1039844522"))
         {
            return (SessionService)new BasicNetService(this.getContext().duplicate());
         }
         else if(serviceName.equals("com.novell.service.jncpv2.net.AliasNetService.1049854532"))
         {
            return (SessionService)new AliasNetService(this.getContext().duplicate());
         }
         else if(serviceName.equals("com.novell.service.session.xplat.Shibboleth.534154414E"))
         {
            return (SessionService)new NDSShibboleth(this.attachedSession);
         }
         else if(serviceName.equals("com.novell.service.session.xplat.PersistenceService.5065726379"))
         {
            return (SessionService)new NDSTreePersistenceService(this.attachedSession);
         }
         else if(serviceName.equals("com.novell.service.jncpv2.net.NetService.1029834512"))
         {
            return (SessionService) new BasicNetService(this.getContext().duplicate());
         }
      }
      catch(Exception e)
      {
         throw InvalidSessionState.makeInvalid(attachedSession, e);
      }
      return super.getService(serviceName);
   }


   /**
    * Asks the tree context directly. An NSIException from the native side invalidates this
    * session, and the resulting InvalidSessionException is thrown.
    */
   public boolean isAuthenticated() throws SessionException
   {
      try
      {
         NDSContext ec = getContext();
         if(ec.isAuthenticated())
            return true;
         else
            return false;
      }
      catch(NSIException e)
      {
         throw InvalidSessionState.makeInvalid(attachedSession, e);
      }
   }


   /**
    * Resolves the name to a connection under this tree's domain using the caller's environment. If
    * building the child fails, the connection is closed before the exception is rethrown, and
    * fillInStackTrace resets its trace to this point.
    */
   private Session addNewSession(String sessionName, SessionEnv env) throws SessionException
   {
      Connection cxn = null;

      cxn = xplatUtil.getConnectionByName(env, getDomainName(), sessionName, 2);
      try
      {
         return addNewSession(cxn, sessionName, env);
      }
      catch(SessionException e)
      {
         xplatUtil.close( cxn );
         throw (SessionException)e.fillInStackTrace();
      }
      catch(RuntimeException e)
      {
         xplatUtil.close( cxn );
         throw (RuntimeException)e.fillInStackTrace();
      }
   }


   /**
    * Unlike the other overload, this resolves the connection relative to the tree context and
    * names the child with its qualifiers stripped, the same form findSession uses for lookup.
    */
   private Session addNewSessionByContext(String sessionName, SessionEnv env) throws SessionException
   {
      Connection cxn = null;
      cxn = xplatUtil.getConnectionByName(getDomainName(),
         context, sessionName, 2);
      try
      {
         // Use strip qualifiers and see if we can still get the connection.
         return addNewSession(cxn, DomainName.stripQualifiers(sessionName), env);
      }
      catch(SessionException e)
      {
         xplatUtil.close( cxn );
         throw (SessionException)e.fillInStackTrace();
      }
      catch(RuntimeException e)
      {
         xplatUtil.close( cxn );
         throw (RuntimeException)e.fillInStackTrace();
      }
   }


   /**
    * The child session gets one clone of env and the duplicated context gets another, so neither
    * shares the caller's environment object.
    */
   private Session addNewSession(Connection cxn,
                                 String sessionName,
                                 SessionEnv env)
      throws SessionException
{
      // Clone the session Env for the new session.
      SessionImpl newSession = new SessionImpl(attachedSession,
         sessionName, (SessionEnv)env.clone());

      NDSContext existingContext = getContext();

      // Errors in these ranges invalidate this session; any other
      // error leaves the new context unset.
      //
      NDSContext newContext = null;

      try
      {
         newContext = existingContext.duplicate((SessionEnv)env.clone(), cxn);

      }catch(NSIException e)
      {
         // The two ranges join into one span from 34816 through 35106 inclusive, because the
         // second ends at 35071 and the first starts at 35072. For example, 35000 and 35106
         // invalidate this session, while 35107 does not.
         int errorCode = e.getCCode();
         if( (errorCode >= 35072 &&
            errorCode < 35107) ||
            (errorCode >= 34816 &&
          errorCode <= 35071) )
         {
            throw InvalidSessionState.makeInvalid(attachedSession, e);
         }

      }


      // The constructed state object is not kept, so this line has effect only through what its
      // constructor does with newSession. The child is added to the attached session after that.
      new NDSServerSessionState(newSession, newContext);

      attachedSession.addChild(newSession);

      return newSession;
   }


   /**
    * Strips qualifiers before delegating, so lookups match the stripped form that
    * addNewSessionByContext gives the children it creates.
    */
   public Session findSession(String sessionName) throws SessionException
   {
      return super.findSession(DomainName.stripQualifiers(sessionName));
   }

}

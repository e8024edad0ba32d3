/*
 * Chooses between one shared, cached SessionManager and fresh private ones, based on bit flags in
 * an int scope. The public entry points build the scope from the environment and the operating
 * system name. The private getSessionManager then tests the private bit and routes to
 * getSingletonSM or getPrivateSM, both of which ask the lazily fetched SessionManagerService for a
 * manager. These helpers are all static synchronized on the class, so creating and replacing the
 * singleton happens under one lock. main is a console test that walks a manager through search,
 * add, authenticate, close and garbage collection.
 */
package com.novell.service.session;

import com.novell.java.lang.HasRootCause;
import com.novell.java.security.Authenticator;
import com.novell.service.session.spi.SessionManagerService;
import com.novell.service.session.spi.SessionManagerServiceImpl;
import com.novell.service.session.util.DefaultProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands out SessionManager instances. A shared scope SessionManager is kept
 * as a singleton that is replaced once it is no longer valid; private scope
 * SessionManagers are obtained fresh from the SessionManagerService on each
 * request. On NetWare, NO_SCAN_SCOPE is set by default.
 * @see SessionEnv
 * @see SessionManager
 * @see Session
*/

public class SessionManagerFactory {
/* =======================================================
 * Package/Global variables
 * ======================================================= */
    private static final boolean DEBUG   = false;
    private static final boolean S_DEBUG = false;         // synchronization related debug

    private static final boolean WHO_CALLED_DEBUG = false;
    private static final boolean METHOD_TRACE_DEBUG = false;

    /**
     * Scope is a bit set: 0x10000000 requests a private manager and 0x20000000 turns scanning off;
     * SCOPE is the empty set, and the private bit is compared against it.
     */
    public static final int SCOPE                = 0x00000000;
    public static final int PRIVATE_SCOPE        = 0x10000000;
    public static final int NO_SCAN_SCOPE        = 0x20000000;
    /**
     * The combined names are unions of those two bits, e.g. PRIVATE_NO_SCAN_SCOPE is 0x10000000 |
     * 0x20000000 = 0x30000000, and SHARED_SCAN_SCOPE equals SCOPE.
     */
    public static final int SHARED_SCAN_SCOPE    = 0x00000000;
    public static final int SHARED_NO_SCAN_SCOPE = 0x20000000;
    public static final int PRIVATE_SCAN_SCOPE   = 0x10000000;
    public static final int PRIVATE_NO_SCAN_SCOPE = 0x30000000;

    /**
     * Cached shared-scope manager; null until first requested, and reset to null once it reports
     * itself invalid.
     */
    private static SessionManager    sessionManagerSingletonInstance;

    /**
    * Service the session managers are obtained from.
    *
    * @see SessionManagerService
    */
    private static SessionManagerService sessionManagerService;

/* =======================================================
 * Private static methods
 * ======================================================= */
    /**
    * Lazily obtains the SessionManagerService instance.
    */
    private static synchronized SessionManagerService getSessionManagerService( ) throws SessionException {
        try {
            // Fetched once and then cached; any failure, including an unchecked one, is wrapped in
            // a SessionException that keeps it as root cause.
            if ((sessionManagerService == null))
                sessionManagerService = SessionManagerServiceImpl.getInstance( );
        } catch (Exception e){
            throw new SessionException( "Unable to obtain SessionManagerService", e );
        }
        
        return sessionManagerService;
    }

    /**
     * Returns the cached manager while it is valid, else creates one from env and scope. Only the
     * creating call's env and scope reach the service; later callers get the existing manager
     * whatever env they pass.
     */
    private static synchronized SessionManager getSingletonSM( SessionEnv env, int scope ) throws SessionException {
        // Drop a singleton that is no longer valid so a new one gets created
        if (sessionManagerSingletonInstance != null)
        {
            // isValid is checked on every request, so an invalidated manager is replaced on the
            // next call instead of being handed out.
            if ( sessionManagerSingletonInstance.isValid() == false )
            {
                sessionManagerSingletonInstance = null;
            }
        }
            
        if ( sessionManagerSingletonInstance == null ) {
            SessionManagerService service = getSessionManagerService( );
            sessionManagerSingletonInstance = service.getSessionManager( env, scope );
        }

      return sessionManagerSingletonInstance;
    }

    /**
     * Always asks the service again; nothing is cached here, so each call may yield a separate
     * instance.
     */
    private static synchronized SessionManager getPrivateSM(SessionEnv env, int scope ) throws SessionException {
        SessionManagerService service = getSessionManagerService( );
        return service.getSessionManager( env, scope );
    }

    /**
    * Returns the shared singleton unless PRIVATE_SCOPE is set in scope.
    */
  
    private static synchronized SessionManager getSessionManager(SessionEnv env, int scope ) throws SessionException {
      
      // Tests only the private bit. Example: 0x20000000 & 0x10000000 = 0, so the singleton is used
      // even with scanning off; 0x30000000 & 0x10000000 is non-zero, so a private manager is
      // requested.
      if ( ( PRIVATE_SCOPE & scope ) == SessionManagerFactory.SCOPE ) {
          return getSingletonSM(env, scope );
      }
      else
      {
          return getPrivateSM(env, scope );
      }
    }

    /**
    * Get a session manager instance. The shared scope singleton is returned
    * unless the environment sets SessionEnv.PRIVATE_SCOPE to true.
    */

    public static SessionManager getSessionManager(SessionEnv env ) throws SessionException {
      // Starts with no flags and adds bits; the whole scope, not just the private bit, is passed
      // on to the service.
      int scope = SessionManagerFactory.SCOPE;
      // Checked on every call, so on that operating system every manager is requested with
      // scanning off.
      if ( System.getProperty("os.name").startsWith("NetWare"))
        scope |= NO_SCAN_SCOPE; // default to not scanning

      // Only a Boolean true under PRIVATE_SCOPE selects private scope; missing or false keeps it
      // shared. A non-Boolean value there, such as the String "true", makes the cast throw
      // ClassCastException.
      Boolean privateScope = (Boolean)env.get(SessionEnv.PRIVATE_SCOPE);
      if ( privateScope != null && privateScope.booleanValue() ) {
          scope |= PRIVATE_SCOPE;
      }
      
      return getSessionManager( env, scope );
    }

    /**
    * Get a new session manager instance in the private scope.
    */
    public static SessionManager getPrivate(SessionEnv env ) throws SessionException {
        // Sets the private bit unconditionally and ignores any PRIVATE_SCOPE entry in env, so the
        // singleton is never used from here.
        int scope = PRIVATE_SCOPE;
        if ( System.getProperty("os.name").startsWith("NetWare"))
            scope |= NO_SCAN_SCOPE; // default to not scanning

        return getSessionManager( env, scope );
    }
    
/* =======================================================
 * Private constructors
 * ======================================================= */

    private SessionManagerFactory( ) {
          // Private so the class is used only through its static methods.
          return;
    }

/* =======================================================
 * Test main
 * ======================================================= */
    public static void main( String[] args ) { // test-shim

        // test variables for authenticate
        String userid      = "";
        String privateDomain = "";
        String password    = "";
        String existingDomain = "";
        String sessionProvider = "";
        boolean existingDomainFound = false;
        boolean usesDaemon = false;
        boolean useAuthenticator = false;
        boolean supportsListener = false;

        // Values come from test.properties over built-in defaults; the set is saved straight back,
        // so a missing file is created holding the defaults.
        DefaultProperties props = readProperties();
        writeProperties( props );  // initialize file if it does not exist
        privateDomain = props.getProperty( "domain.name" );
        userid = props.getProperty( "user.name" );
        password = props.getProperty( "user.password" );
        existingDomain = props.getProperty( "domain.name.existing" );
        sessionProvider = props.getProperty( SessionEnv.INITIAL_SESSION_FACTORY );
        // new Boolean(String) is true only for a case-insensitive "true"; a missing property gives
        // false.
        usesDaemon = (new Boolean( props.getProperty( SessionEnv.ALLOW_BACKGROUND_VALIDATION ))).booleanValue();
        useAuthenticator = (new Boolean( props.getProperty( "authenticator.use" ))).booleanValue();

        // Command-line arguments replace the file values only when at least four are given; one to
        // three arguments print the usage line and end the test.
        if ( args.length > 0 )
        {
          if ( args.length < 4 )
          {
            System.out.println( "SMF: parameters: domain user password existing_domain" );
            return;
          }

          privateDomain = args[0];
          userid = args[1];
          existingDomain = args[3];
        }

        SessionManager sm;
        try {
            // The env carries the provider setting and the background-validation flag, the latter
            // as a Boolean object instead of the String read from the file.
            SessionEnv env = new SessionEnv();
            env.put( SessionEnv.INITIAL_SESSION_FACTORY, sessionProvider );
            Boolean boo = new Boolean( usesDaemon );
            env.put( SessionEnv.ALLOW_BACKGROUND_VALIDATION, boo );
            sm = SessionManagerFactory.getSessionManager( env );
            
            System.out.println( "SMF: Find existing sessions..." );
            
            SessionAttrs attrs = new SessionAttrs();
            // An empty SessionAttrs serves as the search filter for every scan.
            SessionEnumerator results = sm.search( attrs );
              
            while ( results.hasMoreElements() ) {
                Session s = results.next();
                printSession( "Found", s );
            }

            System.out.println( "SMF: Adding existing" + existingDomain + "..." );
            Session aSession = null;
            // Compares the returned session's domain name with the requested one and prints
            // whether they matched.
            aSession = sm.getSession( existingDomain );
            if ( aSession.getDomainName().equals( existingDomain ) ) {
                System.out.println( "MATCHED" );
            } else {
                System.out.println( "NOT MATCHED" );
            }

            System.out.println( "SMF: Adding " + privateDomain + "..." );
            Session s1 = sm.getSession( privateDomain );
            printSession( "Added", s1 );

            System.out.println( "SMF: Find sessions after add..." );
              
            SessionEnumerator results1 = sm.search( attrs );
            while ( results1.hasMoreElements() ) {
                Session s = results1.next();
                printSession( "Found", s );
            }

            // Login is skipped when no user name is configured, so the next scan shows the
            // sessions unauthenticated.
            if ( userid.length() > 0 ) {
              System.out.println( "SMF: Authenticating..." );
              Authenticator.login( s1.createIdentity( userid ) );
            }
              
            System.out.println( "SMF: Find sessions after authenticate..." );
            SessionEnumerator results2 = sm.search( attrs );
              
            while ( results2.hasMoreElements() ) {
                Session s = results2.next();
                printSession( "Found", s );
            }
              
            System.out.println( "SMF: Closing " + privateDomain + "..." );
            // A session already invalid at close time is reported, and the test goes on with the
            // remaining scans.
            try
            {
                s1.close();
            }
            catch (InvalidStateException e)
            {
                System.out.println( "SMF: Session is invalid" );
            }  
            System.out.println( "SMF: Find sessions after close..." );

            SessionEnumerator results3 = sm.search( attrs );
              
            while ( results3.hasMoreElements() ) {
                Session s = results3.next();
                printSession( "Found", s );
            }
              
            System.out.println( "SMF: Running garbage collector..." );
            // The scan after the garbage-collection request shows which sessions are still listed
            // once unreferenced objects may have been collected.
            System.gc();
              
            System.out.println( "SMF: Fifth scan..." );
            SessionEnumerator results4 = sm.search( attrs );
              
            while ( results4.hasMoreElements() ) {
                Session s = results4.next();
                printSession( "Found", s );
            }

            System.out.println( "SMF: Done" );
           } catch ( Exception e ) {
             // Any failure ends the scenario early; it is printed with its root-cause chain, and
             // the completion line still prints.
             dumpException( e );
           }
          
           System.out.println( "SMF: TEST COMPLETE!" );
          
           return;
    }

    /**
     * Prints one line per session: domain, type, provider and authentication state. A missing
     * attribute shows as "???" on its own; any other failure, such as a value of an unexpected
     * type, is dumped and the line is not printed.
     */
    private static void printSession( String info, Session s) {
        
      String[] attrIds = { "DOMAIN_NAME",
                           "SESSION_STATE",
                           "SESSION_PROVIDER",
                           "IS_AUTHENTICATED_STATE",
                           "SESSION_TYPE" };
                        
      SessionAttrs attrs;
      try {
        attrs = s.getAttributes( attrIds );
        String domainName;
        String sessionState;
        String sessionProvider;
        String isAuthenticated;
      	String sessionType;

        try {
          domainName = (String)(attrs.getValue(attrIds[0]));
        } catch (SessionAttrNotFoundException e) {
          domainName = "???";
        }
              
        try {
          sessionState = (String)(attrs.getValue(attrIds[1]));
        } catch (SessionAttrNotFoundException e) {
          sessionState = "???";
        }
              
        try {
          sessionProvider = (String)(attrs.getValue(attrIds[2]));
        } catch (SessionAttrNotFoundException e) {
          sessionProvider = "???";
        }
          
        try {
          // Turns the Boolean authentication flag into AUTH or NOT AUTH.
          isAuthenticated = (((Boolean)(attrs.getValue(attrIds[3]))).booleanValue()) ? "AUTH" : "NOT AUTH";
        } catch (SessionAttrNotFoundException e) {
          isAuthenticated = "???";
        }
          
        try {
          sessionType = (String)(attrs.getValue(attrIds[4]));
        } catch (SessionAttrNotFoundException e) {
          sessionType = "???";
        }
          
        System.out.println( "SMF: " + info + " : " + domainName + " : " + sessionType + " : " + sessionProvider + " : " + isAuthenticated );
      } catch (Exception e) {
        dumpException( e );
      }
    }

    /**
     * Prints the exception's stack trace, then follows getRootCause through each HasRootCause
     * link, printing every non-null cause. The walk stops at a cause that does not implement
     * HasRootCause or whose root is null.
     */
    private static void dumpException( Throwable exc )
    {
      Throwable rootCause = exc;
      System.out.println("\nSMF: Exception...");
      rootCause.printStackTrace();

      while (rootCause != null)
      {
        if (rootCause instanceof HasRootCause)
          rootCause = ( (HasRootCause) rootCause).getRootCause();
        else
          rootCause = null;

        if (rootCause != null)
        {
          System.out.println("\nSMF: Root cause...");
          rootCause.printStackTrace();
        }
      }
    }

    /**
     * Saves props to test.properties in the working directory; an IOException is ignored so the
     * test still runs without a writable file.
     */
    private static void writeProperties( DefaultProperties props ) {
      try
      {
        FileOutputStream os = new FileOutputStream( "test.properties" );
        props.save( os, "Test properties" );
        os.close();
      }
      catch (IOException ioe)
      {
      }
    }

    /**
     * Builds the defaults, then loads test.properties into props; a missing or unreadable file is
     * ignored and only the defaults apply.
     */
    private static DefaultProperties readProperties() {

      // set defaults
      DefaultProperties defProps = new DefaultProperties();
      defProps.put( "domain.name", "SAMPLE-SERVER" );
      defProps.put( "user.name", "testuser.sampleorg" );
      defProps.put( "domain.name.existing", "SAMPLE_TREE" );
      defProps.put( "authenticator.use", "false" );  // true or false
      // Holds two factory class names joined by a colon.
      defProps.put( SessionEnv.INITIAL_SESSION_FACTORY,
                    "com.novell.service.session.nds.NDSInitialSessionFactory:com.novell.service.session.bindery.BinderyInitialSessionFactory" );
      defProps.put( SessionEnv.ALLOW_BACKGROUND_VALIDATION, "true" );

      DefaultProperties props = new DefaultProperties( defProps );

      FileInputStream is;
      try
      {
        is = new FileInputStream( "test.properties" );
        props.load( is );
        is.close();
      }
      catch (IOException ioe)
      {
      }

      return props;
    }
  
}

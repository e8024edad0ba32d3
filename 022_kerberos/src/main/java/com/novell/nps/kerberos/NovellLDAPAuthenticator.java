package com.novell.nps.kerberos;

import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPJSSESecureSocketFactory;
import com.novell.ldap.LDAPSocketFactory;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.net.ssl.SSLContext;

/**
 * The <CODE>NovellLDAPAuthenticator</CODE> class implements all the operations of creating a new Connection.
 * It reads the LDAP server, user and password information from the task's authentication broker
 * for creating a new connection.  
 *
 */

public class NovellLDAPAuthenticator {

  TaskContext context;
  ResourceBundle m_res;
  String msgFailureSSL = null;
  String msgFailureClear = null;
  boolean useSSL;
  AuthenticationBroker broker;
  Hashtable sCache;
  LDAPConnection lc;
  
  
  public NovellLDAPAuthenticator( TaskContext context  ) 
    throws AuthBrokerException
  {
    this.context = context;
	msgFailureSSL = eMFrameUtils.getLocalizedString("templates.KerberosResources", "AuthenticateFailed.CreateSSLLDAP",
			context);

    msgFailureClear = eMFrameUtils.getLocalizedString("templates.KerberosResources", "AuthenticateFailed.CreateClearLDAP",
				context);

    broker = context.getAuthenticationBroker();
    useSSL = broker.getAuthUseLdapSSL();
    lc = null;
  }

  /**
   * Returns the Connection to the LDAP server cached in the task context,
   * creating and caching a new one if none exists yet.
   *
   */
  public Object login()
    throws AuthBrokerException
  {
	  if (context.getAttribute("KerberosLDAPContext") == null) {
			String userInfo[] = broker.getIdentity();
			String ldapUser = broker.getAuthLdapName();
			String tempIP = broker.getAuthNdapAccessDomain();
            String ldapServer = null;
            int ldapPort = -1;
            int ldapVersion = 3;
            
			// Get the LDAP server name and port from the access domain, stripping any "ldap://" prefix
			int idx = -1;
			String ldapAccessDomain = null;
	 	   	if ( tempIP.contains("ldap://")) {
	 	   		ldapAccessDomain = tempIP.substring(tempIP.indexOf("ldap://")+"ldap://".length(),tempIP.length());
	 	   	}
	 	   	else
	 	   		ldapAccessDomain = tempIP;
	 	   		
			if ( (idx = ldapAccessDomain.indexOf(':')) >= 0 ){
		        ldapServer = ldapAccessDomain.substring(0, idx);
		        ldapPort =
			            Integer.parseInt(ldapAccessDomain.substring(idx + 1));
		     } else {
		        ldapServer = ldapAccessDomain;
		        if ( useSSL ) {
		           ldapPort = Integer.parseInt(broker.getAuthLdapDefaultSSLPort());
		        } else {
		           ldapPort = Integer.parseInt(broker.getAuthLdapDefaultClearPort());
		        }
		     }
			
			if (useSSL) {
					try {
					         SSLContext sslContext = SSLContext.getInstance("TLS");
					         Security.addProvider(sslContext.getProvider());
					    }
					    catch (NoSuchAlgorithmException nsae) {}
					   System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
					    System.out.println("NovellLDAPAuthenticator::KeyStorePAth:: " + System.getProperty("javax.net.ssl.trustStore"));
					   LDAPSocketFactory ssf = new LDAPJSSESecureSocketFactory();
					   LDAPConnection.setSocketFactory(ssf);
					   
			}
			
			if (!useSSL) {
				LDAPConnection.setSocketFactory(null);
			}
			// Create a connection and connect to the server
			try {
				lc = new LDAPConnection();
				// Connect to server
				lc.connect(ldapServer, ldapPort);
				lc.bind( ldapVersion, ldapUser, userInfo[1].getBytes());
			} catch( LDAPException le ) {
				le.printStackTrace();
				try {
					lc.disconnect();
				} catch( LDAPException de ) {}
				if (useSSL) {
					throw new AuthBrokerException(msgFailureSSL + le.getMessage() );
				}else {
					throw new AuthBrokerException(msgFailureClear + le.getMessage());
				}
			}
			// Add the connection to the Cache
			context.setAttribute("KerberosLDAPContext",lc);
		}
		else {
				lc = (LDAPConnection)context.getAttribute("KerberosLDAPContext");
				System.out.println("Getting the valuse of of the cache....");
				System.out.println("******************************");
				System.out.println(lc.getPort());
				System.out.println(lc.getAuthenticationMethod());
 		}   
		
     return (Object)lc;
  }
  
  /**
   * The <code>NovellLDAPAuthenticator.login()</code> method verifies the
   * login information specified in the broker object.  If successful, a
   * <code>com.novell.ldap.LDAPConnection</code> account object associated with
   * login information is returned.  Otherwise an <code>AuthBrokerException</code>
   * is thrown.
   * @param forceSSL -decides whether its cleartext or SSL
   * @return a <code>com.novell.ldap.LDAPConnection</code> connection with the LDAP server.
   */  
  public Object login( boolean forceSSL )
    throws AuthBrokerException
  {
	String userInfo[] = broker.getIdentity();
    String ldapUser = broker.getAuthLdapName();
    String ldapAccessDomain = broker.getAuthLdapAccessDomain();
    String ldapServer = null;
    int ldapPort = -1;
    int ldapVersion = 3;
     
    System.out.println("NovellLDAPAuthenticator::login::ldapAccessDomain =" + ldapAccessDomain);
     
     int idx = -1;

     if ( (idx = ldapAccessDomain.indexOf(':')) >= 0 ){
        ldapServer = ldapAccessDomain.substring(0, idx);
        ldapPort =
            Integer.parseInt(ldapAccessDomain.substring(idx + 1));
     } else {
        ldapServer = ldapAccessDomain;
        if ( forceSSL ) {
           ldapPort = Integer.parseInt(broker.getAuthLdapDefaultSSLPort());
        } else {
           ldapPort = Integer.parseInt(broker.getAuthLdapDefaultClearPort());
        }
        System.out.println("NovellLDAPAuthenticator::login::inside if forceSSL" + ldapPort);
     }
   
     if (forceSSL) {
    	 System.out.println("NovellLDAPAuthenticator::login::inside if forceSSL");
    	 try {
              SSLContext sslContext = SSLContext.getInstance("TLS");
              Security.addProvider(sslContext.getProvider());
         }
         catch (NoSuchAlgorithmException nsae) {}
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
         System.out.println("NovellLDAPAuthenticator::KeyStorePAth:: " + System.getProperty("javax.net.ssl.trustStore"));
        LDAPSocketFactory ssf = new LDAPJSSESecureSocketFactory();
        LDAPConnection.setSocketFactory(ssf);
     } else {
        LDAPConnection.setSocketFactory(null);
     }
     try {
		lc = new LDAPConnection();
		// Connect to server
		System.out.println("" +ldapServer);
        System.out.println("" + ldapPort);
        lc.connect(ldapServer, ldapPort);
		System.out.println("Connection is through.......");
		lc.bind( ldapVersion, ldapUser, userInfo[1].getBytes());
	 }
     catch( LDAPException le )
     {
        le.printStackTrace();
        try {
           lc.disconnect();
        } catch( LDAPException de ) {}
        throw new AuthBrokerException(msgFailureSSL + le.getMessage() );
     }

     return (Object)lc;
  }
  
  /**
   * The <code>NovellLDAPAuthenticator.logout()</code> method removes the
   * connection cached in the task context and disconnects it.
   */    
  public void logout()
    throws AuthBrokerException
  {
    lc = (LDAPConnection)context.getAttribute("KerberosLDAPContext");
    context.setAttribute("KerberosLDAPContext", null);
    if (lc != null) {
      try {
    	lc.disconnect();
      }
      catch ( LDAPException e) {
          if (useSSL) {
            	throw new AuthBrokerException(msgFailureSSL + 	e.getMessage() );
             }
          else {
              throw new AuthBrokerException(msgFailureClear + 	e.getMessage());
             }
      }
    }
  }

}

/*
 * Builds the references that BinderyObjectFactory consumes. The Hashtable form makes a
 * BinderyDirContext reference carrying only the ServiceHost. The package-private form makes a
 * reference of any class that also carries an ObjectName for lookup inside that context.
 */
package com.novell.service.bindery;

import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/** Creates references to bindery contexts and bindery objects.
 */
public class ReferenceFactoryImpl implements ReferenceFactory {
  /**
   * These address types must stay equal to the literal names that BinderyObjectFactory reads, or
   * the factory finds no address and returns null.
   */
  protected static final String SERVICE_HOST = "ServiceHost";
  protected static final String OBJECT_NAME = "ObjectName"; 

  public Reference createReference(Hashtable env)
      throws NamingException {

    Reference ref = null;
    String providerURL = (String)env.get(Context.PROVIDER_URL);
    URLParser urlp = new URLParser(providerURL);

    String serviceHost = urlp.getHost();
    // A provider URL with no host yields null rather than a reference.
    if (serviceHost != null) {
        StringRefAddr addr = new StringRefAddr(SERVICE_HOST, serviceHost);
      
        ref = new Reference("com.novell.service.bindery.BinderyDirContext",
  		             addr,
		             "com.novell.service.bindery.BinderyObjectFactory",
		             "");
    }
    
    return ref; 
  }   

  Reference createReference( String serviceHost,
                             String className,
                             String objectName ) throws NamingException {
    Reference ref = null;
    
    // Any null argument yields null.
    if ( serviceHost != null &&
	      className != null &&
	      objectName != null ) {
        
      StringRefAddr addr = new StringRefAddr( SERVICE_HOST, serviceHost );
      
      ref = new Reference( className,
			   addr,
			   "com.novell.service.bindery.BinderyObjectFactory",
			   "" );
      
      ref.add( new StringRefAddr( OBJECT_NAME, objectName ) );

    }

    return ref;
  }
  
}

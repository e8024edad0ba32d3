/*
 * Object context for server-type bindery objects that continues into a server context. For an
 * empty remaining name, it builds a reference from the server package's ReferenceFactoryImpl, with
 * the object's name as provider URL. The reference is resolved through NamingManager using this
 * context's environment. A non-empty name, any failure and a null result are reported on the
 * Continuation and thrown.
 */
package com.novell.service.bindery;

import com.novell.utility.naming.Environment;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

public class ServerBinderyObjectDirContext extends BinderyObjectDirContext {

  public ServerBinderyObjectDirContext(Environment environ,
				      String name,
				      int objectID,
				      int objectType,
				      int securityEquiv,
				      int objectHasProperties,
				      int objectFlags) 
      throws NamingException {
      super( environ,
	     name,
	     objectID,
	     objectType,
	     securityEquiv,
	     objectHasProperties,
	     objectFlags );
  }

  protected Object a_resolveIntermediate_nns( String name,
					      Continuation cont )
      throws NamingException {
      // Intermediate steps resolve to the same server object as a final lookup.
      return a_lookup_nns( name, cont );  
    }
  

  public Object a_lookup_nns(String name, Continuation cont)
	throws NamingException {

	Object res = null;
    NamingException e = null;

    // do not support partial names...
	if (!isEmpty(name)) {
	  cont.setError(this, name);
	  throw cont.fillInException(new NameNotFoundException());
    	}
	
	try {
	  Hashtable props = new Hashtable();

	  // The binderyObjectNameOnly field is passed as the provider URL of the server reference.
	  props.put(Context.PROVIDER_URL, binderyObjectNameOnly);
          
	  com.novell.service.server.ReferenceFactoryImpl sref = new  com.novell.service.server.ReferenceFactoryImpl();
          Reference ref = 
              sref.createReference(props);
	  
	  res = NamingManager.getObjectInstance( ref,
						 null,
						 null,
						 getEnvironment());

	} catch (NamingException ne) {
	  cont.setError(this, name);
	  throw cont.fillInException(ne);
        } catch (Exception e1) {
	  // Non-naming exceptions are wrapped with the cause attached, and the error is set on the
	  // Continuation before fillInException.
	  e = new NamingException();
	  cont.setError(this, name);
	  e.setRootCause(e1);
	  throw cont.fillInException(e);
        } 
	if (res != null) {
	  cont.setSuccess();
	  return res;
        }
	
	cont.setErrorNNS(this, name);

	throw cont.fillInException(new NameNotFoundException());
    
  }

}

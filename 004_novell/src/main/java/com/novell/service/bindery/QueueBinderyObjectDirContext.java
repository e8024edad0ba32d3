/*
 * Object context for queue-type bindery objects that continues into a queue naming system. Only
 * the empty name is accepted. The provider URL and the object id, as a decimal string, go into a
 * property table, and the queue ReferenceFactoryImpl builds a reference from it. That reference is
 * resolved through NamingManager with this context's environment, and failures are recorded on the
 * Continuation before being thrown.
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

public class QueueBinderyObjectDirContext extends BinderyObjectDirContext {

  public QueueBinderyObjectDirContext(Environment environ,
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
      // Intermediate resolution gives the same object as a final lookup in the next naming system.
      return a_lookup_nns( name, cont );  
    }


  public Object a_lookup_nns(String name, Continuation cont)
      throws NamingException {

    Object res = null;
    NamingException e = null;

    // only the empty name is resolved
    if (name.length() != 0) {
      cont.setError(this, name);
      throw cont.fillInException(new NameNotFoundException());
    }

    try {
      Hashtable props = new Hashtable();

      props.put(Context.PROVIDER_URL, environment.getProviderURL());

      props.put("com.novell.service.qms.naming.queueID",
    		  String.valueOf(binderyObjectID));
 
      com.novell.service.qms.naming.ReferenceFactoryImpl qref = new com.novell.service.qms.naming.ReferenceFactoryImpl();
      Reference ref = qref.createReference(props);

      res = NamingManager.getObjectInstance(ref,
					    null,
					    null,
					    getEnvironment());
    } catch (NamingException ne) {
	// A NamingException keeps its own type; any other exception is wrapped as a NamingException
	// with the original as root cause.
	cont.setError(this, name);
    	throw cont.fillInException(ne);
    } catch (Exception e1) {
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

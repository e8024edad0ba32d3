/*
 * Object context for tree-type bindery objects that continues into the directory tree. For an
 * empty remaining name, it builds a reference from the nds naming ReferenceFactoryImpl, with a
 * fixed-length prefix of the object name as provider URL. The reference is resolved through
 * NamingManager with this context's environment. Non-empty names, failures and a null result are
 * recorded on the Continuation and thrown.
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

public class TreeBinderyObjectDirContext extends BinderyObjectDirContext {

  public TreeBinderyObjectDirContext(Environment environ,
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
      // Intermediate resolution returns the same tree object as a final lookup.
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

	  // the tree name is the first 32 characters of the object name
	  props.put(Context.PROVIDER_URL, binderyObjectNameOnly.substring(0,32));
          
          com.novell.service.nds.naming.ReferenceFactoryImpl tref = 
                                        new com.novell.service.nds.naming.ReferenceFactoryImpl();
          Reference ref = tref.createReference(props);
	  
	  res = NamingManager.getObjectInstance( ref,
						 null,
						 null,
						 getEnvironment());

	} catch (NamingException ne) {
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
	
	// Reaching here means resolution returned null, so the error is recorded as a
	// next-naming-system failure.
	cont.setErrorNNS(this, name);
    
	throw cont.fillInException(new NameNotFoundException());
    
  }

}

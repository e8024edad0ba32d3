/*
 * Lists every bindery object as name/class pairs by calling scanObject repeatedly with the
 * wildcard name, keeping one pair read ahead. The constructor primes the look-ahead, and each
 * next() returns the held pair and fetches the following one. The scan's end code clears
 * moreElements, so hasMore() turns false just after the last real pair is handed out. Other scan
 * failures also end the enumeration and surface as NoSuchElementException.
 */
package com.novell.service.bindery;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerErrors;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class BinderyObjectNCEnumerator implements NamingEnumeration {
    private NameClassPair nextPair;
    private boolean moreElements;
    /**
     * Starts at -1, the first-scan id, and is passed as objectID_io, so the same buffer carries
     * the scan position from call to call.
     */
    private IntegerBuffer objID;
    private BinderyEnvironment environment;

    public BinderyObjectNCEnumerator (BinderyEnvironment environ ) { 
	this.environment = environ;
	moreElements = true;
        objID = new IntegerBuffer(-1);
	// The null returned here is discarded and only nextPair is filled; an empty bindery leaves
	// moreElements false before the first hasMore().
	nextElement();
    }
    
    public boolean hasMoreElements() {
	return moreElements;
    }
    
    public boolean hasMore() {
	return moreElements;
    }
    
    public Object next() {
	return nextElement();
    }
    
    private NameClassPair nextNameClassPair() throws 
      NSIException,NamingException {

	  StringBuffer objName_out = new StringBuffer( 48 );
	  IntegerBuffer objType_out = new IntegerBuffer();

	  try {
	       environment.getCallsService().scanObject( new String("*"), // objectName_in
	         -1, // searchAttributes_in
	         objID, // objectID_io 
	         objName_out, // objectName_out 
	         objType_out, // objectType_out
             null, // objectHasProperties_out
		     null, // objectFlags_out
		     null);    // objectSecurity_out
         } catch ( NSIException e1 ) {
            // end of scan
            if ( e1.getCCode() == ServerErrors.NWE_BIND_NO_SUCH_OBJ ) {
		   moreElements = false;
               return null;
            }
		moreElements = false;
		NamingException e2 = new NameNotFoundException();
		e2.setRootCause(e1);
		throw e2;
        } catch ( Exception e ) {
        	moreElements = false;
        	NamingException e1 = new NamingException();
        	e1.setRootCause( e );
        	throw e1;
	  }
      
	  String className = null;
	  // Maps the raw, unswapped type to the context class that will represent the object, so
	  // queues, servers and trees get their own subclasses.
	  switch ( objType_out.intValue() ) { 
          case BinderyUtil.NW_PRINT_QUEUE_TYPE: // fall through...
          case BinderyUtil.NW_ARCHIVE_QUEUE_TYPE: 
          case BinderyUtil.NW_JOB_QUEUE_TYPE:
		className = new String("com.novell.service.bindery.QueueBinderyObjectDirContext");
              break;
		  
          case BinderyUtil.NW_SERVER_TYPE: 
		className = new String("com.novell.service.bindery.ServerBinderyObjectDirContext");
              break;
          case BinderyUtil.NDS_TREE_TYPE: 
		className = new String("com.novell.service.bindery.TreeBinderyObjectDirContext");
              break;
	  default:
		className = new String("com.novell.service.bindery.BinderyObjectDirContext");
              break;
	  }

	  // The swapped type becomes part of the listed name: an object FS1 of type 0x0400 is listed
	  // as FS1+4.
	  int id = BinderyUtil.byteswapID( objType_out.intValue() );
      
	  return new NameClassPair( new StringBuffer( objName_out.toString() )
          .append( "+" )
          .append( Integer.toHexString( id ) ).toString(),
				    className );
      }   

    public Object nextElement() {

	if ( moreElements == false ) throw new NoSuchElementException();
	NameClassPair ret = nextPair;

	try {
	    nextPair = nextNameClassPair();	    
	} catch( NSIException nsi ) {
            throw new NoSuchElementException(nsi.toString());
        } catch( NamingException ne) {
            throw new NoSuchElementException(ne.toString());
        }

	return ret;
    }
    
    public void close() 
	throws NamingException {
    }


}

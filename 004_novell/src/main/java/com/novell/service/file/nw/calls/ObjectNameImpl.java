/*
 * Extends ObjectName with a cached object id and the services needed to turn names into ids and
 * ids back into names. Lookups go through a NetService when the session is NDS, and otherwise, or
 * when that fails for a bindery-style name, through bindery lookups built on BinderyName and
 * BinderyNameImpl. setName re-resolves the id each time a non-null name is set, while the
 * constructors store the given id without any lookup. The static helpers need no instance and are
 * used to resolve trustee names and ids.
 */
package com.novell.service.file.nw.calls;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerErrors;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

public class ObjectNameImpl extends ObjectName {

  // Cached Object Id
  private int objectId;

  private CallsService callsService;

  private NetService netService;

  private boolean sessionIsNDS;
  
  /**
   * Creates an empty instance of an ObjectNameImpl.
   */
  public ObjectNameImpl(CallsService callsService, NetService netService, boolean sessionIsNDS) {
      // All constructors funnel here; -1 marks the id as not yet known, and no lookup is done even
      // when a name is supplied.
      this(null, -1, callsService, netService, sessionIsNDS);
  }

  /**
   * Creates an ObjectNameImpl with the supplied name.
   *
   * @param name The name for the ObjectNameImpl.
   */
  public ObjectNameImpl(String name, CallsService callsService, NetService netService, boolean sessionIsNDS) {
      this(name, -1, callsService, netService, sessionIsNDS);
  }

  /**
   * Creates an ObjectNameImpl with the supplied objectId.
   *
   * @param objectId The objectId for the ObjectNameImpl.
   */
  public ObjectNameImpl(int objectId, CallsService callsService, NetService netService, boolean sessionIsNDS) {
      this(null, objectId, callsService, netService, sessionIsNDS);
  }

  /**
   * Creates an ObjectNameImpl with the supplied name and objectId.
   *
   * @param name The name for the ObjectNameImpl.
   */
  public ObjectNameImpl(String name, int objectId, CallsService callsService, NetService netService, boolean sessionIsNDS) {
      super(name);
      this.objectId = objectId;
      this.callsService = callsService;
      this.netService = netService;
      this.sessionIsNDS = sessionIsNDS;
  }

  /**
   * Sets the ObjectNameImpl name, if a name is specified it also sets an 
   * objectId
   *
   * @param name The name of this ObjectNameImpl.
   */
  public void setName(String name) {
      // Setting null keeps the previous cached id, since only a non-null name triggers a lookup.
      super.setName(name);
      if(name != null){
	  try {
	      // Set the objectId for this name
	      setObjectId(nameToObjectId(name, callsService, netService, sessionIsNDS));
	  } catch(NSIException nsie) {
	      // No object id could be found for this name, flag it with -1
	      setObjectId(-1);
	  }
      }
      
  }

  /**
   * Gets the Cached Object Id for the ObjectNameImpl
   *
   * @return The objectId of this ObjectNameImpl or -1 if it is not cached.
   */
  public int getObjectId() {
      return objectId;
  }

  /**
   * Sets the ObjectNameImpl Object Id
   *
   * @param objectId The objectId of this ObjectNameImpl.
   */
  public void setObjectId(int objectId) {
      this.objectId = objectId;
  }

  public static int nameToObjectId(ObjectName name, CallsService callsService, NetService netService, boolean sessionIsNDS) throws NSIException {
    // A BinderyName carries an object type, so it is resolved by name and type through the bindery
    // lookup.
    if( name instanceof BinderyName) {
        int type = ((BinderyName)name).getType();
        return BinderyNameImpl.nameToObjectId(name.getName(), type, callsService);
    }
    
    // Plain names go to the String overload; that overload sends bindery-style names back here
    // wrapped in a BinderyName, which takes the branch above, so the recursion stops after one
    // round.
    return nameToObjectId(name.getName(), callsService, netService, sessionIsNDS);
  }

  /**
   * Converts an Name to an Object Id. This function depends on the current session,
   * it can be a Bindery session or bindery/nds session.
   *
   * @return Object id associated with the name.
   */
  public static int nameToObjectId(String name, CallsService callsService, NetService netService, boolean sessionIsNDS) throws NSIException {
    try {
        // On a non-NDS session this block does nothing and control falls through to the bindery
        // lookup below.
        if(sessionIsNDS){
    	  // For NDS versions
    	  IntegerBuffer id = new IntegerBuffer();
    	  netService.mapNameToID(name, id);
    	  return id.intValue();
    	}
    } catch(Exception e) {
	// at this point if it fails for a NetService it is possible
	// that it is a Bindery name (NetService does not recognize the syntax)
	// or that it does not exist, in any case try to get it with the 
	// Calls Service.
	if(BinderyName.isNameType(name) == false){
	    // This is a NetService exception
	    if(e instanceof NSIException)
		throw (NSIException)e;
	    else
		throw new NSIException("Check Root Cause", e);
	}
    }
    
    // It is easier to use the BinderyName class
    return nameToObjectId(new BinderyName(name, true), callsService, netService, sessionIsNDS);
  }

  /**
   * Converts an Object into a Name. This function depends on the current session,
   * it can be a Bindery session or bindery/nds session.
   *
   * @return Object name for the given Object id.
   */

  public static ObjectName objectIdToObjectName(int objectId, CallsService callsService, NetService netService, boolean sessionIsNDS) throws NSIException {
      // Rejected before any lookup, so no service is called with id 0.
      if(objectId == 0){
	  // Object Id 0 is not valid
	  throw new NSIException();
      }

      ObjectName name = null;
      if(sessionIsNDS){
	  try {
	      StringBuffer objectName = new StringBuffer();
	      netService.mapIDToName(objectId, objectName);
	      // This constructor does not resolve the name, so the id already known is stored directly
	      // instead of being looked up again.
	      ObjectNameImpl onImpl = new ObjectNameImpl(objectName.toString(), callsService, netService, sessionIsNDS);
	      onImpl.setObjectId(objectId);
	      name = onImpl;
	      return name; //no need to do a BinderyName
	  } catch (NSIException nsie) {
		// Keep the exception and try to get a Bindery Name
	  } catch (SessionException e) {
		// convert it to NSIException
		throw new NSIException(e.getMessage(), 0, e);
	  }
      }
    

      // assume it is bindery/nds
      try {
	  // Reached on non-NDS sessions, or after the NetService reported an NSIException for this id.
	  name = BinderyNameImpl.objectIdToBinderyName(objectId, callsService);
      } catch (NSIException nsie) {
	  // unknown object: return an empty name
	  if(nsie.getCCode() == ServerErrors.NWE_BIND_NO_SUCH_OBJ)
	      name = new ObjectName("");
	  else
	      throw nsie;
      }
    
      return name;
  }

  /**
   * Swaps a 4 byte (32 bit) integer value.
   *
   * @param value The supplied integer.
   * @return The value of the integer swapped.
   */
  public static int swap32(int value) {
      // Reverses the byte order: b[0] holds the lowest byte and is shifted to the top, e.g.
      // 0x12345678 becomes 0x78563412.
      int[] b = new int[4];
      int i;

      // Populate and byte swap the array
      for (i = 3; i >= 0; i--) {
	b[i] = (value >>> i * 8) & 0xFF;
	if (b[i] < 0) {
	  b[i] &= 0xFF;
	}
      }

      // Now get the int value
      return (b[0] << 24) + (b[1] << 16) + (b[2] << 8) + b[3];
    } 
}

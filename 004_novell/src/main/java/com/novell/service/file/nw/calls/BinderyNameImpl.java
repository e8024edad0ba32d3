/*
 * Extends the bindery name with a CallsService, so that changing the name or the type looks up the
 * object ID on the server. It also adds static lookups in both directions between a name with its
 * type and an object ID. Its getName reports the name+type form rather than the bare name. The
 * setters turn a failed lookup into an object ID of -1, while the static methods report failures
 * as NSIException.
 */
package com.novell.service.file.nw.calls;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.bindery.BinderyUtil;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

/**
 *  This class is for encapsulating getting and setting Bindery Object
 *  values using jNCP session implementation.
 */
public class BinderyNameImpl extends BinderyName
{
    
    public BinderyNameImpl( CallsService callsService) {
		this(null, -1, -1, callsService);
	}
    public BinderyNameImpl(String name, CallsService callsService) {
		this(name, -1, -1, callsService);
	}
    public BinderyNameImpl(int type, CallsService callsService) {
		this(null, type, -1, callsService);
	}
    public BinderyNameImpl(String name, int type, CallsService callsService) {
		this(name, type, -1, callsService);
	}
    public BinderyNameImpl(String name, int type, int objectId, CallsService callsService)
	{
		// The service is stored only after super returns. The constructors keep the given objectId
		// and do no lookup.
		super(name, type, objectId);
		this.callsService = callsService;
	}
	
    /**
     *  Override the get name method to return the name+type 
     */
    public String getName()	{return getNameType();}
    
    /**
     * Sets the name of the 'ObjectName' and attempts to look up the 
     * objectId.
     */
	public void setName(String objectName)
	{
		// This runs BinderyName.setName, which rebuilds nameType before the check below reads
		// getType().
		super.setName(objectName);
	   	if (objectName == null || getType() == -1 || callsService == null)  {
	   	    setObjectId(-1);
	   	}
	   	else {
	   		try {
		        // The lookup uses the bare objectName passed in. Any NSIException leaves the
		        // object ID at -1.
		        setObjectId(nameToObjectId(objectName, getType(), callsService));
	   		} catch (NSIException nse) {
	   			setObjectId(-1);
	   		}
	   	}
	}
    
    /**
     * Sets the type of the 'ObjectName' and attempts to look up the 
     * objectId.
     */
	public void setType(int type) {
		super.setType(type);
	   	// getName() here is the name+type string. It is null when the name is unset or the type is
	   	// -1, so a lookup happens only when both are set, and the bare name is what
	   	// nameToObjectId receives.
	   	if (getName() != null) {
	   		try {
		    	setObjectId(nameToObjectId(super.getName(), type, callsService));
	   		} catch (NSIException nse) {
	   			setObjectId(-1);
	   		}
	   	}
	   	else {
    		setObjectId(-1);
	   	}
	}
	
	/**
	 * Lookup/convert Bindery object's names to their corresponding Object Id.
	 */
	public static int nameToObjectId (String name, int type, CallsService cs) throws NSIException {
		int objectId;
		// The type is byte-swapped with BinderyUtil.byteswapID and passed in the name-space
		// position of getObjectID. The ID comes back through the IntegerBuffer, and a
		// SessionException is rewrapped as NSIException with code 0.
		int nameSpace = BinderyUtil.byteswapID(type);
		IntegerBuffer value = new IntegerBuffer();

		try {
			cs.getObjectID(name, nameSpace, value);
		} catch (SessionException e) {
			throw new NSIException(e.getMessage(), 0, e);
		}

		objectId = value.intValue();
		return (objectId);
	}
	
	public  static BinderyNameImpl objectIdToBinderyName(int objId, CallsService cs) throws NSIException {
		String name;
		IntegerBuffer nameSpace = new IntegerBuffer();

		try {
			name = cs.getObjectName(objId, nameSpace);
		} catch (SessionException e) {
			throw new NSIException(e.getMessage(), 0, e);
		}

		// The returned type is byte-swapped back the same way. The service is passed on so that
		// later setName or setType calls on the result can look up IDs again.
		return (new BinderyNameImpl(name.toString(),
									   BinderyUtil.byteswapID(nameSpace.intValue()), objId,
									   cs));
	}

    // Class vars
	private CallsService callsService;

}

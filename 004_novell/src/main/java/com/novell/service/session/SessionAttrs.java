/*
 * A Hashtable of SessionAttr keyed by attribute id, with copy-in and copy-out semantics. add
 * refuses an id that is already present, modify overwrites, and merge adds while keeping the
 * existing entries. SessionAttrEnumerator walks the ids and calls get for each one, and
 * matchesSubset uses that walk to test whether another set is contained in this one.
 */
package com.novell.service.session;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A collection of session attributes, keyed by session attribute identifier.
 * 
 * @see com.novell.service.session.SessionAttr
 */
public class SessionAttrs implements java.io.Serializable {
    private static final boolean DEBUG = false;
    private static final boolean S_DEBUG = false;
	private static final boolean I_DEBUG = false;    

    /**
     * Each key is the id of the SessionAttr stored under it. Stored entries are clones, or new
     * objects, so the caller's SessionAttr is never the stored one, although values are shared.
     */
    protected Hashtable attributes;

    /**
     * Constructor.
     */
    public SessionAttrs() throws SessionException {
		attributes = new Hashtable();
	}
    
    /**
     * Adds an attribute to this collection of attributes. If an attribute with the
     * same name already exists in this collection the method throws the 
     * SessionAttrInUseException.
     * 
     * @param	attr			SessionAttr for the new attribute.
     */
    public void add(SessionAttr attr) throws SessionException {
    	// A second add with an id already present throws SessionAttrInUseException, with the id as
    	// its message, and leaves the stored entry unchanged.
    	if(attributes.get(attr.getSessionAttrId()) != null) throw new SessionAttrInUseException(attr.getSessionAttrId());
    	attributes.put(attr.getSessionAttrId(), attr.clone());
    }

    /**
     * Adds an attribute to this collection of attributes. If an attribute with the
     * same name already exists in this collection the method throws the 
     * SessionAttrInUseException.
     * 
     * @param	name			String for the attribute's identifier.
     * @param	value			Object for the attribute's value.
     */
    public void add(String name, Object value) throws SessionException {
		add(new SessionAttr(name, value));
     }
     
    /**
     * Returns the number of SessionAttrs in this collection of attributes.
     * 
     * @return	Number of attributes in this collection of attributes.
     */
    public int count() throws SessionException  {
    	return attributes.size();
    }

    /**
     * Retrieves a copy of the attribute with the specified identifier.
     *
     * @param	attrId		The String identifier for the requested attribute.
     * @return	SessionAttr with the specified identifier.
     * @exception	SessionAttrNotFoundException if no such attribute exists.
     */
    public SessionAttr get(String attrId) throws SessionException {
		Object attr = attributes.get(attrId);
		if(attr == null) throw new SessionAttrNotFoundException(attrId);
		// Returns a clone, so changes to the result do not reach the stored entry. A missing id
		// throws instead of returning null.
		return (SessionAttr)((SessionAttr)attr).clone();
	}

    /**
     * Retrieves the attribute value of the attribute with the specified identifier. 
     * Same as get(attrId).getValue().
     *
     * @param	attrId		The String identifier for the requested attribute.
     * @return	Object value of the attribute with the specified identifier.
     */
    public Object getValue(String attrId) throws SessionException {
    	return get(attrId).getValue();
    }
    
    /**
     * Returns all session attribute identifiers in this collection. The
     * returned enumeration may be used to examine all session attributes.
     *
     * @return	Enumeration of String session attribute identifiers in this collection of session attributes.
     */
    public Enumeration getSessionAttrIds() throws SessionException {
    	return attributes.keys();
    }

    /**
     * Returns all session attributes in this collection.
     *
     * @return	SessionAttrEnumerator Enumeration of SessionAttr in this collection of attributes.
     */
    public SessionAttrEnumerator getAttributes() throws SessionException {
    	return new SessionAttrEnumerator(this);
    }

    /**
     * Sets an attribute, adding it or replacing an existing one with the same identifier.
     *
     * @param	attr			The SessionAttr to store.
     */
    public void modify(SessionAttr attr) throws SessionException {
    	// Unlike add, this replaces any existing entry without an in-use check.
    	attributes.put(attr.getSessionAttrId(), attr.clone());
    }

    /**
     * Sets the value of one attribute, adding it if not present.
     *
     * @param	attrId		String identifier of the session attribute to modify.
     * @param	value			New value of the modified session attribute.
     */
    public void modify(String attrId, Object value) throws SessionException {
		// This form always stores a case-sensitive attribute, even when the value is a String.
		attributes.put(attrId, new SessionAttr(attrId, value));
	}

    /**
     * Sets the values of many attributes.
     *
     * @param	attributes			The SessionAttrs object containing the session attributes and values.
     */
    public void modify(SessionAttrs attributes) throws SessionException {
		// The parameter shadows the field, so this enumerates the argument. Each entry then
		// overwrites the same id here.
		SessionAttrEnumerator enum_ = attributes.getAttributes();
		while (enum_.hasMoreElements()) {
			SessionAttr attr = enum_.next();
			modify(attr);
		}
    }

    /**
     * Removes an attribute from this collection of attributes by session attribute identifier.
     *
     * @param	attrId		The String attibute ID to remove from this collection of attributes.
     */
    public void remove(String attrId) throws SessionException {
    	attributes.remove(attrId);
    }

    /**
     * Adds the attributes of the input collection to this collection.
     *
     * @param	attrs		The attributes to merge.
     * Any duplicate SessionAttr objects are ignored, the existing values in the current SessionAttrs are kept.
     */
	public void merge(SessionAttrs attrs) throws SessionException {
		// Existing entries win: if this holds A=1 and attrs holds A=2 and B=3, the result is A=1
		// and B=3.
		SessionAttrEnumerator enum_ = attrs.getAttributes();
		while(enum_.hasMoreElements()) {
			try {
			add(enum_.next());
			} catch (SessionAttrInUseException e) {}
		}
	}
	
    /**
     * Compares the current SessionAttrs with the passed in attribute set.
     *
     * @param	attrs		The SessionAttrs to compare against.
     * @return	true if all the SessionAttr in the passed in attribute set are found in the current SessionAttrs.
     * false if one or more SessionAttr in the passed in attribute set is not found in the current SessionAttrs.
     */
	public boolean matchesSubset(SessionAttrs attrs) throws SessionException {
		// Each attribute of attrs is compared with this collection's entry by calling equals on
		// the attrs side, so the argument's ignoreCase applies. A missing id makes get throw,
		// which the catch turns into false. An empty attrs always matches.
		boolean result = true;
		SessionAttrEnumerator enum_ = attrs.getAttributes();
		
		try {
			while(enum_.hasMoreElements()) {
				SessionAttr attribute = enum_.next();
				if(!attribute.equals(get(attribute.getSessionAttrId()))) {
					result = false;
					break;
				}
			}
		} catch (Exception e) {result = false;}
		return result;
	}

	public String toString() {
		// Prefixes the Hashtable's own listing, which prints each entry through
		// SessionAttr.toString.
		return new StringBuffer("SessionAttrs$:").append(attributes.toString()).toString();
	}
}

/*
 * Pairs an attribute id with a value and an ignoreCase flag, and supplies the equality and copying
 * that SessionAttrs relies on. SessionAttrs stores and returns clones of these objects, and
 * matchesSubset compares them with equals. The class is Serializable, so a SessionAttr serializes
 * only when its value is serializable too.
 */
package com.novell.service.session;

/**
 * Used to describe a session attribute. A session attribute contains
 * a session attribute identifier and associated value.
 */
public class SessionAttr implements Cloneable, java.io.Serializable {
	protected String attrId;
	protected Object value;
	/**
	 * Takes effect only for String values. The three-argument constructor is the only place it
	 * becomes true.
	 */
	protected boolean ignoreCase = false;
	
	/**
	 * Creates a SessionAttr given an identifier and associated value.
	 * 
	 * @param	attrId		The session attribute identifier.
	 * @param	value			The session attribute value.
	 */
	public SessionAttr(String attrId, Object value) {
		this.attrId	= attrId;
		this.value	= value;
	}	
	
	/**
	 * Creates a SessionAttr given an identifier, associated value and denoting whether
	 * the case of the value should be ignored when later comparing another SessionAttr.
	 * 
	 * @param	attrId		The session attribute identifier.
	 * @param	value			The session attribute value.
	 * @param	ignoreCase	If true, ignore differences in case when comparing to another SessionAttr.
	 */
	public SessionAttr(String attrId, String value, boolean ignoreCase) {
		this(attrId, value);
		this.ignoreCase = ignoreCase;
	}
	
	/**
	 * Compares this SessionAttr against the specified object. Returns true if the object 
	 * is equivalent to SessionAttr, otherwise false.  Object must be an instance of SessionAttr
	 * to return true.
	 */
	public boolean equals(Object object) {
		// Requires a non-null attrId and value on this side, since both are dereferenced. Only
		// this object's ignoreCase is consulted, not the argument's; for example, value "ABC"
		// equals "abc" only when this side ignores case.
		boolean equal = false;
		// verify that object is not null and an instance of SessionAttr
		if(object != null && (object instanceof SessionAttr)) {
			SessionAttr attr = (SessionAttr)object;
			// verify first that the attrId's are equal
			if(attrId.equals(attr.getSessionAttrId())) {
				// now check for equivalence of values, e.g. *.equals
				// String special case - allows case-insensitive mode
				if(ignoreCase)
				{ if(((String)value).equalsIgnoreCase((String)attr.getValue())) equal = true; }
				else if(value.equals(attr.getValue()))
					equal = true;
			}
		}
		return equal;
	}
	
	/**
	 * Produces a copy of this SessionAttr that shares the same value.
	 * 
	 * @return The Object that was cloned.
	 */
	public Object clone() {
		// Strings go through the three-argument constructor so that ignoreCase carries over. Other
		// values keep the default false, and in both cases the copy shares the same value object.
		SessionAttr copy = null;
		if(value instanceof String)
			copy = new SessionAttr(attrId, (String)value, ignoreCase);
		else
			copy = new SessionAttr(attrId, value);
		return copy;
	}

	/**
	 * Returns the session attribute identifier for this SessionAttr.
	 */
	public String getSessionAttrId() {
		return attrId;
	}
	
	/**
	 * Returns the value of this SessionAttr.
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * Returns a string that represents this SessionAttr. String has the identifier,
	 * the value and whether case is ignored, separated by ": ".
	 */
	public String toString() {
		// For example, id USER_NAME with value abc and ignoreCase true prints "USER_NAME: abc:
		// case ignore".
		return new StringBuffer(String.valueOf(attrId)).append(": ").append(value).append(": case ").append(ignoreCase?"ignore":"sensitive").toString();
	}
}

/*
 * Enumerates the attributes of a SessionAttrs by walking its identifiers and fetching each
 * attribute as it is reached. It is what SessionAttrs.getAttributes returns, and modify, merge and
 * matchesSubset all loop over it. Each element is a fresh clone, so changing one never changes the
 * collection.
 */
package com.novell.service.session;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Used to enumerate a list of SessionAttr objects.
 * This is returned from a call to getAttributes to avoid returning 
 * buffers of objects that may not be used.
 */
public class SessionAttrEnumerator implements Enumeration {
	private static final boolean DEBUG = false;
	private static final boolean S_DEBUG = DEBUG || false;
	private static final boolean I_DEBUG = DEBUG || false;
	
    private Enumeration enum_;
    private SessionAttrs attributes;
    /**
     * Constructor.
     * 
     * @param	attributes	SessionAttrs object to enumerate.
     */	
    public SessionAttrEnumerator(SessionAttrs attributes) throws SessionException {
    	this.attributes = attributes;
    	// The key enumeration is taken once, here, and nextElement looks up each attribute by its
    	// id.
    	enum_ = this.attributes.getSessionAttrIds();
    }
	/**
	 * Tests if this enumeration contains more elements.
	 *
	 * @return	true if and only if this enumeration object 
	 * contains at least one more element to provide; false otherwise.
	 */
	public boolean hasMoreElements() {
		return enum_.hasMoreElements();
	}
	/**
	 * Returns the next element of this enumeration if this 
	 * enumeration object has at least one more element to provide.
	 *
	 * @return the next element of this enumeration.
	 * @exception	NoSuchElementException  if no more elements exist.
	 */
	public Object nextElement() throws NoSuchElementException {
		String attr = (String)enum_.nextElement();
		try {
			// A missing id, for example one removed since the enumeration began, turns the
			// SessionAttrNotFoundException into a NoSuchElementException.
			return attributes.get(attr);
		} catch (SessionException e) {
			throw new NoSuchElementException();
		}
	}
    /**
     * Gets the next element of this enumeration.
     * 
     * @return	next element of this enumeration as a SessionAttr.
     */
    public SessionAttr next() throws NoSuchElementException {
		return (SessionAttr)nextElement();
    }
    /**
     * Gets a number of elements from this enumeration. 
     * 
     * @param	count		The number of requested elements.
     * @return	Array of <code>count</code> entries. If fewer elements are
     * available, the remaining entries are null.
     */    
    public SessionAttr[] next(int count) {
		// For example, next(3) with two attributes left returns [a, b, null]. The exception ends
		// the loop early and is swallowed.
		SessionAttr[] results = new SessionAttr[count];
		try {
			for (int i = 0; i < count; i++) {
				results[i] = next();
			}
		} catch (NoSuchElementException e) {}
		
		return results;
    }
}

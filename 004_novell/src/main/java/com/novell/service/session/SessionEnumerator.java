/*
 * Wraps an Enumeration of Session objects, returned by getChildren and search, and adds typed
 * access. next casts each element to Session, and next(count) gathers a batch into an array,
 * padding with nulls when the source runs out.
 */
package com.novell.service.session;

import java.util.NoSuchElementException;

/**
 * Used to enumerate a list of Session objects.
 * This is returned from a call to getChildren to avoid returning 
 * buffers of objects that may not be used.
 */
public class SessionEnumerator implements java.util.Enumeration, java.io.Serializable {
	private static final boolean DEBUG = false;
	private static final boolean S_DEBUG = false;
	private static final boolean I_DEBUG = false;
	protected java.util.Enumeration enum_;
    /**
     * Constructor.
     * 
     * @param	enumeration	The enumeration to wrap.
     */	
	public SessionEnumerator(java.util.Enumeration enumeration) throws SessionException {
		// Holds the wrapped enumeration as given, not copied, so advancing either one advances
		// both.
		this.enum_ = enumeration;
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
		return enum_.nextElement();
	}
    /**
     * Gets the next element of this enumeration.
     * 
     * @return	next element of this enumeration.
     */
    public Session next() throws NoSuchElementException {
		// Each element is cast to Session, so a non-Session element raises ClassCastException
		// here.
		return (Session)nextElement();
    }
    /**
     * Gets a number of elements from this enumeration. 
     * 
     * @param	count		The number of requested elements.
     * @return	Array of <code>count</code> entries. If fewer elements are
     * available, the remaining entries are null.
     */    
    public Session[] next(int count) {
		// Fills up to count slots and stops at the first NoSuchElementException; for example,
		// next(2) with one session left gives [s, null].
		Session[] results = new Session[count];
		try {
			for (int i = 0; i < count; i++) {
				results[i] = next();
			}
		} catch (NoSuchElementException e) {}
		
		return results;
    }
}

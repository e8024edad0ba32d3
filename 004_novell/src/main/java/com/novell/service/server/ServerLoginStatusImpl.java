/*
 * Holds the server's login status as a lazily loaded boolean attribute value. The first call to
 * getStatus, setStatus or equals fetches the value through the session's calls service and clears
 * the empty flag; after that, the cached field is used. As a single-valued JNDI attribute value,
 * buildAttribute wraps the object itself and compare answers presence and equality filter tests.
 * Its enumeration is always empty, and every modification method throws
 * AttributeModificationException.
 */
package com.novell.service.server;

import com.novell.java.lang.BooleanBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.BasicAttribute;

/**
 * Class for the <b>ServerLoginStatus</b> attribute for a fileserver
 * as described in the holon definition.  This attribute is the value
 * of the state of Console Operator Service.  This indicates whether the
 * Console Operator can be entered into.
 *
 */
public class ServerLoginStatusImpl
	implements StaticAttributeValue, ServerLoginStatus 
{

	/** Specifies the value of the attribute */
	private boolean status;

	/** Specifies the empty state */
	private boolean empty;

	/** Session in which this attribute is held */
	private Session session;


	/**
	 * Builds a new ServerLoginStatus attribute value
	 */
	public ServerLoginStatusImpl() {
		// With no session, the first read only clears the empty flag, so getStatus returns false.
		empty = true;
	}


	/**
	 * Builds a new ServerLoginStatus attribute value
	 * @param session The Novell Service Session (JNCP)
	 */
	protected ServerLoginStatusImpl(Session session) {
		empty = true;
		this.session = session;
	}


	/**
	 * Called when a user of the server service desires to determine
	 * the logged into state of the NetWare Server's Console Operator Service.
	 * This indicates whether the Console Operator can be entered into.
	 *
	 * @return Value of the attribute <b>ServerLoginStatus</b>		 */
	public boolean getStatus() throws NSIException {
		if(empty)
			getFileServerLoginStatus();

		return status;
	}


	/**
	 * Called when a user changes the value of this attribute
	 *
	 * @param val The new value for server login status (true/false).
	 */

	public void setStatus(boolean val) throws NSIException {
		if(empty)
			getFileServerLoginStatus();
		// The fetch runs first so that it cannot later overwrite the new value. The change stays
		// in this object and is not sent to the server.
		status = val;
	}


	/**
	 * Utility method for getting the value
	 */
	private void getFileServerLoginStatus() throws NSIException {

		// The flag is cleared before the fetch, so a missing session is not retried and status
		// keeps its earlier value; a failed call sets the flag again so the next read retries.
		empty = false;

		// fail quietly if there is no session to query
		if(session == null) return;
		
		// The buffer starts as true, so true is read back if the call leaves it untouched.
		BooleanBuffer valBuffer = new BooleanBuffer(true);

		/*
		 * Get a hold of the calls service to make the call
		 */
		try {
			CallsService callsService
				= (CallsService)session.getService(
					"com.novell.service.session.xplat.CallsService.4461766964");
			callsService.getFileServerLoginStatus(valBuffer);
		} catch(Exception e) {
			empty = true;
			throw NSIExceptionBuilder.build(e);
		}

		status = valBuffer.booleanValue();
	}


	/**
	 * Builds a JNDI attribute holding this value
	 *
	 * @return The attribute as a JNDI attribute
	 */
	public Attribute buildAttribute() throws NamingException {
		// The attribute holds this object rather than a Boolean, so the server is queried only
		// when its value is read.
		return new BasicAttribute(ATTR_ID, this);
	}


	/**
	 * Return the attribute ID for this value
	 *
	 * @return Attribute ID for this value
	 */
	public String getID() {
		return ATTR_ID;
	}


	/**
	 * Compares the attribute against the modifier for the filter
	 * substring for this attribute passed to it as
	 * <b>SearchStringComponent</b>
	 *
	 * @param comp Filter criteria for a subcomponent of the
	 *             entire search
	 *
	 * @return comparison result
	 *
	 * @see com.novell.service.rfc1960.Rfc1960Parser
	 * @see com.novell.service.rfc1960.SearchStringComponent
	 */
	public boolean compare(SearchStringComponent comp)
		throws NamingException {
		int op = comp.getOperationType();

		// 4 is the presence test, 0 the equality test
		if(op == SearchStringComponent.PRESENT) {
			return true;
		} else if(op == SearchStringComponent.EQUALS) {
			// Equality goes through equals, which accepts only another ServerLoginStatusImpl; a
			// Boolean replacement such as Boolean.TRUE therefore gives false.
			return equals(comp.getReplacementObject());
		}
		return false;
	}


	/**
	 * Determines whether two objects of type ServerLoginStatus are
	 * equal
	 *
	 * @param obj The object to compare
	 *
	 * @return Whether they are equal
	 */
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof ServerLoginStatusImpl)) {
			return false;
		}

		ServerLoginStatusImpl sl = (ServerLoginStatusImpl)obj;

		// Comparing an object with itself returns true without fetching anything.
		if(sl == this) return true;

		try {
			if(empty)
				getFileServerLoginStatus();

			// Each side fetches its own value from its own session if it has not yet done so.
			if(status == sl.getStatus())
				return true;
			else
				return false;
		} catch(NSIException e) {
			// A failed fetch on either side counts as not equal.
			return false;
		}
	}


	/**
	 * This method does nothing and will always fail as you cannot modify
	 * this attribute
	 */
	public void addAttribute(Attribute attr)
		throws NamingException {
		throw new AttributeModificationException();
	}


	/**
	 * This method does nothing and will always fail as you cannot modify
	 * this attribute
	 */
	public void deleteAttribute(Attribute attr)
		throws NamingException {
		throw new AttributeModificationException();
	}


	/**
	 * This method does nothing and will always fail as you cannot modify
	 * this attribute
	 */

	public void modifyAttribute(Attribute attr)
		throws NamingException {
		throw new AttributeModificationException();
	}


	/**
	 * Typically returns true if the attribute has a next value
	 */
	public boolean hasMoreElements() {
		// A single-valued attribute has nothing further to enumerate.
		return false;
	}


	/**
	 * Typically returns the next value in the enumeration, however,
	 * for this single attribute value object, it will throw an
	 * exception		 */
	public Object nextElement() {
		throw new NoSuchElementException();
	}


	/**
	 * Returns the single valued object as its static interface for
	 * use in describing object services and hierarchies
	 *
	 * @return object in this instance		 */
	public Object getStaticInterface() {
		return this;
	}
}

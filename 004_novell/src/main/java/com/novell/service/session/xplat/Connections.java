/*
 * Keeps Connection objects in a two-way table keyed by each connection's integer reference, so a
 * lookup can go from reference to connection (get) or from connection back to reference (getKey).
 * put, get, remove and containsKey turn an int reference into an Integer key before touching the
 * table, while remove(Connection) removes by value instead. clone hands the copy the same table
 * and marks both instances shared. copyWhenShared then replaces this instance's table with a
 * private clone and clears the flag.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;
import com.novell.service.session.util.TwoWayHashtable;

public class Connections
		implements Cloneable
{
	//===========
	// Constants
	//===========

	private static final boolean DEBUG = false;
	private static final boolean CONN_DEBUG = false;

	//==================
	// Instance Members
	//==================

	private TwoWayHashtable connections;

	//=================
	// Instance Methods
	//=================

	Connections()
	{
		connections = new TwoWayHashtable();
	}

	// Used for CopyOnWrite
	protected boolean shared = true;

	//
	// Connections Interface
	//

	public Connection put (Connection key)
		throws SessionException
	{

		Connection retval = null;

		// The key is the connection's reference, so a connection with the same reference replaces
		// the earlier entry, and that earlier entry is returned (null when there was none).
		Integer ikey = new Integer(key.reference);
		{
			copyWhenShared();
			retval = (Connection) connections.put(ikey,key);
		}

		return retval;
	}

	public Connection get(Connection key)
		throws SessionException
	{
		// Looks up by the given connection's reference, so a different Connection object with an
		// equal reference finds the stored one.
		return get(key.reference);
	}

	public Connection get(int key)
		throws SessionException
	{
		Integer ikey = new Integer(key);
		return (Connection) connections.get(ikey);
	}

	public int getKey(Connection value)
    {
        // Reads the reverse mapping of the two-way table, from a stored connection to its Integer
        // reference.
        return ((Integer) connections.get(value)).intValue();
    }

	public Object remove(Connection key)
	{
		copyWhenShared();
		return connections.removeByValue(key);
	}

	public Object remove(int key)
	{
		// Boxing the int makes the call resolve to the Integer overload, which removes by key,
		// rather than back into this int overload.
		return remove(new Integer(key));
	}

	public Object remove(Integer key)
	{
		copyWhenShared();
		return(Connection) connections.remove(key);
	}

	public void open(int key)
	{
		Connection c = null;
		Integer ikey = new Integer(key);
		c = (Connection) connections.get(ikey);
	}

	public boolean containsKey(Connection value)
		throws SessionException
	{
		return containsKey(value.reference);
	}

	public boolean containsKey(int key)
	{
		return containsKey(new Integer(key));
	}

	public boolean containsKey(Integer key)
	{
		return connections.containsKey(key);
	}

	public boolean contains(Connection key)
	{
		return connections.contains(key);
	}

	public ConnectionEnumerator	elements		()
	{
		return new ConnectionEnumerator(connections.elements());
	}

	public String toString		()
	{
		return connections.toString();
	}

	public Object clone		()
	{
		try {
			Connections __result = (Connections) super.clone();
			// The copy holds the very same table object; both sides are flagged shared so that
			// copyWhenShared clones the table before either one changes it.
			__result.connections = this.connections;
			this.setShared();
			__result.setShared();
			return __result;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(); // Can never happen
		}
	}

	// CopyOnWrite helpers.
	protected final void setShared() { shared = true; }
	private final void copyWhenShared() {
		if (shared) {
			// Only this instance gets the cloned table; the other sharer keeps the original.
			// Clearing the flag makes later calls skip the copy.
			setConnections((TwoWayHashtable)getConnections().clone());
			shared = false;
		}
	}

	protected void setConnections(TwoWayHashtable connections) {
		this.connections = connections;
	}

	protected TwoWayHashtable getConnections() {
		return connections;
	}

	//***************************
	// non-interface methods
	//***************************

	public int size() { return connections.size(); }

}

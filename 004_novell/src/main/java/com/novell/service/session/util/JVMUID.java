/*
 * Hands out java.rmi.server.UID values from one shared instance and can keep one stored object per
 * UID. createUIDStorage reserves an entry by mapping the new UID to the JVMUID itself as a marker.
 * write replaces only a marked entry, read returns only an entry that is no longer the marker, and
 * remove drops any entry. All use of the uids table and the counter happens inside synchronized
 * blocks on uids.
 */
package com.novell.service.session.util;

import java.rmi.server.UID;
import java.util.Hashtable;
import java.util.Random;

public class JVMUID
{
	private static final boolean DEBUG = false;
	private static final boolean S_DEBUG = false;
	Hashtable uids;
	Random rand;
	short simpleUID = 1;
	private static JVMUID singletonInstance;

	private JVMUID()
	{
		uids = new Hashtable(  );
		rand = new Random(  );
	}

	public UID createUID(  )
	{
		synchronized (uids)
		{
			return nextUID(  );
		}
	}

	public UID createUIDStorage(  )
	{
		synchronized (uids)
		{
			UID uid = nextUID(  );
			this.uids.put( uid, this );
			return uid;
		}
	}

	public void write( UID uid, Object newData )
		throws InvalidUIDException
	{
		synchronized (uids)
		{
			Object data = uids.get( uid );
			if (data != null)
			{
				// Only storage reserved by createUIDStorage may be written
				if (this == data)
				{
					uids.remove( uid );
					uids.put( uid, newData );
				}
				else
				{
					throw new InvalidUIDException(  );
				}
			}
			else
			{
				throw new InvalidUIDException(  );
			}
		}
	}


	public Object read( UID uid )
		throws InvalidUIDException
	{
		Object obj = null;
		synchronized (uids)
		{
			obj = uids.get( uid );
			// Reserved storage that was never written cannot be read
			if ((obj != null) && (this != obj))
			{
				obj = uids.get( uid );
			}
			else
			{
				throw new InvalidUIDException(  );
			}
		}
		return (obj);

	}

	public void remove(UID uid ) throws InvalidUIDException
	{
		synchronized (uids)
		{
			uids.remove( uid );
		}
	}

	public static synchronized JVMUID getInstance(  )
	{
		if (singletonInstance == null)
		{
			singletonInstance = new JVMUID(  );
		}
		return singletonInstance;
	}

	private UID nextUID(  )
	{
		// Called only from inside synchronized (uids) blocks, so no other thread can interleave
		// with the read and increment of simpleUID; the first UID is built from 1.
		return new UID( simpleUID++ );
	}

	public void dump(  )
	{
	}
}

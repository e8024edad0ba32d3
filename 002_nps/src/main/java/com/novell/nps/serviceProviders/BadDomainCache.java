package com.novell.nps.serviceProviders;

import com.novell.nps.debug.Debug;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* INCOMPLETE
* Maintains a list of "bad", or unreachable domains  of a site.  This is to
* reduce the amount of times a single SiteCache has to time-out before finding
* out a certain domain is bad.  If the domain unexpectidly comes alive, it
* is pulled off the badaddress list.  To see whether the domain is available,
* a socket connection to the domain is opened and closed again.
*/
public class BadDomainCache
{
	//The time of when the thread goes out and checks bad domain statuses.
	static private int updateInterval = 5;        //5 min
	static private int realUpdateInterval = updateInterval * 60 * 1000;

	//Has the bad domain cache been started?
	static private boolean cacheStarted = false;

	//The cache location.
	static private Hashtable badAddressCache = new Hashtable();
	
	//The port used by the internal socket.
	static private String portString = "80";

	//The find bad domains thread.
	static private CheckAddressValidity badAddressThread = null;

	/**
	* Thread that checks the bad domains.
	* Every "updateInterval" the thread walks the bad domain cache and checks if
    * the address is alive by seeing if we can get a connection.  If so, it
    * removes it from the list.
	*/

	private static class CheckAddressValidity extends Thread {

		private CheckAddressValidity() 	{	}

		public void run()
		{
			String domainName = null;
			Enumeration domainList = null;

			while (true) 
			{
				// Wait for a sleep time.
				try   {  Thread.sleep(realUpdateInterval); }
				catch (Exception e) 
				{
					Debug.log("BadDomainCache - Exception", e);
				}

				//Now, walk the list and create a socket conn.
				synchronized(badAddressCache){
					domainList = badAddressCache.keys();
				}
	
				while(domainList.hasMoreElements())
				{
					try
					{
						//get the domain name, convert the port to an int.
						domainName = (String)domainList.nextElement();
						int portInt = new Integer(portString).intValue();
	
						//try to create a connection.
						InetAddress ia = InetAddress.getByName(domainName);
						Socket sc = new Socket(ia, portInt);
						sc.close();
	
						//remove if the connection succeeds.
						removeBadDomainEntry(domainName);
	
						Debug.log("BadDomainCache", 
							"Clearing address from cache " + domainName);
					}
					catch (Exception e)
					{
						//continue to the next domain		
					}
				}
	
			} //end while
		}  //end run
	} //end class

	/**
	*init
	*Start the thread that checks the bad domains.
	*/
	public static void init()
	{
		badAddressThread = new CheckAddressValidity();
		badAddressThread.start();
	}

	/**
	* isDomainBad
	* Lookup a domain, to see if it is a bad domain or not.
	* The lookup is currently disabled.
    *@return always false.
	*/
	static public boolean isDomainBad(String domainAddress)
	{
		String isBad = null;
		return false;
	}


	/**
	* addBadDomain
	* Adds a new, bad domain entry.
    *@param domainAddress The domain to add
	*/
	static public void addBadDomain(String domainAddress)
	{
		//value is unused for now.
		String isBad = new String("true");

		if ( (domainAddress != null) && (domainAddress.equals("") == false) )
		{
			synchronized(badAddressCache)
			{
				badAddressCache.put(domainAddress, isBad);
			}
		}
	}


	/**
	* removeBadDomainEntry
	* Remove a domain entry from the Hashtable.
	*/
	static public void removeBadDomainEntry(String domainAddress)
	{
		if ( (domainAddress != null) && (domainAddress.equals("") == false) )
		{
			synchronized(badAddressCache)
			{
				badAddressCache.remove(domainAddress);
			}
		}
	}
	
	
	/**
	* clearCache
	* Completely clear out the Cache, for testing purposes, etc.
	*/
 	static void clearCache()
	{
		synchronized(badAddressCache)
			{ badAddressCache = new Hashtable(); }
	}

}

package com.novell.nps.authentication;

import com.novell.nps.PortalException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Collection;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class encapsulates processing of username objects found through search
 */
public class ObjectContextSearch
{
	private static final String DT = "ObjectContextSearch";
	
	/**
	 * Constructor some classes should not be constructable
	 */
	private ObjectContextSearch()
	{
	}


	   /**
	    * Searches the configured login attributes to find matching ldap entries.
	    * @param   sObjName  The username to search for.
	    * @param   session     The session instance.
	    * @return  Collection  The matching LDAP object DNs.
	    * @throws  PortalException
	    */	
	   public static Collection getObjectFullDNList(String sObjName, PortalSession session) throws PortalException
	   {
		   Collection dnList = null;
		   if (sObjName != null && session != null) {
	
			   PortalConnection pc = AuthenticationManager.getConnection(session);
			   String sName = PortalConnection.escapeFilterStringValue(sObjName);
			   
			   Vector vDNs = null;
                       StringBuffer sb = new StringBuffer();
			   // This will be used to build the filter used to search for objects.
		           sb.append("(&(objectClass=inetOrgPerson)");
		           sb.append("(|");
	
			   // List of objects we will add to filter
			   String[] sa = ConfigManager.getLoginAttributes();
			   for (int i=0; i<sa.length; i++) {
	 			sb.append("(");
	 			sb.append(sa[i]);
	 			sb.append("=");
	 			sb.append(sName);
				sb.append(")");
			   }
	
			   sb.append(")");
                       sb.append(")");	
						
			String sFilter = sb.toString();

			Debug.log(DT, Debug.LOG_LOW, sFilter);

			
			//If the portal containers are specified in the config file then
			//mask search to this container, otherwise search from root.
			Vector  vBaseDNs=ConfigManager.getPortalContainers();
			if ((vBaseDNs==null) || (vBaseDNs.size()==0)) {
				vBaseDNs=new Vector();
				vBaseDNs.add("");
			}	 
			
			String sBaseDN = null;
                        String userDN = null;
                        Enumeration e = null;
                        dnList = new TreeSet();
                        for (int i=0; i<vBaseDNs.size(); i++) {
	                     sBaseDN = (String)vBaseDNs.elementAt(i);
	                     try {	
	                         Debug.log(DT, Debug.LOG_LOW, sBaseDN);								
			         vDNs = pc.searchDirectory(sBaseDN, sFilter, true);
			         e = vDNs.elements();
	                         while (e.hasMoreElements()) {
	                             userDN = (String)e.nextElement();
				     dnList.add(userDN);
		                 }
	                     }
	                     catch (PortalDirectoryException ex) { 
			         Debug.log(DT, Debug.LOG_LOW, "Search error:");
			         Debug.log(DT, Debug.LOG_LOW, ex);
	                     }
                        }
               }

               return(dnList);
	   }
}

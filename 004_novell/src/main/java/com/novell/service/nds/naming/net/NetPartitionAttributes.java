/*
 * Builds, at construction time, a set of partition sync-info attributes for one object DN. A
 * static, lazily filled table maps upper-cased attribute names to the group they come from;
 * currently every name maps to "Sync Info". The sync info is fetched at most once through
 * PartitionFunctions and shared by every NetPartitionAttribute created. Requested names that are
 * not in the table are skipped without error. A null request adds all four attributes.
 */
package com.novell.service.nds.naming.net;

import com.novell.utility.naming.directory.NAttributes;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;

/**
 * <p>An implementation of the Attributes abstract class 
 * that must be used for NetPartitions, that extends the NAttributes 
 * in com.novell.utility.naming.directory to be JNDI API compatible.</p>
 *
 * <p>The set of attributes is built when the object is constructed:
 * either the requested attributes, or all partition attributes when
 * no names are given.  Names that are not partition attributes are
 * skipped.</p>
 * 
 */
public class NetPartitionAttributes extends NAttributes
{
  
 // ------------------------------------------------------------------
 //   IMPLEMENTATION DETAILS
 // ------------------------------------------------------------------



 private static String[] attrNames ={"Name", "Server Read", "Last Successful Sync Time", "Last Attempted Sync Time"};



 /**
  * Tells the base class that attribute names are compared without regard to case.
  */
 public  boolean IsCaseIgnored()
	 {
	  return true;
	 }


 /* ------------------------------------------------------------------
 /* We use a hash table to lookup 
 /* the following: 
 /* 1. Does the attribute exist?
 /* 2. To which set of attrinfo does the attribute belong?
 /*
 /* This hash-table is reused.
 /* ------------------------------------------------------------------
 */
 private static Hashtable mapAttrset = null;

 /* ------------------------------------------------------------------
 /* The helper we need.  We make it once per attributes.
 /* ------------------------------------------------------------------
 */

 private PartitionFunctions pf;

 /**
  *
  * @param objectDN is the DN of the object that these attributes belong to.
  * @param env is the NetEnvironment used.
  * @param attrNames is a String[] of attribute names to get, or null for all.
  * @throws AttributeInUseException
  * @throws NamingException
  */
 public NetPartitionAttributes(String objectDN,
			   NetEnvironment env,
			   String[] attrNames)
	 throws AttributeInUseException, NamingException
	{
	 // The table is shared by every instance and filled only on the first construction. Keys are
	 // upper-cased so that lookups of upper-cased names match whatever case the caller used.
	 if(mapAttrset == null)
		{
		 //set up the hashtable in use for this object...
		 Hashtable table = new Hashtable();
		 //sync info!
		 table.put("Name".toUpperCase(), "Sync Info");
		 table.put("Server Read".toUpperCase(), "Sync Info");
		 table.put("Last Successful Sync Time".toUpperCase(), "Sync Info");
		 table.put("Last Attempted Sync Time".toUpperCase(), "Sync Info");
		 mapAttrset = table;
		}

   NetPartitionSyncInfo xsync = null;

   //Make the pf.
   pf = new PartitionFunctions(env);

	 // The parameter attrNames hides the static field of the same name, which is why the else
	 // branch reaches the field through the class name.
	 if(attrNames != null)
		{
		 //Some attribute names have been requested, 
		 //only some of the attributes stored in attrNames need be added
		 int i;
		 String attrName;
		 String setName;

		 for(i = 0; i < attrNames.length; i++)
			{
			 attrName =  attrNames[i];

			 // Example: for {"name", "Foo"}, "NAME" maps to "Sync Info" and produces an attribute,
			 // while "FOO" maps to null and is skipped.
			 setName = (String)mapAttrset.get(attrName.toUpperCase());

			 if(setName != null)
				{         
				 if(setName.equals("Sync Info"))
					{
					 //set up xsync...
					 if(xsync == null)
						{
						 // The remote sync-info fetch happens only on the first requested name
						 // that needs it. An empty request, or one with only unknown names, makes
						 // no fetch at all.
						 xsync = pf.getPartitionSyncInfo(objectDN);
						}
					}

				 // The requested spelling is passed on, so it becomes the attribute's id.
				 this.put(new NetPartitionAttribute(objectDN, env, attrNames[i], xsync));
				}
			}
		}
	 else
		{
		 //there was no name array provided, we need to return ALL the attributes...
     xsync = pf.getPartitionSyncInfo(objectDN);

		 int i;
		 // Every name in the static list is known to NetPartitionAttribute, so these constructions
		 // never reach its invalid-name exception.
		 for(i= 0; i < NetPartitionAttributes.attrNames.length; i++)
			{
			 //All we have to do is construct, since we know that the name is valid!
			 this.put(new NetPartitionAttribute(objectDN, env, NetPartitionAttributes.attrNames[i], xsync));
			}
		}

	}

}

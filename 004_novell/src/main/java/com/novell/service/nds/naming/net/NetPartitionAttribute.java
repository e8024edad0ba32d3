/*
 * Presents one field of a partition's synchronization info as a single-valued JNDI attribute. The
 * constructor chooses the value by the attribute name, compared without regard to case. The two
 * sync times are wrapped in NdsInteger, and any other name is rejected.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsInteger;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.InvalidAttributeIdentifierException;

/**
 * <p>This class represents a single attribute of a partition's
 * synchronization info, as a JNDI Attribute.</p>
 *
 */
public class NetPartitionAttribute extends BasicAttribute
{

 /**
  * Constructor.
  * @param objectDN is the DN of the object associated with this Attribute.
  * @param env is the NetEnvironment object.
  * @param attrName is the String containing the name of the attribute
  * @param syncInfo is the NetPartitionSyncInfo containing detailed info
  * associated with the Partition.
  * @throws InvalidAttributeIdentifierException if attrName is not a
  * partition attribute.
  */
 public NetPartitionAttribute(String objectDN,
									NetEnvironment env,
									String attrName,
									NetPartitionSyncInfo syncInfo)
	 throws NamingException
	 {
	  // The attribute's id is the name exactly as the caller spelled it, even though matching
	  // below ignores case.
	  super(attrName);
	  new PartitionFunctions(env);

	  // Example: "server read" matches the second test, so the attribute gets the id "server read"
	  // and the value syncInfo.getServerRead(). Each matching branch returns right after adding
	  // its one value.
	  if(attrName.equalsIgnoreCase("Name"))
		 {
		  add(syncInfo.getEntryName());
		  return;
		 }
	  else
		 {
		  if(attrName.equalsIgnoreCase("Server Read"))
			 {
			  add(syncInfo.getServerRead());
			  return;
			 }
		  else
			 {
			  if(attrName.equalsIgnoreCase("Last Successful Sync Time"))
				 {
				  // Both sync times are stored as NdsInteger values built from the raw numbers in
				  // syncInfo.
				  add(new NdsInteger(syncInfo.getLastSuccessfulSyncTime()));
				  return;
				 }
			  else
				 {
				  if(attrName.equalsIgnoreCase("Last Attempted Sync Time"))
					 {
					  add(new NdsInteger(syncInfo.getLastAttemptedSyncTime()));
					  return;
					 }
				 }
			 }
		 }
	  // Reached only when no name matched, so an unknown name never produces an empty attribute.
	  throw new InvalidAttributeIdentifierException(attrName);
	 }
 }

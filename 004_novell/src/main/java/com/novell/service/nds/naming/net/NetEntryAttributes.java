/*
 * Presents one directory entry's information record as a set of JNDI attributes. The constructor
 * reads the record once through NetService.readEntry. For each requested ID it looks up a flag in
 * NetEntryAttributeId, and createValue turns that flag into an NDS value built from the matching
 * field of the record. IDs with no flag are skipped without error. Service failures are converted
 * to NamingException by the shared exception factory.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetEntryInfo;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsTime;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class NetEntryAttributes extends BasicAttributes {
  /**
   * Default ID list used when the caller passes null; it leaves out the two Timestamp names, which
   * are returned only when asked for by name.
   */
  private static String [] allAttributeNames =
    {"Entry Id",
    "Entry Flags",
    "Subordinate Count",
    "Modification Time",
    "Partition Root Id",
    "Parent Id",
    "Revision Count",
    "Replica Type",
    "Base Class",
    "Entry RDN",
    "Entry DN",
    "Partition Root DN",
    "Parent DN",
    "Purge Time",
    "Dereference Base Class",
    "Federation Boundary",
    "Schema Boundary"};

  /**
   * Shared by all instances; it converts NSIException into the matching NamingException.
   */
  private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
  private String objectName;
  private NetEnvironment environment;
  private NetService service;
  private NetEntryInfo entryInfo;

  /**
   * The record must be read before the loop runs, because createValue reads fields from entryInfo.
   */
  public NetEntryAttributes(String objectName, String attrIDs[], NetEnvironment environment)
      throws NamingException {
    super();

    this.objectName = objectName;
    this.environment = environment;
    service = environment.getService();

    // A null ID array means all attributes in allAttributeNames; an empty array yields an empty
    // attribute set.
    if (attrIDs == null) {
      attrIDs = allAttributeNames;
    }

    try {
      getEntryInfo();
    } catch (NSIException e) {
      throw exceptionFactory.getNamingException(e);
    }

    for (int i = 0; i < attrIDs.length; i++) {
      // The lookup ignores case, but the attribute is stored under the caller's spelling of the
      // ID.
      Integer flag = NetEntryAttributeId.getEntryInfoFlag(attrIDs[i]);
      if (flag == null) {
          continue; // not a value we understand
      }
      NdsAttributeValue value = createValue(flag.intValue());
      // If the same ID is requested twice, the second put replaces the first attribute with an
      // equal value.
      super.put(new BasicAttribute(attrIDs[i], value));
    }
  }

  /**
   * The batch size from the environment is passed to readEntry; a SessionException is wrapped as
   * an NSIException with its root cause kept, so the constructor can convert it.
   */
  private void getEntryInfo() throws NSIException {
    try {
      entryInfo = service.readEntry(objectName, environment.getBatchSize());
    } catch (SessionException e) {
      NSIException e2 = new NSIException();
      e2.setRootCause(e);
      throw e2;
    }
  }

  /**
   * Every flag in NetEntryAttributeId has a case here, so the default throw is reached only for a
   * value outside that table.
   */
  private NdsAttributeValue createValue(int type) throws NSIException {
    switch (type) {
      case 0x02:
        return new NdsInteger(entryInfo.getEntryId());
      case 0x04:
        return new NdsInteger(entryInfo.getEntryFlags());
      case 0x08:
        return new NdsInteger(entryInfo.getSubordinateCount());
      case 0x10:
        return new NdsTime(entryInfo.getModificationTime());
      case 0x20:
        return entryInfo.getModificationTimestamp();
      case 0x40:
        return entryInfo.getCreationTimestamp();
      case 0x100000:
        return new NdsCaseIgnoreString(entryInfo.getFederationBoundary());
      case 0x80:
        return new NdsInteger(entryInfo.getPartitionRootId());
      case 0x100:
        return new NdsInteger(entryInfo.getParentId());
      case 0x200:
        return new NdsInteger(entryInfo.getRevisionCount());
      case 0x400:
        return new NdsInteger(entryInfo.getReplicaType());
      case 0x800:
        return new NdsCaseIgnoreString(entryInfo.getBaseClass());
      case 0x1000:
        return new NdsCaseIgnoreString(entryInfo.getEntryRDN());
      case 0x2000:
        return new NdsCaseIgnoreString(entryInfo.getEntryDN());
      case 0x4000:
        return new NdsCaseIgnoreString(entryInfo.getPartitionRootDN());
      case 0x8000:
        return new NdsCaseIgnoreString(entryInfo.getParentDN());
      case 0x10000:
        return new NdsTime(entryInfo.getPurgeTime());
      case 0x20000:
        return new NdsCaseIgnoreString(entryInfo.getDereferenceBaseClass());
      case 0x200000:
        return new NdsCaseIgnoreString(entryInfo.getSchemaBoundary());
      default :
        throw new NSIException();
    }
  }

}

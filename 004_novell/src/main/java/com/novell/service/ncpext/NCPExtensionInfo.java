package com.novell.service.ncpext;

/**
* Properties of an NCP Extension.
*/
public interface NCPExtensionInfo
{

  /**
  * The length of the query data.
  */
  static final int queryDataLength = 32;

  /**
  * Gets
  * The id of this extension.
  *
  * @return  The id of this extension.
  */
  public int getExtensionID();

  /**
  * Gets
  * The extension name.
  *
  * @return  The extension name.
  */
  public String getExtensionName();

  /**
  * Gets
  * The major version of this extension.
  *
  * @return  The major version of this extension.
  */
  public int getMajorVersion();

  /**
  * Gets
  * The minor version of this extension.
  *
  * @return  The minor version of this extension.
  */
  public int getMinorVersion();

  /**
  * Gets
  * The revision of this extension.
  *
  * @return  The revision of this extension.
  */
  public int getRevision();

  /**
  * Gets
  * The user defined query data.
  *
  * @return  The 32 byte user defines query data.
  */
  public byte[] getQueryData();

  /**
  * Sets
  * The id of this extension.
  *
  * @param extensionID .
  */
  public void setExtensionID(int extensionID);

  /**
  * Sets
  * The name of this extension.
  *
  * @param extensionName The extension name.
  */
  public void setExtensionName(String extensionName);

  /**
  * Sets
  * The major version of this extension.
  *
  * @param majorVersion .
  */
  public void setMajorVersion(int majorVersion);

  /**
  * Sets
  * The minor version of this extension.
  *
  * @param minorVersion .
  */
  public void setMinorVersion(int minorVersion);

  /**
  * Sets
  * The revision version of this extension.
  *
  * @param revision .
  */
  public void setRevision(int revision);

  /**
  * Sets
  * The query data.
  *
  * @param data Copied into the query data; truncated or zero padded
  * to queryDataLength bytes.
  */
  public void setQueryData(byte[] data);

  /**
  * The attribute ID for extension info attribute.
  */
  public final static String attrID = "NCPExtensionInfo";

}

/*
 * Holds the properties of one NCP extension (ID, name, versions, revision and 32 bytes of query
 * data) and also serves as its own single attribute value. An instance starts with either a name
 * or an ID, and the setters fill in the rest. buildAttribute wraps the instance itself under the
 * ID "NCPExtensionInfo", so later setter calls show through any attribute already built. The
 * attribute-value methods refuse every change, comparison and enumeration step, leaving
 * getStaticInterface, which returns the object itself, as the way to read the value.
 */
package com.novell.service.ncpext;

import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.BasicAttribute;

/**
* The class used to retrieve properties of NCPExtension objects.
*/
public class NCPExtensionInfoImpl implements StaticAttributeValue, NCPExtensionInfo
{
  // The id of this extension.
  private int extensionID;

  // The name of this extension.
  private String extensionName;

  // The major version of this extension.
  private int majorVersion;

  // The minor version of this extension.
  private int minorVersion;

  // The revision version of this extension.
  private int revision;

  // The query data.
  private byte[] queryData;

  /**
  * Constructor. Creates a NCPExtensionInfoImpl with the specified name.
  *
  * @param  name The name of the extension represented by this class.
  */
  public NCPExtensionInfoImpl(String name)
  {
    extensionName = name;
    // The buffer is queryDataLength (32) bytes from the start, so setQueryData copies into it in
    // place and getQueryData never returns null.
    queryData = new byte[queryDataLength];
  }

  /**
  * Constructor. Creates a NCPExtensionInfoImpl with the specified id.
  *
  * @param  id The id of the extension represented by this class.
  */
  public NCPExtensionInfoImpl(int id)
  {
    // When built from an ID, the name stays null until setExtensionName is called.
    extensionID = id;
    queryData = new byte[queryDataLength];
  }

  /**
  * Gets
  * The id of this extension.
  *
  * @return  The id of this extension.
  */
  public int getExtensionID()
  {
    return extensionID;
  }

  /**
  * Gets
  * The extension name.
  *
  * @return  The extension name.
  */
  public String getExtensionName()
  {
    return extensionName;
  }

  /**
  * Gets
  * The major version of this extension.
  *
  * @return  The major version of this extension.
  */
  public int getMajorVersion()
  {
    return majorVersion;
  }

  /**
  * Gets
  * The minor version of this extension.
  *
  * @return  The minor version of this extension.
  */
  public int getMinorVersion()
  {
    return minorVersion;
  }

  /**
  * Gets
  * The revision of this extension.
  *
  * @return  The revision of this extension.
  */
  public int getRevision()
  {
    return revision;
  }

  /**
  * Gets
  * The user defined query data.
  *
  * @return  The 32 byte user defines query data.
  */
  public byte[] getQueryData()
  {
    // Returns the internal array itself, so changes the caller makes to it change this object.
    return queryData;
  }

  /**
  * Sets
  * The id of this extension.
  *
  * @param extensionID .
  */
  public void setExtensionID(int extensionID)
  {
    this.extensionID = extensionID;
  }

  /**
  * Sets
  * The name of this extension.
  *
  * @param extensionName The extension name.
  */
  public void setExtensionName(String extensionName)
  {
    this.extensionName = extensionName;
  }

  /**
  * Sets
  * The major version of this extension.
  *
  * @param majorVersion .
  */
  public void setMajorVersion(int majorVersion)
  {
    this.majorVersion = majorVersion;
  }

  /**
  * Sets
  * The minor version of this extension.
  *
  * @param minorVersion .
  */
  public void setMinorVersion(int minorVersion)
  {
    this.minorVersion = minorVersion;
  }

  /**
  * Sets
  * The revision version of this extension.
  *
  * @param revision .
  */
  public void setRevision(int revision)
  {
    this.revision = revision;
  }

  /**
  * Sets
  * The query data.
  *
  * @param data Copied into the query data; truncated or zero padded
  * to queryDataLength bytes.
  */
  public void setQueryData(byte[] data)
  {
    // The loop runs over the fixed 32-byte buffer, not over data, so the length stays 32. Five
    // input bytes fill slots 0 to 4 and zero slots 5 to 31, while 40 input bytes keep only the
    // first 32. A null data throws on the first data.length and leaves the buffer as it was.
    for (int i = 0; i < queryData.length; i++)
    {
      queryData[i] = i < data.length ? data[i] : 0;
    }
  }

  /**
  * Builds and returns the Attribute instance for the the NCP Extension
  * Information attribute. The attribute data can be set by
  * setXXX methods.
  *
  * @return   An Attribute instance with underlying NCPExtensionInfo.
  */
  public Attribute buildAttribute() throws NamingException
  {
    // The value is this object, not a copy, so the attribute follows later setter calls.
    return new BasicAttribute(NCPExtensionInfo.attrID, this);
  }

  // ********************** attribute methods ******************

  /**
  * Retrieves the ID of this attribute.
  *
  * @return  The ID of the attribute.
  */
  public String getID()
  {
    return NCPExtensionInfo.attrID;
  }

  /**
  * Add operation not supported.
  *
  * @throws NamingException Always. This behavior is not supported.
  */
  public void addAttribute(Attribute attr) throws NamingException
    {
    // Attribute changes always fail; delete and modify below behave the same way.
    throw new AttributeModificationException();
    }

  /**
  * Delete operation not supported.
  *
  * @throws NamingException Always. This behavior is not supported.
  */
  public void deleteAttribute(Attribute attr) throws NamingException
    {
    throw new AttributeModificationException();
    }

  /**
  * Modify operation not supported.
  *
  * @throws NamingException Always. This behavior is not supported.
  */
  public void modifyAttribute(Attribute attr) throws NamingException
    {
    throw new AttributeModificationException();
    }

  /**
  * Compare operation not supported.
  *
  * @throws NamingException Always. This behavior is not supported.
  */
  public boolean compare(SearchStringComponent component) throws NamingException
    {
    // Matching against a search filter component is refused in every case.
    throw new OperationNotSupportedException();
    }

  // *******enumeration methods *********

  /**
  * For this implementation this does nothing, the NCP Extension
  * Information attribute can only contain one value. This method always
  * returns false always.
  *
  * @return   False is always returned.
  */
  public boolean hasMoreElements()
    {
    // Reports no elements, so enumerating this value yields nothing; the value is read through
    // getStaticInterface instead.
    return false;
    }

  /**
  * For this implementation this does nothing, the NCP Extension
  * Information attribute can only contain one value.
  *
  * @throws   NoSuchElementException is always thrown.
  */
  public Object nextElement()
    {
    throw new NoSuchElementException();
    }

  /**
  * Returns this object as the static interface of the attribute value.
  */
  public Object getStaticInterface()
    {
    // Returns the object itself, so callers can cast it to NCPExtensionInfo to read the fields.
    return this;
    }

}

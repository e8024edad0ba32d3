/*
 * Directory context for a schema attribute definition that also exposes the definition's details.
 */
package com.novell.service.nds;

public interface NdsAttributeDefinition extends javax.naming.directory.DirContext
{
  public abstract NdsAttributeDefinitionInfo getAttributeInfo() throws com.novell.service.jncp.NSIException;
}

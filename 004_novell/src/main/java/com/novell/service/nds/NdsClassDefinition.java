/*
 * Directory context for a schema class definition that also exposes the definition's details.
 */
package com.novell.service.nds;

public interface NdsClassDefinition extends javax.naming.directory.DirContext
{
  public abstract NdsClassDefinitionInfo getClassInfo() throws com.novell.service.jncp.NSIException;
}

/*
 * Read-only view of an attribute definition: its flags, syntax id, value limits and ASN.1 id
 * bytes.
 */
package com.novell.service.nds;

public interface NdsAttributeDefinitionInfo
{
  public abstract int getAttributeFlags();

  public abstract int getSyntaxID();

  public abstract int getLowerLimit();

  public abstract int getUpperLimit();

  public abstract byte[] getASN1ID();
}

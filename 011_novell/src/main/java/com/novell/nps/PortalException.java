/*
 * A checked exception for portal errors that takes an optional message and adds no fields of its
 * own.
 */
package com.novell.nps;

public class PortalException extends java.lang.Exception implements java.io.Serializable  {
  public PortalException() {
    super();
  }
  public PortalException(String f) {
    super(f);
  }
}

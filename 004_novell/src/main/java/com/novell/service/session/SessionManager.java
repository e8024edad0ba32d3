/*
 * Makes a session manager a Session and defines its lookup key and the id of its scope attribute.
 */
package com.novell.service.session;

public interface SessionManager extends Session
{
  public static final String SESSION_MANAGER = "com.novell.service.session.SessionManager";
  public static final String SCOPE_ATTR_ID = "SCOPE";
}

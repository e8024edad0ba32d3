package com.novell.pi;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * <p>Title: RequestContext</p>
 * <p>Description: This is the Context used to hold most of the Basic
 * Information for incoming requests.</p>
 */

public interface RequestContext {

  /**
   * Retrieve a value for a given name
   * @param name to match
   * @return String of value
   */
  public String getParameter(String name);
  /**
   * Retrieve the User Session for the user
   * @return HttpSession
   */
  public HttpSession getSession();
  /**
   * Retrieve the URI of this servlet
   * @return String
   */
  public String getRequestURI();
  /**
   * Retrieve the Servlet Path
   * @return string of path
   */
  public String getServletPath();

  /**
   * Retrieve the parameters in a list
   * @return Enumeration of parameters
   */
  public Enumeration getParameterNames();
}

/*
 * Adapts a servlet HttpServletRequest to the RequestContext interface, forwarding each call
 * unchanged to the wrapped request.
 */
package com.novell.pi.sampleui;

import com.novell.pi.RequestContext;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UIRequestContext implements RequestContext {
  /**
   * Set once by the constructor and read by every method, so a null request makes each call throw
   * NullPointerException.
   */
  HttpServletRequest request = null;

  public UIRequestContext(HttpServletRequest newRequest) {
    request = newRequest;
  }

  public String getParameter(String name) {
    return request.getParameter(name);
  }

  public Enumeration getParameterNames() {
    return request.getParameterNames();
  }

  public HttpSession getSession() {
    return request.getSession();
  }

  public String getRequestURI() {
    return request.getRequestURI();
  }

  public String getServletPath() {
    return request.getServletPath();
  }

} //End: UIRequestContext

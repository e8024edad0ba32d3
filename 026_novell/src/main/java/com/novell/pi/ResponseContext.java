package com.novell.pi;

import java.io.Writer;

/**
 * <p>Title: ResponseContext</p>
 * <p>Description: This is the Context used to send back information to the Browser</p>
 */

public interface ResponseContext {

  public Writer getWriter();
}

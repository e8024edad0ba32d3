/*
 * Adapts a servlet HttpServletResponse to ResponseContext, giving callers one BufferedWriter
 * wrapped around the response's own writer.
 */
package com.novell.pi.sampleui;

import com.novell.pi.ResponseContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class UIResponseContext implements ResponseContext {
  HttpServletResponse response = null;
  BufferedWriter writer = null;

  public UIResponseContext(HttpServletResponse newResponse) {
    response = newResponse;
    try {
      // Output is buffered, so it reaches the response only after callers flush or close this
      // writer.
      writer = new BufferedWriter(response.getWriter());
    }
    catch (IOException e) {
      System.out.println("UIResponseContext.UIResponseContext()- Error: " + e);
      throw new IllegalStateException("UIResponseContext.UIResponseContext()- Error: " + e, e);
    }
  }

  public Writer getWriter() {
    return writer;
  }

}//End: UIResponseContext

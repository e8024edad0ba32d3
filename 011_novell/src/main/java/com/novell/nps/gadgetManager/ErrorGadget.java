/*
 * Writes the message the session holds under ERROR_GADGET_MESSAGE, else the session's localized
 * "Service_Not_Found" message, as this gadget's data.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
*   Returns an error message that a service was not found.
 */

public class ErrorGadget extends BaseGadgetInstance {

  /** The session attribute of a message to show instead of "Service_Not_Found". */
  public static final String ERROR_GADGET_MESSAGE = "System.ErrorGadgetMessage";

  public void getData(HttpServletRequest request,
    BufferedWriter output,
    Document preferences)
    throws GadgetInstanceException {
    try {
      // An IOException while writing is dropped, so nothing is reported to the caller.
      String message = (String) session.getAttribute(ERROR_GADGET_MESSAGE);
      if (message == null)
        message = ConfigManager.getUserResourceBundle(session).getString("Service_Not_Found");
      AdminAPI.writeErrorData(output, message, null, 0);
    } catch(IOException e) {}
  }
}

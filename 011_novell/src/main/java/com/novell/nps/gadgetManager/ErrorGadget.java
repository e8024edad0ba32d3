/*
 * Writes the session's localized "Service_Not_Found" message as this gadget's data.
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

  public void getData(HttpServletRequest request,
    BufferedWriter output,
    Document preferences)
    throws GadgetInstanceException {
    try {
      // An IOException while writing is dropped, so nothing is reported to the caller.
      AdminAPI.writeErrorData(output, ConfigManager.getUserResourceBundle(session).getString("Service_Not_Found"), null, 0);
    } catch(IOException e) {}
  }
}

// Plain stand-in for the web admin framework's container gadget (outside code): the framework is not part of
// this build, so there is no management session to open; the service servlets go on with normal processing.
package com.novell.iManager.gadgets.iManager;

import javax.servlet.http.HttpServletRequest;

import com.novell.nps.gadgetManager.BaseGadgetInstance;

public class iManagerContainer
{
    public static void iManagerAuthenticate(HttpServletRequest req, BaseGadgetInstance container,
            String username, String context, String password, String tree)
    {
    }
}

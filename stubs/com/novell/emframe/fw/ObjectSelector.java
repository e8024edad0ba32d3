// Stand-in for the web admin framework's ObjectSelector (com.novell.emframe.fw): keeps the object selector's
// state (a request parameter) in the session for the next request.
package com.novell.emframe.fw;

import com.novell.webaccess.common.I18NServletRequest;

public class ObjectSelector {
    public static void saveOSState(I18NServletRequest req, String name) {
        if (req.getParameter(name) != null) req.getSession().setAttribute(name, req.getParameter(name));
    }
}

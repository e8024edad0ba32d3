// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APRequestParser): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

import java.util.Collections;
import java.util.Iterator;
import javax.servlet.http.HttpServletRequest;

public class APRequestParser {
    private final HttpServletRequest request;

    public APRequestParser(HttpServletRequest request) { this.request = request; }

    public Iterator getParameterNames() { return Collections.list(request.getParameterNames()).iterator(); }

    public String getStringParameter(String name, String defaultValue) {
        String v = request.getParameter(name);
        return v == null ? defaultValue : v;
    }
}

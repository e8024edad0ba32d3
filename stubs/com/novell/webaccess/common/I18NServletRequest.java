// Stand-in for the web admin framework's I18NServletRequest (com.novell.webaccess.common): the request handed to tasks,
// whose parameters a task may set.
package com.novell.webaccess.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class I18NServletRequest extends HttpServletRequestWrapper {
    private final Map<String, String> set = new HashMap<String, String>();

    public I18NServletRequest(HttpServletRequest req) {
        super(req);
    }

    public void setParameter(String name, String value) {
        set.put(name, value);
    }

    public String getParameter(String name) {
        return set.containsKey(name) ? set.get(name) : super.getParameter(name);
    }

    public String[] getParameterValues(String name) {
        return set.containsKey(name) ? new String[] {set.get(name)} : super.getParameterValues(name);
    }
}

// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInContext): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class APPlugInContext {
    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public APPlugInContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public HttpServletRequest getHttpRequest() { return request; }
    public HttpServletResponse getHttpResponse() { return response; }
}

// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APHttpSource): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

public class APHttpSource extends APSource {
    private String method = "GET";
    private String url;
    private String formData;

    /**
     * These four setters store nothing in this stub, so forwarding and URL scrubbing have no
     * effect here.
     */
    public void setForwardCookies(boolean b) { }
    public void setForwardHeaders(boolean b) { }
    public void setForwardRequestData(boolean b) { }
    public void setScrubURLs(boolean b) { }
    public void setUrl(String url) { this.url = url; }
    public void setSourceUrlFormData(String formData) { this.formData = formData; }

    public void setHttpMethod(String method) throws APMethodNotSupportedException {
        if (!method.equals("GET") && !method.equals("POST")) throw new APMethodNotSupportedException(method);
        this.method = method;
    }
}

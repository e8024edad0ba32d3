// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APOutput): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

public class APOutput implements java.io.Serializable {
    private String name;

    public void setName(String name) { this.name = name; }
    public void setTemplateFileName(String file) { }
    public void setErrorTemplateFileName(String file) { }
    public void setUsesConfigureSubscriptionUrl(boolean b) { }
    public void setConfigureSubscriptionUrl(String url) { }
    public void setReturnUrlParameter(String name) { }
}

// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APPlugInParser): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

public class APPlugInParser implements java.io.Serializable {
    private String plugInName;

    public void setPlugInName(String plugInName) { this.plugInName = plugInName; }
}
